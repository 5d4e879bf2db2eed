package com.ralvomex.xlibs.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

import okhttp3.Call;

/**
 * A mall list fragment: one pull-to-refresh list of T, loaded page by page from the mall's
 * server. Subclasses ask for a page with request(...), which hands back the request object
 * (a BaseOkHttp of the given class) whose answer fills the list: a refresh starts again at page 1,
 * a load-more adds the next page; an empty list shows the given no-data text, a failure its
 * message. The first page loads when the fragment first shows, if autoRefresh says so.
 */
public abstract class MallBaseRecyclerFragment<T> extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, OnListItemPartClickListener {
    protected Activity mContext;
    protected View mMainView;
    protected PullToRefreshRecyclerView mRecyclerView;
    protected BaseAdapter<T> mAdapter;
    protected int mPage = 1;
    protected boolean mHasNext;
    private boolean mIsAutoLoadMore;
    private boolean hasFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mMainView = inflater.inflate(R.layout.ylibs_base_recycler, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) mMainView.findViewById(R.id.pull_refresh_recycler);
        mRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = initAdapter();
        hasFirstLoad = false;
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        initUI();
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !hasFirstLoad) firstLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mMainView != null && !hasFirstLoad) firstLoad();
    }

    private void firstLoad() {
        hasFirstLoad = true;
        if (autoRefresh()) mRecyclerView.setRefreshing(true);
    }

    protected abstract void initUI();

    protected abstract BaseAdapter initAdapter();

    protected boolean autoRefresh() {
        return false;
    }

    /** The next page loads by itself when the list is scrolled to its end. */
    public void setAutoLoadMore() {
        mIsAutoLoadMore = true;
        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && mIsAutoLoadMore && mHasNext && !mRecyclerView.isRefreshing() && !recyclerView.canScrollVertically(1)) {
                    mRecyclerView.setLoadingMore();
                }
            }
        });
    }

    /** A refresh: page 1 again. */
    public Object request(Class<? extends BaseOkHttp> cls, String noData) {
        return request(cls, noData, false);
    }

    /** A page request of the class whose answer fills the list (loadMore adds to it). */
    public Object request(Class<? extends BaseOkHttp> cls, final String noData, final boolean loadMore) {
        if (!loadMore) mPage = 1;
        OnRequestCallback callback = new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                loadMoreDone();
                showToast(msg);
                if (mAdapter.getItemCount() == 0) mRecyclerView.setEmptyView(showEmptyView(msg));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSucsess(Call call, int tag, int code, String msg, NetResult result) {
                if (code != BaseOkHttp.OK) {
                    onFailure(call, tag, msg);
                    return;
                }
                loadMoreDone();
                if (!loadMore) mAdapter.clear();
                mAdapter.addItems((List<T>) result.getResultData());
                mHasNext = result.isHasNext();
                mPage++;
                if (mAdapter.getItemCount() == 0) {
                    mRecyclerView.setEmptyView(showEmptyView(noData));
                } else {
                    mRecyclerView.hideEmptyView();
                }
            }
        };
        try {
            return cls.getConstructor(android.content.Context.class, OnRequestCallback.class).newInstance(mContext, callback);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls.getName() + " takes no (Context, OnRequestCallback)", e);
        }
    }

    /** The refresh or load-more that runs is over. */
    public void loadMoreDone() {
        if (mRecyclerView != null) mRecyclerView.onRefreshComplete();
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int position) {
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V $(int id) {
        return (V) mMainView.findViewById(id);
    }

    public void GONE(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void showToast(String msg) {
        if (mContext != null) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public View showEmptyView(String message) {
        return showEmptyView(message, 0);
    }

    /** A centred message over the icon (0: none) for an empty list. */
    public View showEmptyView(String message, int errorIcon) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setText(message);
        if (errorIcon != 0) tv.setCompoundDrawablesWithIntrinsicBounds(0, errorIcon, 0, 0);
        return tv;
    }
}
