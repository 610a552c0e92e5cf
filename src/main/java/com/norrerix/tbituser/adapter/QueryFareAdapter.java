package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import java.util.Map;

import java.util.List;

/**
 * The fare-query chat: sent (chat_type 0) and received (1) messages with their times.
 */
public class QueryFareAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> data;

    public QueryFareAdapter(List<Map<String, Object>> data, Context context) {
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
        Map<String, Object> item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(item.get("chat_msg")));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(item.get("chat_time")));
        return convertView;
    }
}
