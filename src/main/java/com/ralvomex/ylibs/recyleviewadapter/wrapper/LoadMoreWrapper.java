/*
 * Wraps another RecyclerView adapter and appends one extra footer row holding a caller-supplied
 * view. Positions below the inner adapter's count pass straight through for view type, holder
 * creation and binding, so only the footer position is handled here. Binding the footer calls the
 * listener so it can load the next page. Every change the inner adapter reports is turned into a
 * full refresh of this adapter, because the footer's presence depends on the inner count.
 */
package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and adds a load-more footer after its rows. When the footer is bound,
 * the list has been scrolled to its end and the listener is asked for the next page.
 * The footer only shows while the wrapped adapter has rows.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chosen near Integer.MAX_VALUE to keep it apart from the inner adapter's own view types; a
     * clash would send inner rows to the footer view.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Ranged events are forwarded as full changes because the footer appears or disappears
        // with the inner count: going from 0 to 3 rows also adds the footer, which a ranged insert
        // of 3 alone would not report.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private boolean hasLoadMore() {
        // With 5 inner rows and a view set, getItemCount gives 6 and position 5 is the footer;
        // with 0 rows there is no footer, so an empty list never requests more.
        return mLoadMoreView != null && mInnerAdapter.getItemCount() > 0;
    }

    private boolean isLoadMorePosition(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // One view instance backs every footer holder, so it is detached from any earlier
            // parent first, because Android refuses to add a view that already has a parent.
            if (mLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mLoadMoreView.getParent()).removeView(mLoadMoreView);
            }
            return new RecyclerView.ViewHolder(mLoadMoreView) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener fires on every bind of the footer, which can happen more than once while it
        // stays in view; the inner adapter is never asked to bind this position.
        if (isLoadMorePosition(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public LoadMoreWrapper<T> setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
