/*
 * Shows paged search results for the keyword and query type passed in the launching intent, and
 * lets the user edit the keyword and search again. Every request goes through search(): the first
 * load, the keyboard search action, load-more, pull-to-refresh and the retry views. search()
 * cancels the running SearchTask and starts a new one. The task sends pageNo, pageSize, keyword,
 * query type and stored coordinates to the searchTypeResource service. onPostExecute then replaces
 * the rows for page 1 or appends them for later pages. pageNo and pageSize are inherited fields,
 * and pageNo must be set before search() runs.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore.SearchMoreHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索列表
 */
public class OnLineConsultSearchMoreActivity extends XBaseActivity {
    TextView delete;
    private RecyclerView recyclerview;
    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;
    private LinearLayout loadLay;
    private PtrFrameLayout frame;
    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    /**
     * Starts as the "content" extra and is sent as "keyword" on every page request. The keyboard
     * search action overwrites it.
     */
    private String key;//关键字
    /**
     * Read once from the "queryType" extra and sent unchanged with every page.
     */
    private String queryType;//查询类型
    //加载更多
    private LoadMoreView loadView;
    /**
     * This wrapper, not the inner adapter, is set on the RecyclerView, so data changes are
     * notified through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Drawn by the pull header and re-applied on each header reset.
     */
    String loadingText = "Loading...";
    LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        key = getIntent().getStringExtra("content");
        queryType = getIntent().getStringExtra("queryType");
        // The order matters: initPtrFrameLayout needs frame, which findView binds, and setClick
        // needs the bound views.
        findView();
        initPtrFrameLayout();
        setClick();
        if (key != null) {
            // setClick has already added the TextWatcher, so filling the box here also shows the
            // clear icon. A null "content" extra skips the initial search and leaves the list
            // empty.
            edt_appoint_search.setText(key);
            search();
        }
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard show a search key, which the editor action listener in setClick
        // handles.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Replaced in initPtrFrameLayout by a helper on the same loadLay view that also has a
        // retry click listener.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mHomeSearchMoreAdapter = new SearchMoreHomeAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Retrying leaves pageNo unchanged, so the same page is requested again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mHomeSearchMoreAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo only advances while the footer allows loading; otherwise the load-more
                // request is dropped.
                if (loadView.canLoad()) {
                    // Incremented before search() because the task reads pageNo when it runs.
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box hides the clear icon through the TextWatcher but leaves the
                // results and key unchanged.
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden and true is returned for every editor action, including
                // empty input.
                hideKeyboard();
                // key is assigned before the empty check, so after an empty submit it holds the
                // empty text.
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }

                //搜索历史
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);

                // Resetting to page 1 makes onPostExecute replace the rows instead of appending.
                pageNo = 1;
                search();
                return true;
            }
        });

    }

    /**
     * The latest search only; search() replaces it and onDestroy cancels it.
     */
    private SearchTask task;

    /**
     * Each call cancels the previous task and starts a new one, and only the latest one is kept
     * in task.
     */
    private void search() {
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    //搜索
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens for every page and is closed first in onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... params) {
            // The request body is a list holding a single map with all the parameters.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // areaCode is always sent empty and consultFlag is always "1".
            map.put("areaCode", "");
            // Read on the background thread, so the value is whatever pageNo held when the task
            // ran.
            map.put("pageNo", "" + pageNo);//页数
            // Coordinates come from SessionData with an empty-string default, so a missing
            // location is sent as "".
            map.put("longitude", SessionData.getObject(baseContext, "SP_LONGITUDE", "").toString());
            map.put("pageSize", pageSize + "");
            map.put("queryType", queryType);
            map.put("keyword", key);
            map.put("latitude", SessionData.getObject(baseContext, "SP_LATITUDE", "").toString());
            map.put("consultFlag", "1");
            list.add(map);
            // hcn.hospitalResourceManager
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager", "searchTypeResource", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result counts as a failure and also shows a toast. A statue other than 1
            // shows only the error view.
            if (result != null) {
                if (result.statue == 1) {
                    //请求到数据之后并且不为空加入数据区
                    refreshComplete();
                    // The rows are the getData() of the first element of result.list. An empty or
                    // null first page goes to the empty-view branch.
                    if (result != null && result.list != null && result.list.size() > 0 && result.list.get(0) != null) {
                        viewHelper.restore();
                        // The footer state is chosen by comparing the page size with pageSize. If
                        // pageSize were 10, a page of 7 rows gives 3 and a page of 10 gives 1.
                        loadView.setState(result.list.get(0).getData().size() < pageSize ? 3 : 1);
                        // Page 1 replaces the adapter's rows and later pages append to them.
                        if (pageNo == 1)
                            mHomeSearchMoreAdapter.setDatas(result.list.get(0).getData());
                        else
                            mHomeSearchMoreAdapter.addDatas(result.list.get(0).getData());
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page keeps the loaded rows and marks the end of the list.
                        loadView.setState(3);
                    } else {
                        //加入空数据页面
                        mHomeSearchMoreAdapter.clear();
                        // The adapter is cleared before the empty view is shown, so rows from an
                        // earlier search don't remain.
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());

                    }
                } else {
                    // refreshComplete runs on every branch so the pull header always collapses.
                    refreshComplete();
                    //加入错误页面
                    showErrorView();
                }
            } else {
                refreshComplete();
                //加入错误页面
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the pull header and refresh gesture on frame. It then rebuilds viewHelper with a
     * retry listener.
     */
    public void initPtrFrameLayout() {
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            // Converts 15dp of top padding to pixels for the header.
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(getResources().getColor(R.color.gray));
            header.initWithString(loadingText);
            if (frame != null) {
                // This handler only re-applies loadingText when the header resets.
                frame.addPtrUIHandler(new PtrUIHandler() {
                    @Override
                    public void onUIReset(PtrFrameLayout frame) {
                        header.initWithString(loadingText);
                    }

                    @Override
                    public void onUIRefreshPrepare(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshBegin(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIRefreshComplete(PtrFrameLayout frame) {

                    }

                    @Override
                    public void onUIPositionChange(PtrFrameLayout frame,
                                                   boolean isUnderTouch, byte status,
                                                   PtrIndicator ptrIndicator) {

                    }
                });

                frame.setHeaderView(header);
                // Registering the header as a UI handler lets it animate with the pull.
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                     View content, View header) {
                        // A pull starts a refresh only when the content is scrolled to its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(
                            PtrFrameLayout frame) {
                        // The pull gesture goes through onRefresh, which restarts from page 1.
                        onRefresh();
                    }
                });
            }
        }

        View base = findViewById(R.id.loadLay);
        if (base != null) {
            // Replaces the helper created in findView. A click on the load view reruns search()
            // with the current pageNo.
            viewHelper = new LoadViewHelper(base);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }

    private View createView() {
        // A new empty view with a fixed message is inflated on every call.
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        ((TextView) view.findViewById(R.id.textViewMessage)).setText("暂无您所需的信息");
        return view;
    }

    /**
     * Does nothing when the layout has no pull frame.
     */
    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    /**
     * Restarts from page 1. The pull gesture in this class calls this method.
     */
    public void onRefresh() {
        //从第一页重新请求
        pageNo = 1;
        search();
    }
}
