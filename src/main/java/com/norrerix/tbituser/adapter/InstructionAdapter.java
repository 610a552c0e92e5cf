package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.bean.OfflineInstruction;

import java.util.List;

/**
 * The queued offline instructions: name = value, times, and when completed.
 */
public class InstructionAdapter extends BaseAdapter {
    private final Context context;
    private final List<OfflineInstruction> data;

    public InstructionAdapter(List<OfflineInstruction> data, Context context) {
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
        OfflineInstruction item = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getParamName() + " = " + item.getParamValue());
        // paramType 1 is a query, 2 a setting; paramTimes -1 repeats every time
        String state = item.getCompleteDt() == null || item.getCompleteDt().isEmpty()
                ? context.getString(R.string.instruction_not_active) : item.getCompleteDt();
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                context.getString(Integer.valueOf(1).equals(item.getParamType()) ? R.string.instruction_query : R.string.instruction_set)
                + " · " + context.getString(Integer.valueOf(-1).equals(item.getParamTimes()) ? R.string.instruction_time_loop : R.string.instruction_time_once)
                + " · " + state);
        return convertView;
    }
}
