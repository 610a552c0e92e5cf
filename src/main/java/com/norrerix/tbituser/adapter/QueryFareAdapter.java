package com.norrerix.tbituser.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The fare-query chat: sent (chat_type 0) and received (1) messages with their times.
 */
public class QueryFareAdapter extends TwoLineAdapter<Map<String, Object>> {

    public QueryFareAdapter(List<Map<String, Object>> data, Context context) {
        super(context, data);
    }

    @Override
    protected CharSequence[] lines(Map<String, Object> item) {
        return new CharSequence[]{String.valueOf(item.get("chat_msg")), String.valueOf(item.get("chat_time"))};
    }
}
