/*
 * Searches doctor teams by keyword and pages through the results. Past keywords are stored in
 * LocalDataUtil under bucket 13 and shown as tags in lay_his when the page opens. A keyboard
 * action or a tag tap sets key, resets pageNo to 1 and calls search(), which starts a SearchTask.
 * The task posts the keyword and paging values to searchTeamDoctors, then replaces the list for
 * page 1 or appends for later pages, and sets the LoadMoreView state that decides whether more
 * pages may load. The extras Key1, Key2, signVo and flag are read once and forwarded unchanged to
 * NewTeamDetailActivity.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.home.adpter.searchhome.SearchHomeAdapter;
import com.dallavan.hcn.pub.adapter.newsign.MyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新界面 医生团队搜索页面
 */
public class SignDocSearchActivity extends XBaseActivity {
    private final int GPS_SETTING = 1;
    private ImageView iv_back;
    private ImageView iv_clear;
    TextView delete;
    private EditText edt_appoint_search;
    private LoadMoreWrapper mLoadMoreWrapper;
    private SearchTask task;
    private SearchTask searchTask;

    private int whereFrom;
    private int signId;
    private SignApplyVo signApplyVo;
    private boolean flage;

    String orgId;
    String mLatitude;
    String mLongitude;
    LayoutInflater mLayoutInflater;
    private RecyclerView recyclerview;
    private MyOrganTeamAdapter mMyOrganTeamAdapter;
    private LinearLayout lay_his;
    private LinearLayout loadLay;
    private LoadMoreView loadView;
    private NewFlowLayout flowlayout;
    private SearchHomeAdapter mSearchHomeAdapter;
    String queryType;
    String title;
    String deptId;
    private String key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Key1 and Key2 default to 0 and flag to false when the caller omits them; signVo is null
        // in that case and is forwarded as null.
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        flage = getIntent().getBooleanExtra("flag", false);
        findView();
        setClick();
        // Must follow findView, because it touches lay_his and flowlayout.
        showKeyHistory();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        // viewHelper wraps loadLay, and every finished search with a non-null result calls
        // restore() on it.
        viewHelper = new LoadViewHelper(loadLay);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mMyOrganTeamAdapter = new MyOrganTeamAdapter();
        //设置LoadMoreWrapper
        loadView = new LoadMoreView(baseContext);
        // Retry reruns search() with the current pageNo. If page 3 failed, pageNo is still 3, so
        // the retry asks for page 3 again rather than skipping to 4.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                search();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mMyOrganTeamAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the load view allows another load. That permission
                // depends on the state set in onPostExecute, so no further load is started after a
                // short page or a failure.
                if (loadView.canLoad()) {
                    pageNo++;
                    search();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        mMyOrganTeamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                TeamsBean mTeamsBean = (TeamsBean) o;
                // Only the ll_detail child opens the detail page; other child clicks do nothing.
                if (view.getId() == R.id.ll_detail) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", whereFrom);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mMyOrganTeamAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);
        recyclerview.setAdapter(mLoadMoreWrapper);
        if (!TextUtils.isEmpty(title)) {
            edt_appoint_search.setHint(title);
        }
    }

    /**
     * Read when a result arrives, to choose between replacing the list and appending to it.
     */
    public boolean isFirstPage() {
        return pageNo == 1;
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                onBackPressed();
            }
        });

        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text. Clearing through iv_clear
                // fires this with length 0, which hides the icon again.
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
                edt_appoint_search.setText("");
            }
        });

        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  //点击软键盘的那个按钮
                // Runs for any editor action, not only the search key. The keyboard is hidden
                // first, and an empty keyword consumes the event without saving or searching.
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return true;
                }

                // The keyword is saved before searching. The on-screen tags are rebuilt only in
                // onCreate here, so the new keyword appears the next time the page opens.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 13);
                pageNo = 1;
                search();
                return true;
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every saved keyword in bucket 13 and hides the panel; the tag views stay
                // inside flowlayout, hidden.
                LocalDataUtil.getInstance().removeAllKeys(13);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 13);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {
        flowlayout.setMaxLine(4);
        // Existing tags are removed before adding, so rebuilding the list never duplicates tags.
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    public View getItem(NewFlowLayout flowLayout, final String vo) {
        // The tag is inflated against flowLayout for its layout params but not attached; setView
        // adds it.
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);

        TextView tv = (TextView) (view.getTagView());
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a past keyword searches it from page 1 without adding it to history
                // again. setText also fires the text watcher, which shows the clear icon.
                edt_appoint_search.setText(vo);
                key = vo;
                pageNo = 1;
                search();
            }
        });
        return view;
    }

    private void search() {
        // Only the latest task is kept. A still running earlier search is cancelled before a new
        // one starts, and onDestroy cancels the latest.
        AsyncTaskUtil.cancelTask(task);
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<TeamsBean>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TeamsBean>> doInBackground(String... urls) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("areaCode", "");
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            map.put("keyword", key);
            map.put("orgId",  "");
            // The whole query travels as one map inside a one-element list, with pageNo and
            // pageSize converted to strings.
            list.add(map);
            return HttpApi2.parserArray(TeamsBean.class, "*.jsonRequest", " pcn.teamService", "searchTeamDoctors", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamsBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result changes nothing on screen apart from the loading dialog already being
            // closed.
            if (result != null) {
                if (result.statue == 1) {
                    viewHelper.restore();
                    if (result != null && result.list != null && result.list.size() > 0) {
                        restoreView();
                        // A full page keeps loading enabled (state 1); a shorter one sets 3. For
                        // example, with pageSize 10, 10 rows give 1 and 7 rows give 3.
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // 设置列表
                        if (isFirstPage()) {
                            // The history panel is hidden on every branch once results, an empty
                            // first page or a short later page arrive.
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.setDatas(result.list);
                        } else {
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.addDatas(result.list);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty first page clears old rows and shows the "no results" view. An
                        // empty later page keeps the rows already shown and only sets state 3.
                        if (isFirstPage()) {
                            lay_his.setVisibility(View.GONE);
                            mMyOrganTeamAdapter.clear();
                            showEmptyView(createView());
                        } else {
                            lay_his.setVisibility(View.GONE);
                            loadView.setState(3);
                        }
                    }
                } else {
                    viewHelper.restore();
                    showErrorView();
                    // The error view is shown and the load view is put into state 2, which is
                    // where its retry listener reruns search() for the same page, since pageNo is
                    // not rolled back.
                    loadView.setState(2);
                }
            }
        }
    }

    private View createView() {
        View view = View.inflate(baseContext, R.layout.infate_view_empty, null);
        TextView text = (TextView) view.findViewById(R.id.textViewMessage);
        text.setText("暂无您所需的信息");
        return view;
    }

}
