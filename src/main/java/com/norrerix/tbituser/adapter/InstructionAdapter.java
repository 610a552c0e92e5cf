/*
 * Fills the two-line list with OfflineInstruction items: the parameter as "name = value" on top
 * and, below it, its kind, how often it runs and its completion time.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.bean.OfflineInstruction;

import java.util.List;

/**
 * The queued offline instructions: name = value, times, and when completed.
 */
public class InstructionAdapter extends TwoLineAdapter<OfflineInstruction> {

    public InstructionAdapter(List<OfflineInstruction> data, Context context) {
        super(context, data);
    }

    @Override
    protected CharSequence[] lines(OfflineInstruction item) {
        // paramType 1 is a query, 2 a setting; paramTimes -1 repeats every time
        String state = item.getCompleteDt() == null || item.getCompleteDt().isEmpty()
                ? context.getString(R.string.instruction_not_active) : item.getCompleteDt();
        // Integer.valueOf(...).equals treats null like any other value that does not match, so a
        // null paramType shows as a setting and null paramTimes as once. An empty or null
        // completeDt shows the not-active text, giving for example "query · once · not active".
        return new CharSequence[]{item.getParamName() + " = " + item.getParamValue(),
                context.getString(Integer.valueOf(1).equals(item.getParamType()) ? R.string.instruction_query : R.string.instruction_set)
                        + " · " + context.getString(Integer.valueOf(-1).equals(item.getParamTimes()) ? R.string.instruction_time_loop : R.string.instruction_time_once)
                        + " · " + state};
    }
}
