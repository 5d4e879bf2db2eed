package com.ralvomex.ylibs.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * A fragment that is one pull-to-refresh list, as {@link BaseRecyclerActivity} for screens.
 * It loads lazily: startFirstLoad runs the first time the fragment is both created and visible
 * to the user (hasFirstLoad then holds), endLoad when its view goes away.
 */
public abstract class BaseRecyclerFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, OnListItemPartClickListener {
    protected Activity mContext;
    protected View mMainView;
    protected PullToRefreshRecyclerView mRecyclerView;
    protected BaseAdapter mAdapter;
    protected int mPage = 1;
    protected int mPageCount = 10;
    protected boolean mHasNext;
    protected boolean mIsAutoLoadMore;
    protected boolean hasFirstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mMainView = inflater.inflate(R.layout.ylibs_base_recycler, container, false);
        mRecyclerView = (PullToRefreshRecyclerView) mMainView.findViewById(R.id.pull_refresh_recycler);
        BaseRecyclerActivity.RecyclerLists.setUp(mContext, mRecyclerView, this);
        mAdapter = initAdapter();
        hasFirstLoad = false;
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        mMainView.findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        initUI();
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !hasFirstLoad) {
            startFirstLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mMainView != null && !hasFirstLoad) {
            startFirstLoad();
        }
    }

    @Override
    public void onDestroyView() {
        endLoad();
        super.onDestroyView();
    }

    protected abstract void initUI();

    protected abstract BaseAdapter initAdapter();

    /** True loads the first page when the fragment first shows. */
    protected boolean autoRefresh() {
        return false;
    }

    /** The first time the fragment shows: loads the first page when autoRefresh says so. */
    protected void startFirstLoad() {
        hasFirstLoad = true;
        if (autoRefresh()) {
            mRecyclerView.setRefreshing(true);
        }
    }

    /** The fragment's view goes away: an open refresh ends. */
    protected void endLoad() {
        if (mRecyclerView != null) {
            mRecyclerView.onRefreshComplete();
        }
    }

    public void setAutoLoadMore() {
        mIsAutoLoadMore = true;
        BaseRecyclerActivity.RecyclerLists.autoLoadMore(mRecyclerView, this);
    }

    boolean canAutoLoad() {
        return mIsAutoLoadMore && mHasNext;
    }

    @Override
    public void onListItemPartClick(View view, Object item, int position) {
    }

    public PullToRefreshRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void addActionBar(String title) {
        ((TextView) mMainView.findViewById(R.id.title_bar_title)).setText(title);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mMainView.findViewById(id);
    }

    public void showToast(String msg) {
        if (mContext != null) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public View showEmptyView(String message) {
        return BaseRecyclerActivity.RecyclerLists.emptyView(mContext, message);
    }

    /** While a page loads, the list's empty view says so. */
    public void showLoadView() {
        if (mRecyclerView != null) mRecyclerView.setEmptyView(showEmptyView("加载中..."));
    }

    public void GONE(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
