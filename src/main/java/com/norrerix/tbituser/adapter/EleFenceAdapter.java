/*
 * Fills the two-line list with EleFence items: the fence name on top and, below it, the radius in
 * metres followed by arrows for the entry and exit alarms.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import com.norrerix.tbituser.bean.EleFence;

import java.util.List;

/**
 * The e-fences: name, radius and which crossings alarm.
 */
public class EleFenceAdapter extends TwoLineAdapter<EleFence> {

    public EleFenceAdapter(Context context, List<EleFence> data) {
        super(context, data);
    }

    @Override
    protected CharSequence[] lines(EleFence item) {
        // Radius 200 with both alarms gives "200m  ↘  ↗", with only the exit alarm "200m  ↗", and
        // with neither just "200m".
        return new CharSequence[]{item.getFenceName(), item.getFenceRadius() + "m" + (item.isAlarmIn() ? "  ↘" : "") + (item.isAlarmOut() ? "  ↗" : "")};
    }
}
