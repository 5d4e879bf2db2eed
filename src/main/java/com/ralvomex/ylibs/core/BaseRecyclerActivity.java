package com.ralvomex.ylibs.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

/**
 * A screen that is one pull-to-refresh list under a title bar. Subclasses give the adapter,
 * read their intent (handlerIntent), set the screen up (initUI) and load pages in
 * onPullDownToRefresh (first page) and onPullUpToRefresh (next page); mPage, mPageCount and
 * mHasNext keep the paging. With autoRefresh the first page loads as the screen opens; with
 * setAutoLoadMore the next page also loads when the list is scrolled to its end.
 */
public abstract class BaseRecyclerActivity extends AppCompatActivity
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, OnListItemPartClickListener {
    protected Activity mContext;
    protected PullToRefreshRecyclerView mRecyclerView;
    protected BaseAdapter mAdapter;
    protected int mPage = 1;
    protected int mPageCount = 10;
    protected boolean mHasNext;
    protected boolean mIsAutoLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.ylibs_base_recycler);
        mRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pull_refresh_recycler);
        RecyclerLists.setUp(this, mRecyclerView, this);
        mAdapter = initAdapter();
        mAdapter.setItemClick(this);
        mRecyclerView.getRefreshableView().setAdapter(mAdapter);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handlerIntent();
        initUI();
        if (autoRefresh()) {
            mRecyclerView.setRefreshing(true);
        }
    }

    protected abstract void initUI();

    protected abstract BaseAdapter initAdapter();

    /** Reads the intent's extras before initUI; screens that take some override it. */
    public void handlerIntent() {
    }

    /** True loads the first page as the screen opens. */
    protected boolean autoRefresh() {
        return false;
    }

    /** Loads the next page when the list is scrolled to its end while more pages follow. */
    public void setAutoLoadMore() {
        mIsAutoLoadMore = true;
        RecyclerLists.autoLoadMore(mRecyclerView, this);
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
        ((TextView) findViewById(R.id.title_bar_title)).setText(title);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** A centred message for an empty list; the caller shows it with setEmptyView. */
    public View showEmptyView(String message) {
        return RecyclerLists.emptyView(this, message);
    }

    public void GONE(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void VISIBLE(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /** Set-up shared by the recycler activity and fragment. */
    static final class RecyclerLists {
        private RecyclerLists() {
        }

        static void setUp(Activity activity, PullToRefreshRecyclerView list,
                          PullToRefreshBase.OnRefreshListener2<RecyclerView> listener) {
            list.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
            list.setOnRefreshListener(listener);
        }

        /** Asks the list for its next page when its last row shows and owner allows it. */
        static void autoLoadMore(final PullToRefreshRecyclerView list, final Object owner) {
            list.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    boolean allowed = owner instanceof BaseRecyclerActivity ? ((BaseRecyclerActivity) owner).canAutoLoad()
                            : ((BaseRecyclerFragment) owner).canAutoLoad();
                    if (dy > 0 && allowed && !list.isRefreshing() && !recyclerView.canScrollVertically(1)) {
                        list.setLoadingMore();
                    }
                }
            });
        }

        static View emptyView(Activity activity, String message) {
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            tv.setText(message);
            return tv;
        }
    }
}
