package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.norrerix.tbituser.bean.FundChange;

import java.util.List;

/**
 * The fund-account changes: amount and time.
 */
public class OrderRecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<FundChange> data;

    public OrderRecordAdapter(Context context, List<FundChange> data) {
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
        FundChange item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(item.getAccount()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getCreateTime());
        return convertView;
    }
}
