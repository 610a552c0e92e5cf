/*
 * An observer stays registered only on the current adapter. Each reset, insert or removal makes
 * this view toggle visibility between itself and the empty view, and setEmptyView can also place
 * the empty view into this view's parent.
 */
package com.norrerix.gps_kotlin.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its empty view instead of itself while its adapter holds no item.
 */
public class RecyclerViewForEmpty extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The old adapter is unregistered first, so a replaced adapter no longer drives this
        // view's visibility.
        if (oldAdapter != null) oldAdapter.unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        // Runs once now because registering an observer does not report the current item count.
        checkIfEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // An empty view that is not in a layout yet takes this view's place beside it.
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // The empty view goes right after this view and takes its layout params, so it fills
            // the same slot while this view is GONE.
            parent.addView(emptyView, parent.indexOfChild(this) + 1, getLayoutParams());
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter are set. For example, 0 items shows
        // the empty view and hides the list, and 3 items does the reverse.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
