/*
 * Lets the user search one hospital's departments by keyword and opens the floor screen for a
 * chosen result. The hospital arrives as the "vo" extra. A search key comes either from the
 * keyboard action or from a tapped history tag and is stored in Key. search() then starts a
 * SearchTask that sends the hospital's orgId and Key to the guide service off the main thread.
 * onPostExecute fills MyDepartAdapter or shows the empty or error view, and tapping a row passes
 * that department and the hospital to HospitalFoorActivity. Key history is added to, read and
 * cleared through LocalDataUtil with the same slot value 12.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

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

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 医院主页 - 医院导航搜索
 *
 */
public class HosNavigtionSearchActivity extends BaseRecyclerViewActivity {

    LayoutInflater mLayoutInflater;
    private RecyclerView recyclerview;
    private MyDepartAdapter adapter;
    /**
     * Last submitted search text. It is written on the main thread before every search() call and
     * read later by SearchTask.doInBackground, so it must be set before the task executes.
     */
    private String Key;
    TextView delete;
    private LinearLayout lay_his;
    private EditText edt_appoint_search;
    private NewFlowLayout flowlayout;
    /**
     * Holds only the most recent SearchTask, which is the one onDestroy cancels; earlier tasks
     * started by repeated searches are no longer referenced.
     */
    private SearchTask task;
    private ImageView iv_back;
    /**
     * Hospital passed in as the "vo" extra. Its orgId scopes every search, so the extra must be
     * present. It is forwarded unchanged to the floor screen.
     */
    private HotHospitalVo hotHospitalVo;
    private boolean Navigtion;
    //清除搜索
    private ImageView iv_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_depart_search);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        setEnable(false);//屏蔽下拉刷新功能

        // Runs after findView because every listener it attaches goes on a view that findView
        // looked up.
        setClick();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isEmpty() {
        // Treats an adapter that has not been created yet the same as one with no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lay_his = (LinearLayout) findViewById(R.id.lay_his);
        flowlayout = (NewFlowLayout) findViewById(R.id.flowlayout);
        delete = (TextView) findViewById(R.id.delete);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        // Makes the keyboard's action key a search key, which delivers the event to the
        // onEditorAction listener set in setClick.
        edt_appoint_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edt_appoint_search.setHint("输入科室搜索");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // datas is the adapter's current list, so position indexes into the rows from the
                // last successful search.
                HosNavigationVo item = (HosNavigationVo) datas.get(position);
                Intent intent = new Intent(baseContext, HospitalFoorActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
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
                // The clear icon is visible only while the field has text. Tapping iv_clear
                // empties the field, which fires this watcher again and hides the icon.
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles any editor action, not only search. An empty field just hides the
                // keyboard and consumes the event, without searching or touching the history.
                hideKeyboard();
                Key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(Key)) {
                    return true;
                }
                // The key is saved to history before the request, so searches that fail or return
                // nothing are still recorded.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keys and hides the panel; tags already added to flowlayout
                // stay there until setView rebuilds it.
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the stored keys as tags, or hides the history panel when the list is null or empty.
     */
    public void showKeyHistory() {
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);
        if (keys == null || keys.size() == 0) {
            lay_his.setVisibility(View.GONE);
        } else {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        }
    }

    private void setView(List<String> keys) {
        // Caps the tag layout at four lines. Removing all views first keeps repeated calls from
        // duplicating tags.
        flowlayout.setMaxLine(4);
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    public View getItem(NewFlowLayout flowLayout, final String vo) {
        // Each tag is inflated into flowLayout without being attached, because setView adds it
        // itself.
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field, which shows the clear icon through the watcher, and searches
                // right away. This path does not add the key to the history again.
                edt_appoint_search.setText(vo);
                Key = vo;
                search();
            }
        });
        return view;
    }

    private void search() {
        // Needs a new task for each search because an AsyncTask can execute only once. A previous
        // task that is still running is not cancelled here.
        task = new SearchTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    class MyDepartAdapter extends CommonAdapter<HosNavigationVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, HosNavigationVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(StringUtil.notNull(item.getDeptName()));
        }

    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosNavigationVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosNavigationVo>> doInBackground(Void... params) {

            // Parameters are positional: orgId first, then the key, in the order the
            // navigationDeptSearch call receives them.
            List<Object> list = new ArrayList<>();
            list.add(hotHospitalVo.orgId);
            list.add(Key);
            return HttpApi2.parserArray(HosNavigationVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "navigationDeptSearch", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosNavigationVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. Status 1 with rows replaces the list; status 1
            // with no rows clears old rows and shows the empty view; in both cases the history
            // panel is hidden. Any other status shows the error view and leaves the old rows in
            // the adapter.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        adapter.setDatas(result.list);
                        lay_his.setVisibility(View.GONE);
                    } else {
                        lay_his.setVisibility(View.GONE);
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

}
