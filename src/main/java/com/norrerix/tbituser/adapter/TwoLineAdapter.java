/*
 * Base for list adapters that show each item in the platform's simple_list_item_2 layout. A
 * subclass only supplies lines(), and the base handles counting, lookup, ids and recycling of row
 * views.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of items, each shown as two lines of text.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * The list is held by reference, so changes made to it by the caller appear once the adapter
     * is notified.
     */
    private final List<T> data;

    protected TwoLineAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /** The item's first and second line. */
    protected abstract CharSequence[] lines(T item);

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they need a
        // non-null list whenever the count is above zero.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled one; a reused row keeps its layout
            // and only its two texts are set again.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // lines() must return at least two elements; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        CharSequence[] lines = lines(data.get(position));
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(lines[0]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(lines[1]);
        return convertView;
    }
}
