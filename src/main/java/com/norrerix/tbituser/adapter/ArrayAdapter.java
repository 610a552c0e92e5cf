package com.norrerix.tbituser.adapter;

import android.content.Context;

/**
 * The suggestions of the team list's search box (plates and device numbers).
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }
}
