/*
 * The expand and collapse methods pass straight to ExpandableListView's own expandGroup and
 * collapseGroup and return their results. The nested adapter pins the framework's child methods to
 * the Real methods that subclasses implement.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The province/city list of the offline-map screen: an ExpandableListView whose adapter gives
 * its children through getRealChildView/getRealChildrenCount, expanded and collapsed on tap.
 */
public class AnimatedExpandableListview extends ExpandableListView {

    public AnimatedExpandableListview(Context context) {
        super(context);
    }

    public AnimatedExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        // Returns ExpandableListView's result, which is false when the group was already expanded.
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    /**
     * getChildView and getChildrenCount are final, so a subclass supplies its children only
     * through the two abstract Real methods.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
