package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.norrerix.tbituser.bean.EleFence;

import java.util.List;

/**
 * The e-fences: name, radius and which crossings alarm.
 */
public class EleFenceAdapter extends BaseAdapter {
    private final Context context;
    private final List<EleFence> data;

    public EleFenceAdapter(Context context, List<EleFence> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        EleFence item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getFenceName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getFenceRadius() + "m" + (item.isAlarmIn() ? "  ↘" : "") + (item.isAlarmOut() ? "  ↗" : ""));
        return convertView;
    }
}
