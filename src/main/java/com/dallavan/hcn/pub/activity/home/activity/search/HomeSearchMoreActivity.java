/*
 * Runs a paged keyword search for one query type, starting from the keyword and type passed in the
 * launching intent. The user can search from the keyboard action, by pulling to refresh, by
 * scrolling to the end of the list, or by tapping the error or load view. Each of these sets the
 * inherited pageNo as needed and calls search, which keeps only one SearchTask running at a time.
 * The task sends pageNo, pageSize, the keyword, the query type and the stored coordinates in one
 * request. onPostExecute then replaces or appends the adapter's rows, or shows the empty or error
 * view, and ends the refresh. The task reads pageNo and key when it runs, so they must be set
 * before search is called.
 */
package com.dallavan.hcn.pub.activity.home.activity.search;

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
import com.dallavan.hcn.pub.activity.home.adpter.searchmore.SearchMoreHomeAdapter;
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

public class HomeSearchMoreActivity extends XBaseActivity {
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    private RecyclerView recyclerview;

    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;

    private LinearLayout loadLay;
    /**
     * The keyword sent with each request; it comes from the intent extra first, then from the edit
     * text on each keyboard action.
     */
    private String key;
    /**
     * Read once from the intent and sent unchanged with every page.
     */
    private String queryType;
    /**
     * The most recently started search; search and onDestroy cancel only this one.
     */
    private SearchTask task;

    private ImageView iv_back, iv_clear;
    private EditText edt_appoint_search;
    TextView delete;
    LayoutInflater mLayoutInflater;

    private PtrFrameLayout frame;

    /**
     * Text drawn by the pull-to-refresh header; it is drawn again on every UI reset.
     */
    String loadingText = "Loading...";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // If the extra is missing, key stays null and nothing is searched until the user submits a
        // keyword.
        key = getIntent().getStringExtra("content");
        queryType = getIntent().getStringExtra("queryType");
        // findView must run before initPtrFrameLayout and setClick, since both use the views it
        // looks up.
        findView();
        initPtrFrameLayout();
        setClick();
        if (key != null) {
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
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        loadLay = findViewById(R.id.loadLay);
        frame = findViewById(R.id.ptrFrameLayout);
        viewHelper = new LoadViewHelper(loadLay);


        recyclerview = findViewById(R.id.recyclerview);

        mHomeSearchMoreAdapter = new SearchMoreHomeAdapter();
        // Sets the list's layout and dividers only; the adapter is attached at the end of this
        // method, inside the load-more wrapper.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retries with the current pageNo, so a failed later page is requested again
                // rather than the first page.
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mHomeSearchMoreAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only while the load-more view allows loading; onPostExecute sets
                // that view's state from the size of each page.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });

        // The wrapper, not the adapter, is the list's adapter, so data changes are announced
        // through mLoadMoreWrapper.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; clearing the field through
                // iv_clear hides the icon again through this watcher.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                // An empty keyword still hides the keyboard and consumes the action, but it sends
                // no request and keeps the current results.
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                // The submitted keyword is added to the local search history before the search
                // runs.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                // a new keyword starts again from the first page
                pageNo = 1;
                search();
                return true;
            }
        });
    }


    private void search() {
        // Each call cancels the previous task, starts a new one and keeps it in the field, which
        // is the one onDestroy cancels.
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    public void initPtrFrameLayout() {
        if (frame != null) {
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            // The header's top padding is 15dp, converted to pixels for this screen.
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(getResources().getColor(R.color.gray));
            header.initWithString(loadingText);
            if (frame != null) {
                // On each UI reset the header rebuilds its text, so the next pull shows the
                // loading text again.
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
                    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                    }
                });
                frame.setHeaderView(header);
                // The header is also registered as a UI handler so that it receives the pull's
                // progress and refresh events.
                frame.addPtrUIHandler(header);
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // A pull can start a refresh only when the library reports that the
                        // content can be pulled down, that is, when the list is at its top.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        onRefresh();
                    }
                });
            }
        }
        // Looks up the load layout again and replaces the helper made in findView; because this
        // runs after findView, the helper with the retry listener is the one kept.
        View loadLay = findViewById(R.id.loadLay);
        if (loadLay != null) {
            // tapping the load/error view retries the search
            viewHelper = new LoadViewHelper(loadLay);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }

    /**
     * Builds the view shown when the first page comes back without rows, with a fixed message.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView tv = view.findViewById(R.id.textViewMessage);
        tv.setText("暂无您所需的信息");
        return view;
    }

    /**
     * 加载完毕
     */
    public void refreshComplete() {
        // Called on every outcome in onPostExecute, including searches that did not start from a
        // pull.
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    public void onRefresh() {
        // A pull always reloads from the first page, so onPostExecute replaces the rows instead of
        // appending to them.
        pageNo = 1;
        search();
    }


    /**
     * Sends one search request off the main thread and applies the result on it; it takes no
     * execute arguments and reads the activity's fields instead.
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HomeSearchVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HomeSearchVo>> doInBackground(String... strings) {
            // The request body is a list holding a single parameter map, and areaCode is always
            // sent empty.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("areaCode", "");
            map.put("pageNo", pageNo + "");
            // Coordinates come from session data; an empty string is sent when none was stored.
            map.put("longitude", SessionData.getObject(baseContext, "SP_LONGITUDE", "").toString());
            map.put("pageSize", pageSize + "");
            map.put("queryType", queryType);
            map.put("keyword", key);
            map.put("latitude", SessionData.getObject(baseContext, "SP_LATITUDE", "").toString());
            list.add(map);
            return HttpApi2.parserArray(HomeSearchVo.class, "*.jsonRequest", "hcn.hospitalResourceManager", "searchTypeResource", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HomeSearchVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 counts as success; any other status, or a null result, ends the
            // refresh and shows the error view, and a null result also shows a toast.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    // The rows come from the getData list of the first result element; an empty
                    // list or a null first element goes to the branches below.
                    if (result != null && result.list != null && result.list.size() > 0 && result.list.get(0) != null) {
                        viewHelper.restore();
                        // A page shorter than pageSize sets state 3 and a full page sets state 1;
                        // for example, with pageSize 10, 7 rows give 3 and 10 rows give 1.
                        loadView.setState(result.list.get(0).getData().size() < pageSize ? 3 : 1);
                        // Page 1 replaces the rows, so a new keyword or a pull drops the old
                        // results; later pages are appended.
                        if (pageNo == 1) {
                            mHomeSearchMoreAdapter.setDatas(result.list.get(0).getData());
                        } else {
                            mHomeSearchMoreAdapter.addDatas(result.list.get(0).getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page keeps the loaded rows and marks the end of the list.
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the list and shows the empty view.
                        mHomeSearchMoreAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
