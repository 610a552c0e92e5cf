/*
 * Fills the two-line list with FundChange items: the amount on top and its creation time below.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import com.norrerix.tbituser.bean.FundChange;

import java.util.List;

/**
 * The fund-account changes: amount and time.
 */
public class OrderRecordAdapter extends TwoLineAdapter<FundChange> {

    public OrderRecordAdapter(Context context, List<FundChange> data) {
        super(context, data);
    }

    @Override
    protected CharSequence[] lines(FundChange item) {
        // The amount goes through String.valueOf(double), so 50 is shown as "50.0".
        return new CharSequence[]{String.valueOf(item.getAccount()), item.getCreateTime()};
    }
}
