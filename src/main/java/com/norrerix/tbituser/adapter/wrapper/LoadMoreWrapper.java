/*
 * Wraps a RecyclerView adapter and, while a footer layout id is set, adds one footer row after its
 * items. Positions below the inner count are delegated unchanged, so the observer registered in
 * the constructor can forward the inner adapter's change events with the same positions. The
 * footer's layout is inflated under its own view type. Each time the footer is bound, the
 * load-more listener is asked for more items. setLoadMoreView and setOnLoadMoreListener return
 * this, so calls can be chained.
 */
package com.norrerix.tbituser.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the wrapped adapter's items and, while a load-more layout is set, a footer after them;
 * showing the footer asks the listener for more.
 */
public class LoadMoreWrapper<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer's view type is chosen near Integer.MAX_VALUE, far above the small types adapters
     * usually use; a wrapped type equal to it would be built as a footer.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Supplies every row except the footer, and its view types and holders.
     */
    private final RecyclerView.Adapter<T> innerAdapter;
    /**
     * Zero means no footer; any other value is the layout inflated for the footer row.
     */
    private int loadMoreLayoutId;
    /**
     * May be null, and then the footer is shown without asking for more.
     */
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter<T> adapter) {
        innerAdapter = adapter;
        // Forwarding each inner change keeps this adapter's count and footer position in step with
        // the inner list.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            // The wrapped items come first, so their positions are the same here.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // The move is passed on as a single item's move; itemCount is not forwarded.
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    private boolean isLoadMorePosition(int position) {
        // With a footer set, every position at or past the inner count is the footer; with 10
        // inner items that is position 10. Without one, no position is.
        return loadMoreLayoutId != 0 && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayoutId, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass holds the footer view, which
            // needs no binding of its own.
            return new RecyclerView.ViewHolder(view) { };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            // The listener runs on each bind of the footer, so every time the footer scrolls into
            // view more can be requested, not once per page.
            if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
            return;
        }
        // Every non-footer holder was created by the inner adapter's onCreateViewHolder, which is
        // why the unchecked cast to T matches.
        innerAdapter.onBindViewHolder((T) holder, position);
    }

    @Override
    public int getItemCount() {
        // Ten inner items with a footer give 11 rows, and without a footer 10; an empty inner list
        // with a footer gives just the footer row.
        return innerAdapter.getItemCount() + (loadMoreLayoutId != 0 ? 1 : 0);
    }

    /**
     * 0 removes the footer.
     */
    public LoadMoreWrapper<T> setLoadMoreView(int layoutId) {
        // Zero removes the footer row and any other id adds it.
        loadMoreLayoutId = layoutId;
        // The footer row appears or disappears, so the count changes by one, and the whole list is
        // refreshed instead of a single row.
        notifyDataSetChanged();
        return this;
    }

    /**
     * Passing null stops the requests while the footer stays visible.
     */
    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }
}
