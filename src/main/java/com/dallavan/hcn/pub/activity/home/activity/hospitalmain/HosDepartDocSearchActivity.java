/*
 * Searches doctors within one hospital, which arrives as the serializable "vo" extra, and lists
 * them in a RecyclerView. An IME search action stores the typed key in local history, and
 * SearchTask sends it with the hospital's orgId to queryDoctorList. SearchTask then fills
 * MyDocAdapter and hides the history panel. The shared field key carries the search term from the
 * UI thread into the background task. Tapping a doctor runs GetServicePropertyDataTask, which
 * fetches the hospital record by orgId and only then opens DoctorActivity1 with that record and a
 * DeptModelVo built from the doctor. History tags rerun the search directly, without going through
 * the editor.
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

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.DocIntroduceVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.util.ArrayList;
import java.util.List;

public class HosDepartDocSearchActivity extends BaseRecyclerViewActivity {
    private ImageView iv_back;
    private ImageView iv_clear;
    private LinearLayout lay_his;
    private NewFlowLayout flowlayout;
    LayoutInflater mLayoutInflater;
    TextView delete;
    private EditText edt_appoint_search;
    private RecyclerView recyclerview;
    private MyDocAdapter adapter;
    private String key;
    private HotHospitalVo hotHospitalVo;
    private SearchTask task;
    private HosDepartVo mHosDepartVo;

    /**
     * findView must run before initRcyclerView and setClick, because both read the view fields it
     * assigns. hotHospitalVo is read first so that adapter rows and tasks can use it.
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
     * Reports empty both before initRcyclerView has created the adapter and when the adapter holds
     * no rows.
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
        // Only the hint and the IME action differ from the department search screen, which uses
        // the same layout.
        edt_appoint_search.setHint("输入医生搜索");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void initRcyclerView() {
        // Draws divider lines using the bg colour, a 0.5dp height and a 15dp left inset.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyDocAdapter(baseActivity, R.layout.layout_doctor_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The row's DocIntroduceVo becomes the task's doctor. A new task is built per tap
                // because an AsyncTask instance can execute only once.
                DocIntroduceVo item = (DocIntroduceVo) datas.get(position);
                GetServicePropertyDataTask mGetServicePropertyDataTask = new GetServicePropertyDataTask(item);
                mGetServicePropertyDataTask.execute();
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

                // The clear icon shows only while the field has text. Clearing it through iv_clear
                // drops the length to 0 and hides the icon again.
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
                // An empty key ends the action here, so blank searches are neither stored in
                // history nor sent to the server.
                if (TextUtils.isEmpty(key))
                    return true;
                // The history call reads the field again, which still holds the same text as key.
                // 12 is the same argument passed to the get and remove history calls in this
                // class.
                LocalDataUtil.getInstance().addToKeyHistory(edt_appoint_search.getText().toString(), baseContext, 12);
                search();
                return true;
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored key for the same argument 12 and hides the panel without
                // rebuilding the tags.
                LocalDataUtil.getInstance().removeAllKeys(12);
                lay_his.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the panel only when the stored list is non-null and non-empty. Otherwise it hides the
     * panel, so a null list and an empty list look the same.
     */
    public void showKeyHistory() {

        List<String> keys = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 12);

        if (keys != null && keys.size() != 0) {
            lay_his.setVisibility(View.VISIBLE);
            setView(keys);
        } else
            lay_his.setVisibility(View.GONE);
    }

    private void setView(List<String> keys) {
        // Existing tags are removed before new ones are added, so calling this again replaces the
        // tags rather than appending duplicates. The flow layout is capped at 4 lines.
        flowlayout.setMaxLine(4);
        flowlayout.removeAllViews();
        for (String vo : keys) {
            flowlayout.addView(getItem(flowlayout, vo));
        }
    }

    public View getItem(NewFlowLayout flowLayout, final String vo) {
        // Inflates with attachToRoot false so that setView adds the tag itself. The tag's inner
        // TextView carries the key text.
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text3, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text also fires the TextWatcher, which shows the clear icon. Unlike
                // the IME path, this search does not add the key to history again.
                edt_appoint_search.setText(vo);
                key = vo;
                search();
            }
        });
        return view;
    }

    private void search() {
        // Each search replaces the task field, so only the most recent SearchTask is held for
        // onDestroy.
        task = new SearchTask();
        task.execute();
    }

    class MyDocAdapter extends CommonAdapter<DocIntroduceVo> {

        public MyDocAdapter(Context context, int layoutId) {
            super(layoutId);

        }

        @Override
        protected void convert(ViewHolder holder, final DocIntroduceVo item, int position) {

            RoundImageView header = holder.getView(R.id.header);
            TextView name = holder.getView(R.id.name);
            TextView professionaltitle = holder.getView(R.id.professionaltitle);
            TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
            TextView tv_depart_name = holder.getView(R.id.tv_depart_name);
            TextView expert = holder.getView(R.id.expert);
            name.setText(StringUtil.notNull(item.getName()));
            professionaltitle.setText(StringUtil.notNull(item.getLevelText()));
            // INVISIBLE keeps the title's space in the row when the level text is empty, so the
            // other views do not shift.
            if(StringUtil.isEmpty(item.getLevelText())){
                professionaltitle.setVisibility(View.INVISIBLE);
            }else {
                professionaltitle.setVisibility(View.VISIBLE);
            }
            tv_hos_name.setText(StringUtil.notNull(hotHospitalVo.fullName));
            tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
            expert.setText("简介" + StringUtil.notNull(item.getSpeciality()));
            // The avatar URL is the fixed upload path followed by the item's avatar file id. The
            // placeholder drawable is passed in as the fallback image.
            BitmapUtil.showNetWorkImage(holder.getContext(), header, "https://hospital.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
        }
    }

    /**
     * Confirms the hospital record before opening a doctor. The tapped doctor is kept in
     * mDocIntroduceVo until onPostExecute builds the intent.
     */
    private class GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {
        DocIntroduceVo mDocIntroduceVo;

        public GetServicePropertyDataTask(DocIntroduceVo item) {
            mDocIntroduceVo = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            // The argument order is positional: two fixed strings, then the hospital's orgId.
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            list.add("0101");
            list.add(hotHospitalVo.orgId);
            return HttpApi2.parserData(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            super.onPostExecute(result);
            // A null result or a non-1 status shows the server's message or a general one. A
            // success without data shows the server's message instead.
            if (null == result || result.statue != 1) {
                ToastUtil.showShort(null != result && !StringUtil.isEmpty(result.message) ? result.message : "获取医院信息失败");
            } else {
                if (result.data != null) {
                    Intent intent = new Intent(HosDepartDocSearchActivity.this, DoctorActivity1.class);
                    // The doctor's getDoctorId value fills both doctorId and localDoctorId. orgId
                    // comes from the activity's hospital, not from the doctor.
                    DeptModelVo deptModelVo = new DeptModelVo();
                    deptModelVo.orgId = hotHospitalVo.orgId;
                    deptModelVo.regDeptId = mDocIntroduceVo.getRegDeptId();
                    deptModelVo.doctorId = mDocIntroduceVo.getDoctorId();
                    deptModelVo.localDoctorId = mDocIntroduceVo.getDoctorId();
                    intent.putExtra("data", deptModelVo);
                    // The fetched hospital record travels alongside the DeptModelVo, under its own
                    // extra key.
                    intent.putExtra("PMSelectHospitalVo", result.data);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(result.message);
                }
            }
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DocIntroduceVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first thing in onPostExecute, whatever the
            // result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DocIntroduceVo>> doInBackground(Void... params) {
            // The argument order is positional: key, two empty strings, then the hospital's orgId.
            List<Object> list = new ArrayList<>();
            list.add(key);
            list.add("");
            list.add("");
            list.add(hotHospitalVo.orgId);
            return HttpApi2.parserArray(DocIntroduceVo.class, "*.jsonRequest",
                    "hcn.orgDoctorsService", "queryDoctorList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DocIntroduceVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result leaves the list and the panels as they were, with only the dialog
            // closed.
            if (null == result) {
            } else {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        // restoreView runs before the rows are set, so the list replaces any
                        // earlier empty or error view. The history panel is hidden on success and
                        // when no rows come back.
                        restoreView();
                        adapter.setDatas(result.list);
                        lay_his.setVisibility(View.GONE);
                    } else {
                        lay_his.setVisibility(View.GONE);
                        showEmptyView();
                    }
                } else {
                    // Any status other than 1 shows the error view. Existing rows are left in the
                    // adapter.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown. task is still null if no search was ever started.
        AsyncTaskUtil.cancelTask(task);
    }
}
