/*
 * A subclass calls getData with a bean class, endpoint strings, a request parameter list, an HTTP
 * type and a load-more flag. A GetDataTask then fetches one page in the background and, back on
 * the UI thread, rebuilds the adapter contents, the empty view and the paging state. The paging
 * fields mPage, mHasNext and mPageCount come from the base class and are shared by getData and
 * both halves of the task. dealList is an override point applied to the list before it is shown.
 * onDestroy cancels the most recent task.
 */
package com.dallavan.hcn.pub.base;

import android.os.AsyncTask;

import com.ralvomex.ylibs.core.BaseRecyclerActivity;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for paged lists loaded through HttpApi2, with pull to refresh and load more.
 */
public abstract class MyBaseRecycleActivity<T> extends BaseRecyclerActivity {
    /**
     * Passed as the type argument; both values parse the response through HttpApi2.
     */
    public static final int HTTP1 = 1;
    public static final int HTTP2 = 2;


    GetDataTask getDataTask;

    /**
     * @param isLoadMore  是否是加载更多
     */
    public void getData(Class cls, String url, String systemId, String serverName, List<Object> postHashMap, int tpye, boolean isLoadMore) {
        // Load-more with no next page sends no request. It only shows a toast and stops the
        // refresh spinner.
        if (isLoadMore && !mHasNext) {
            showToast("没有更多了");
            getRecyclerView().onRefreshComplete();
            return;
        }
        // Each call starts a new task and keeps only the latest in the field, so onDestroy cancels
        // only that one.
        getDataTask = new GetDataTask();
        getDataTask.execute(cls, url, systemId, serverName, postHashMap, tpye, isLoadMore);
    }

    public List<T> dealList(List<T> list) {
        return list;
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<T>>> {

        private boolean isLoadMore;

        @Override
        protected ResultModel<ArrayList<T>> doInBackground(Object... params) {
            // The indexes must match the order in getData's execute call: class, url, systemId,
            // serverName, parameter list, type, isLoadMore.
            isLoadMore = (boolean) params[6];
            // Page state changes here, on the background thread. Load-more moves to the next page,
            // and a refresh restarts at page 1 with mHasNext cleared.
            if (isLoadMore) {
                mPage++;
            } else {
                mHasNext = false;
                mPage = 1;
            }
            List<Object> list = params[4] == null ? null : (List) params[4];
            // If the first request parameter is a map that already holds a "pageNo" key, that key
            // is overwritten with the current page. A map without the key is sent unchanged. The
            // map must be a HashMap for the cast to succeed.
            if (list != null && !list.isEmpty() && list.get(0) instanceof Map) {
                HashMap<String, Object> map = (HashMap<String, Object>) list.get(0);
                if (map.get("pageNo") != null) {
                    map.put("pageNo", mPage);
                }
            }
            if ((int) params[5] == HTTP1) {
                return HttpApi2.parserArray((Class<T>) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            } else if ((int) params[5] == HTTP2) {
                return HttpApi2.parserArray((Class<T>) params[0], (String) params[1], (String) params[2], (String) params[3], list);
            }
            // A type other than HTTP1 or HTTP2 returns null, which onPostExecute treats as a
            // failed load.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<T>> result) {
            getRecyclerView().onRefreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        getRecyclerView().hideEmptyView();
                        // More pages exist while page size times page number is below the total.
                        // With mPageCount 10 and count 25: page 2 gives 20 < 25, so there is more,
                        // and page 3 gives 30 ≥ 25, so there is not.
                        mHasNext = mPageCount * mPage >= result.count ? false : true;
                        if (!isLoadMore) {
                            getAdapter().clear();
                        }
                        // Existing items are put in front of the new page, the adapter is cleared,
                        // and the combined list is re-added. dealList therefore receives every
                        // loaded item, not just the new page. On a refresh the adapter was already
                        // cleared, so only the new page remains.
                        result.list.addAll(0, getAdapter().getList());
                        getAdapter().clear();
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
                        getRecyclerView().setEmptyView(showEmptyView("暂无数据"));
                    }
                    // After a successful load, auto load-more enables pulling in both directions.
                    if (mIsAutoLoadMore) {
                        mRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    showToast(result.message);
                    if (!isLoadMore) {
                        getRecyclerView().setEmptyView(showEmptyView(result.message));
                    } else {
                        // A failed load-more undoes the page increment, so the next attempt
                        // requests the same page again.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }


}
