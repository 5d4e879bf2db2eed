/*
 * Searches the queue list of one hospital, passed in as the "org" extra, and shows paged results
 * in a RecyclerView with a load-more footer. Each request goes through search(), which starts a
 * SearchTask carrying the hospital id, the current key, pageSize and pageNo. onPostExecute
 * replaces the list for page 1 and appends for later pages, or shows the empty or error view. The
 * screen searches once on creation with an empty key; pressing the keyboard action sets key and
 * resets to page 1, and scrolling to the footer advances pageNo.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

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

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.quene.AllHosAdpter;
import com.dallavan.hcn.pub.activity.home.adpter.searchmore.SearchMoreHomeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosMainVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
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

public class QueueSearchActivity extends XBaseActivity {
    private ImageView iv_back, iv_clear;
    TextView delete;

    private EditText edt_appoint_search;
    /**
     * Starts empty, so the first search sends an empty query. It changes only on a keyboard
     * action, so typing alone does not affect load-more or retry requests.
     */
    private String key = "";

    private LinearLayout loadLay;
    private PtrFrameLayout frame;
    private SearchTask task;
    private RecyclerView recyclerview;

    private AllHosAdpter mAllHosAdpter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;

    LayoutInflater mLayoutInflater;
    /**
     * Must be set before the first search, because doInBackground reads orgVo.orgId.
     */
    private PMSelectHospitalVo orgVo;

    /**
     * Text drawn by the pull-to-refresh header, and redrawn each time the header resets.
     */
    String loadingText = "Loading...";

    private String queryType;






    private SearchMoreHomeAdapter mHomeSearchMoreAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Read before search() is called below, since the task dereferences it.
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("org");
        findView();
        setClick();
        search();

    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Wraps loadLay so onPostExecute can switch between content, empty and error views.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg,
                R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        mAllHosAdpter = new AllHosAdpter();

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg,
                R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        loadView = new LoadMoreView(this);
        // Tapping the error footer repeats the request for the current pageNo.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();

            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper<>(mAllHosAdpter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper
                .setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

                    @Override
                    public void onLoadMoreRequested() {
                        // pageNo is advanced before the request. If that request fails, pageNo
                        // stays advanced, so the error-footer retry asks for the same later page.
                        // For example, a failed page 3 is retried as page 3.
                        if (loadView.canLoad()) {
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
                // Emptying the text hides the clear icon through the watcher, but key and the
                // shown results stay as they were.
                edt_appoint_search.setText("");
            }
        });

        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles every editor action, not only search. key is overwritten before the
                // empty check, so after submitting empty text, later load-more or retry requests
                // send an empty query.
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                // A new keyword restarts from page 1, so onPostExecute replaces the list instead
                // of appending.
                pageNo = 1;
                search();
                return true;
            }
        });
    }

    /**
     * Each call starts a new task without cancelling the previous one; task only tracks the
     * latest, which onDestroy cancels.
     */
    private void search() {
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
            // Header drawn above the list while it is pulled down, offset 15dp from the top.
            final StoreHouseHeader header = new StoreHouseHeader(baseContext);
            header.setPadding(0, DensityUtil.dip2px(baseContext, 15), 0, 0);
            header.setTextColor(getResources().getColor(R.color.gray));
            header.initWithString(loadingText);
            if (frame != null) {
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
                frame.addPtrUIHandler(header);
                // A pull is allowed only when the content cannot scroll further up. A refresh
                // searches with the current key and pageNo.
                frame.setPtrHandler(new PtrHandler() {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                     View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(
                                frame, content, header);
                    }

                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        search();
                    }
                });

            }
        }


        // 重新加载
        View base = findViewById(R.id.loadLay);
        if (base != null) {
            // Tapping the load view retries the search with the same key and page.
            viewHelper = new LoadViewHelper(base);
            viewHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }
    }

    /**
     * Builds the view shown for an empty first page, with a fixed "no information" message.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        ((TextView) view.findViewById(R.id.textViewMessage)).setText("暂无您所需的信息");
        return view;
    }

    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }

    /**
     * Resets to page 1 so the result replaces the list.
     */
    public void onRefresh() {
        pageNo = 1;
        search();
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<AllHosMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with closeLoadingDialog at the start of onPostExecute, so the dialog closes
            // whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AllHosMainVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("hospitalCode", orgVo.orgId);//机构
            map.put("query", key);//关健字
            map.put("pageSize", pageSize + "");//页条数
            map.put("pageNo", pageNo + "");//当前页
            list.add(map);
            return HttpApi2.parserData(AllHosMainVo.class, "*.jsonRequest", "hcn.hospitalQueueService", "queryHosptialQueueList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AllHosMainVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();
                        // A page shorter than pageSize sets state 3, a full page sets 1. For
                        // example, with pageSize 10, 7 rows give 3 and 10 rows give 1.
                        loadView.setState(result.data.getData().size() < pageSize ? 3 : 1);
                        // Page 1 replaces the adapter data and later pages append, so pageNo must
                        // match the page actually requested.
                        if (pageNo == 1) {
                            mAllHosAdpter.setDatas(result.data.getData());
                        } else {
                            mAllHosAdpter.addDatas(result.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page keeps the loaded results and stops loading more.
                        loadView.setState(3);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the whole list and shows the
                        // "no information" view.
                        mAllHosAdpter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                    showToast(result.message);
                }
            } else {
                // No result at all shows the error view and a generic failure toast.
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
