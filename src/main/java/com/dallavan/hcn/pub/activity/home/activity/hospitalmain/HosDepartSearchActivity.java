/*
 * Searches departments within one hospital, which arrives as the serializable "vo" extra, and
 * lists the matching names. It shares the search bar, the clear icon, the key history in
 * LocalDataUtil and the flow of tags with the doctor search screen. SearchTask sends orgId, key
 * and the base class's pageNo and pageSize to queryAllDeptListByOrgId and replaces the adapter's
 * rows. Tapping a department opens HosDepartDetailActivity with that department and the same
 * hospital object.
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
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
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

public class HosDepartSearchActivity extends BaseRecyclerViewActivity {
    private ImageView iv_back;
    private ImageView iv_clear;
    private LinearLayout lay_his;
    private NewFlowLayout flowlayout;
    LayoutInflater mLayoutInflater;
    TextView delete;
    private EditText edt_appoint_search;
    private RecyclerView recyclerview;
    private MyDepartAdapter adapter;
    private String key;
    private HotHospitalVo hotHospitalVo;
    private boolean navigation;
    private SearchTask task;

    /**
     * findView must run before initRcyclerView and setClick, because both read the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_depart_search);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        setEnable(false);
        setClick();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * True before the adapter exists or while it holds no rows. The empty-result branch of
     * SearchTask clears the adapter, so this is true after a search that finds nothing.
     */
    @Override
    public boolean isEmpty() {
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
                HosDepartVo item = (HosDepartVo) datas.get(position);
                Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
                // The hospital is forwarded under the same "vo" key this activity reads in
                // onCreate.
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

                // The clear icon is visible only while the field contains text.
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
                hideKeyboard();
                key = edt_appoint_search.getText().toString();
                if (TextUtils.isEmpty(key))
                    return true;
                // Stores the key under argument 12 before searching, so a key is recorded even if
                // the request fails.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes all keys stored under 12 and hides the panel. The tags stay in the flow
                // layout until setView runs again.
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });

    }

    public void showKeyHistory() {

        // Uses the same argument 12 as the add and remove calls. A null or empty list hides the
        // panel.
        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);

        if (keys != null && keys.size() != 0) {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        } else
            lay_his.setVisibility(View.GONE);
    }

    private void setView(List<String> keys) {
        // removeAllViews before adding keeps repeated calls from stacking duplicate tags. The
        // layout shows at most 4 lines.
        flowlayout.setMaxLine(4);
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    public View getItem(NewFlowLayout flowLayout, final String vo) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the tag text into the field and the key field, then searches without
                // storing the key in history again.
                edt_appoint_search.setText(vo);
                key = vo;
                search();
            }
        });
        return view;
    }

    private void search() {
        // A fresh task per search, because an AsyncTask executes once. Only the latest task is
        // held in task.
        task = new SearchTask();
        task.execute();
    }

    class MyDepartAdapter extends CommonAdapter<HosDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);

        }

        @Override
        protected void convert(ViewHolder holder, final HosDepartVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(StringUtil.notNull(item.getName()));
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Falls back to an empty orgId when the intent carried no hospital, so the list always
            // has four positional entries.
            if (hotHospitalVo != null) {
                list.add(hotHospitalVo.orgId);
            } else {
                list.add("");
            }
            list.add(key);
            // pageNo and pageSize are not assigned in this class. Their values come from
            // BaseRecyclerViewActivity when the task runs.
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi2.parserArray(HosDepartVo.class, "*.jsonRequest",
                    "hcn.department", "queryAllDeptListByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
            super.onPostExecute(result);
            // Closes the dialog from onPreExecute on every path, including a null result, which
            // otherwise changes nothing.
            closeLoadingDialog();
            if (null == result) {
            } else {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        restoreView();
                        // setDatas replaces the earlier rows. restoreView runs first to leave any
                        // empty or error state.
                        adapter.setDatas(result.list);
                        lay_his.setVisibility(View.GONE);
                    } else {
                        lay_his.setVisibility(View.GONE);
                        // Clears old rows before the empty view appears, so stale departments are
                        // not left behind and isEmpty reports true.
                        adapter.clear();
                        showEmptyView();
                    }
                } else {
                    // Any status other than 1 shows the error view and keeps the current rows.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands only the most recent search task to AsyncTaskUtil.cancelTask. task is null when no
        // search has run.
        AsyncTaskUtil.cancelTask(task);
    }
}
