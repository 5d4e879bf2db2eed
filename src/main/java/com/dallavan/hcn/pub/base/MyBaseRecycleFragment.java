/*
 * Fragment version of the paged list loader. Here getData moves mPage on the UI thread before the
 * task starts. The task sends the request list unchanged, appends only the new page through
 * dealList, and marks the first load done. startFirstLoad can trigger a delayed automatic refresh.
 * endLoad and onDestroy both cancel the most recent task.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerFragment;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRecycleFragment<T> extends BaseRecyclerFragment {

    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;


    protected GetDataTask getDataTask;

    /**
     * Page state changes before the task runs: load-more moves to the next page, a refresh resets
     * to page 1. mHasNext is not reset on refresh, only on the next successful response.
     */
    protected void getData(Class cls, String url, String serviceId, String serviceMethod, List<Object> postHashMap, int tpye, boolean isLoadMore) {
        if (isLoadMore) {
            if (!mHasNext) {
                showToast("没有更多了");
                getRecyclerView().onRefreshComplete();
                return;
            } else {
                mPage++;
            }

        } else {
            mPage = 1;
        }
        getDataTask = new GetDataTask();
        getDataTask.execute(cls, url, serviceId, serviceMethod, postHashMap,tpye, isLoadMore);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {
        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            isLoadMore = (boolean) params[6];
            // A null request list becomes an empty list. No page number is written into the
            // request, so it carries only the paging values the caller put there.
            List<Object> list = params[4] == null ? new ArrayList<>() : (List) params[4];
            if ((int) params[5] == HTTP1) {
                return HttpApi2.parserArray((Class<T>) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            } else if ((int) params[5] == HTTP2) {
                return HttpApi2.parserArray((Class<T>) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<T>> result) {
            getRecyclerView().onRefreshComplete();
            // The first load is marked done whether the request succeeded or failed.
            MyBaseRecycleFragment.this.hasFirstLoad = true;
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        getRecyclerView().hideEmptyView();
                        // For example, mPageCount 20 with page 1 and count 15 gives 20 ≥ 15, so
                        // load-more is turned off.
                        mHasNext = mPageCount * mPage >= result.count ? false : true;
                        if (!isLoadMore) {
                            getAdapter().clear();
                        }
                        // Only the new page goes through dealList and is appended after the items
                        // already shown.
                        getAdapter().addItems(dealList(result.list));
                    } else {
                        mHasNext = false;
                        if (isLoadMore) {
                            showToast("没有更多了");
                            return;
                        }
                        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                            getAdapter().clear();
                        }
                        getRecyclerView().setEmptyView(showEmptyView("暂无相关数据"));
                    }
                    if (mIsAutoLoadMore) {
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    showToast(result.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(result.message));
                    } else {
                        // A failed load-more rolls back the page that getData advanced, so a retry
                        // asks for the same page.
                        mPage--;
                    }
                }
            } else {
                showToast("加载失败");
                if (!isLoadMore) {
                    getRecyclerView().setEmptyView(showEmptyView("加载失败"));
                } else {
                    mPage--;
                }
            }
        }
    }

    public List<T> dealList(List<T> list) {
        return list;
    }

    @Override
    protected void startFirstLoad() {
        if (autoRefresh()) {
            // When autoRefresh is on, the list enters the refreshing state after a 500 ms delay on
            // the recycler view's message queue.
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().setRefreshing(true);
                }
            }, 500);
        }
        // This is set right away, even when autoRefresh is off or before the delayed refresh
        // starts.
        hasFirstLoad = true;
    }

    @Override
    protected void endLoad() {
        super.endLoad();
        // Ending the load also cancels any request still in flight, so its result does not update
        // the list.
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}
