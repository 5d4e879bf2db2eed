/*
 * Base of the module's list screens. onCreateView inflates the subclass's layout, finds the views
 * by id and attaches the subclass's adapter to one list that this class keeps. onViewCreated then
 * calls loadData. The subclass's loadData reports back through showLoading, hideLoading,
 * showContent, showEmpty or showError, which refill or clear that list and show or hide the state
 * text. These callbacks use fields set in onCreateView, so they need the view to exist first.
 */
package com.dallavan.opcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.opbaselib.view.ILCEView;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.operationsearch.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list of the operation-search module: the subclass's layout (a refresh layout
 * round a RecyclerView and a state text), its adapter and layout manager; loadData runs when the
 * list is made and on each pull, and shows its rows, an empty state or an error to tap for a retry.
 */
public abstract class MyBaseFragment<T> extends RxFragment implements ILCEView {
    protected Context mContext;
    /**
     * One list object lasts the fragment's life and the adapter holds this very list, so content
     * is swapped by clearing and refilling it, never by replacing the field.
     */
    private final List<T> mList = new ArrayList<>();
    private CommonAdapter<T> mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mStateView;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    public abstract void loadData();

    public abstract CommonAdapter<T> getAdapter(List<T> list);

    public abstract RecyclerView.LayoutManager getRvLayoutManager();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain views with ids refresh_layout, state_tv and recycler_view; a
        // missing one leaves null here, and its first use throws.
        View view = inflater.inflate(getContentViewId(savedInstanceState), container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mStateView = view.findViewById(R.id.state_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getRvLayoutManager());
        mAdapter = getAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // A pull calls loadData directly; the spinner started by the pull stays until hideLoading
        // runs.
        mRefreshLayout.setOnRefreshListener(this::loadData);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the adapter and views that loadData's callbacks touch
        // already exist.
        loadData();
    }

    /**
     * The given rows are copied into the kept list, so the caller may reuse its own list
     * afterwards; a null list throws in addAll.
     */
    public void showContent(List<T> list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mStateView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        showState("暂无数据");
    }

    @Override
    public void showError() {
        showState("加载失败，点击重试");
    }

    private void showState(String text) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mStateView.setText(text);
        // Both the empty and the error state get a tap listener, and a tap calls loadData again
        // with the old rows already cleared.
        mStateView.setOnClickListener(v -> loadData());
        mStateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }
}
