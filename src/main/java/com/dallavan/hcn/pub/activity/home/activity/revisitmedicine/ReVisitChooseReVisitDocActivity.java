/*
 * Shows a paged, filterable list of return-visit doctors and hands the one the user taps back to
 * the caller. onCreate reads the intent extras, binds views and wires listeners in findView,
 * builds the list and starts the first GetDataTask. GetDataTask reads the shared filter fields
 * (orgId, orderByClause, queryContent) and the inherited pageNo, then fills or extends the
 * adapter. Search, organisation and sort changes each reset to page one through onRefresh, and the
 * load-more footer advances pageNo. The organisation list is fetched lazily by GetOrgDataTask and
 * cached in orgList. Tapping a doctor posts a ChooseDocEvent on EventBus carrying the incoming
 * docInfo object with that doctor put in it, then closes the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDocEvent;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.RevisitChooseDocAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultOrgVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on BaseRecyclerViewActivity for pageNo, pageSize, the pull-to-refresh frame,
 * refreshComplete and the loading, empty and error views used below.
 */
public class ReVisitChooseReVisitDocActivity extends BaseRecyclerViewActivity {


    private EditText et_search;
    private LinearLayout ll_search;
    private ImageView iv_clear;
    private LinearLayout ll_content;
    private TextView tvContent;
    private LinearLayout ll_hospital, ll_sort;
    private ImageView iv_hospital, iv_sort;
    private TextView tv_hospital;
    private TextView tv_sort;
    private RecyclerView recyclerview;
    private View layoutView;
    private RevisitChooseDocAdapter mRevisitChooseDocAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * Stays empty until GetOrgDataTask succeeds; after that the hospital click handler reuses it
     * instead of fetching again, and index 0 holds the all-doctors entry with an empty orgId.
     */
    private ArrayList<ConsultOrgVo> orgList = new ArrayList<>();

    /**
     * Sent as the orgId filter on every doctor query; set by a hospital popup pick or, for route
     * 2, from the preset doctor.
     */
    private String orgId = "";//空代表全部
    private String standardDeptId = "";//空代表全部
    private String consultType = "";
    private String doctorLevel = "";//门诊类型 门诊类型编码
    /**
     * Sort key sent to the server; replaced by the index of the ChoiceItem picked in the sort
     * popup.
     */
    private String orderByClause = "0";
    /**
     * Updated on every keystroke, but it only reaches the server when a fetch runs.
     */
    private String queryContent = "";//查询关键字
    /**
     * Holds only the most recently started data task, which onDestroy cancels.
     */
    private GetDataTask mGetDataTask;
    private GetOrgDataTask mGetOrgDataTask;// 获取机构
    private LinearLayout doc_filter_container;

    /**
     * Compared against "2" (hospital fixed to the preset doctor's organisation) and "1" (nothing
     * preset).
     */
    private String route;//从哪个入口进入本界面
    /**
     * Comes from the docInfo extra and is dereferenced without a null check, so callers must pass
     * it; its signFlag picks the signing banner, and this same object is sent back with the chosen
     * doctor.
     */
    private ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;
    private ConsultHotDoctorVo mConsultHotDoctorVo;
    private TextView tv_sing_content;//已签约医生
    private TextView tv_apply;
    private RelativeLayout rl_content_unsing;//查看签约申请 和未签约状态
    private TextView tv_singing;
    private RelativeLayout rl_content_singing;//查看签约 和签约状态
    private PatientVo mPatientVo;
    private ClinicMedicineListVo mClinicMedicineListVo;
    /**
     * Comes from the personRecard extra; every doctor query reads its department id, so this extra
     * must be present before the first fetch.
     */
    private RecordListBean mRecordListBean;


    @Override
    public void onRefresh() {
        // Going back to page one makes GetDataTask replace the adapter data instead of appending
        // to it.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty until initRcyclerView has created the adapter.
        return mRevisitChooseDocAdapter == null || mRevisitChooseDocAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择复诊医生");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        //签约状态  0 未签约  1 待审核  2已签约
        if ("0".equals(mReVisitMedicineDefautlDocVo.getSignFlag())) {//未签约
            //查看签约申请
            rl_content_unsing.setVisibility(View.VISIBLE);
        } else if ("2".equals(mReVisitMedicineDefautlDocVo.getSignFlag())) {//已签约
            //签约
            rl_content_singing.setVisibility(View.VISIBLE);
        } else {//1 待审核
            // Any signFlag other than 0 or 2, such as the pending value 1, hides both banners and
            // the signed-doctor label.
            rl_content_singing.setVisibility(View.GONE);
            rl_content_unsing.setVisibility(View.GONE);
            tv_sing_content.setVisibility(View.GONE);
        }
        // Starts a new signing application by opening the resident chooser.
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, NewChooseResidentActivity.class));
            }
        });
        tv_singing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An applyId of 0 means none came back with docInfo, so a toast is shown instead
                // of opening details.
                if (mReVisitMedicineDefautlDocVo.getApplyId() != 0) {//根据签约申请id跳转签约详情
                    Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
                    // The detail screen gets a SignApplyVo that wraps a FamilymenberVo carrying
                    // only the applyId.
                    SignApplyVo signApplyVo = new SignApplyVo();
                    FamilymenberVo mFamilymenberVo = new FamilymenberVo();
                    mFamilymenberVo.applyId = mReVisitMedicineDefautlDocVo.getApplyId();
                    signApplyVo.setFamilymenberVo(mFamilymenberVo);

                    intent.putExtra("signApplyVo", signApplyVo);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort("没有返回applyId,无法查看详情");
                }
            }
        });
        // mConsultHotDoctorVo is set in onCreate before findView, so the label can show the preset
        // doctor's organisation, and the list is queried for it.
        if ("2".equals(route)) {//到诊医院
            if (mConsultHotDoctorVo != null) {
                tv_hospital.setText(mConsultHotDoctorVo.getOrgName());
                orgId = mConsultHotDoctorVo.getOrgId();
            }
        } else if ("1".equals(route)) {//关注 什么都不需要设置
        }
        //设置输入框的后续操作。
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only stores the text and toggles the clear icon; no fetch starts until
                // the keyboard search action.
                queryContent = s.toString();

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
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs a search only for the IME search action with non-empty text; returning
                // false leaves the key event to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !et_search.getText().toString().equals("")) {
                    queryContent = et_search.getText().toString();
                    onRefresh();
                    hidekybroad();
                }
                return false;
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除数据
                queryContent = "";
                // Setting empty text fires onTextChanged, which hides iv_clear; no fetch runs
                // here, so the list keeps the last results until the next search.
                et_search.setText("");
                et_search.setHint("输入医生、机构搜索");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_choose_doc);
        route = getIntent().getStringExtra("route");
        mReVisitMedicineDefautlDocVo = (ReVisitMedicineDefautlDocVo) getIntent().getSerializableExtra("docInfo");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("choosePatient");
        mClinicMedicineListVo = (ClinicMedicineListVo) getIntent().getSerializableExtra("mClinicMedicineListVo");
        mRecordListBean = (RecordListBean) getIntent().getSerializableExtra("personRecard");

        // Only the first entry of doctorConfigExts is used, and only when the list is present and
        // non-empty.
        if (mReVisitMedicineDefautlDocVo.getDoctorConfigExts() != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() > 0) {
            mConsultHotDoctorVo = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);//重新赋值去初始化view 显示属性
        }
        // initView must run before findView, because findView reads and changes the views it looks
        // up.
        initView();
        findView();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The pull-to-refresh frame is set up and then disabled, so reloads come only from search,
        // filters, load-more and the footer's retry.
        initPtrFrameLayout();
        frame.setEnabled(false);
        initRcyclerView();
        // The first load already uses any orgId that findView set for route 2.
        taskGetData();//默认加载


    }

    private void initView() {

        ll_search = findViewById(R.id.ll_search);
        tv_hospital = findViewById(R.id.tv_hospital);
        iv_hospital = findViewById(R.id.iv_hospital);
        ll_hospital = findViewById(R.id.ll_hospital);
        tv_sort = findViewById(R.id.tv_sort);
        iv_sort = findViewById(R.id.iv_sort);
        ll_sort = findViewById(R.id.ll_sort);
        doc_filter_container = findViewById(R.id.doc_filter_container);
        tvContent = findViewById(R.id.tvContent);
        ll_content = findViewById(R.id.ll_content);
        recyclerview = findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_sing_content = (TextView) findViewById(R.id.tv_sing_content);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        rl_content_unsing = (RelativeLayout) findViewById(R.id.rl_content_unsing);
        tv_singing = (TextView) findViewById(R.id.tv_singing);
        rl_content_singing = (RelativeLayout) findViewById(R.id.rl_content_singing);
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        mRevisitChooseDocAdapter = new RevisitChooseDocAdapter(baseActivity,
                R.layout.revisit_layout_hot_doctor_main_item);
        loadView = new LoadMoreView(baseContext);
        // Retry from the footer re-requests the current pageNo without changing it.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        // The RecyclerView gets the wrapper, not the adapter, so data changes are announced
        // through mLoadMoreWrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<ConsultHotDoctorVo>(mRevisitChooseDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    // pageNo goes up before the request, so if pageSize is 10 the second call asks
                    // for page 2, rows 11 to 20.
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        mRevisitChooseDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int tPos) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Wraps the tapped doctor in a one-element list, stores it on the incoming docInfo
                // object, posts that object and closes the screen.
                ConsultHotDoctorVo vo = (ConsultHotDoctorVo) datas.get(position);
                List<ConsultHotDoctorVo> doctorConfigExts = new ArrayList<>();
                doctorConfigExts.add(vo);
                mReVisitMedicineDefautlDocVo.setDoctorConfigExts(doctorConfigExts);
                EventBus.getDefault().post(new ChooseDocEvent(mReVisitMedicineDefautlDocVo));
                //发送医生界面的信息
                finish();

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });


    }

    /**
     * Runs after each successful fetch that returns data, and setOnClickListener replaces the
     * listeners set by the previous run. For route 2 the hospital row gets no listener, so the
     * organisation stays fixed.
     */
    private void setClick() {

        //------切换机构------
        EffectUtil.addClickEffect(ll_hospital);
        if (!"2".equals(route)) {//到诊医院，机构不可选择
            ll_hospital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_hospital.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    if (orgList != null & orgList.size() > 0) {
                        // Uses the cached list when it has entries; otherwise GetOrgDataTask
                        // fetches it and opens the popup on success.
                        PopupWindow popupWindow_hos = createHospitalPopWindow(orgList);

                        popupWindow_hos.showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        // The half-transparent overlay sits behind the open popup; the popup's
                        // dismiss listener hides it again.
                        layoutView.setAlpha((float) 0.5);
                        layoutView.setVisibility(View.VISIBLE);
                    } else {
                        mGetOrgDataTask = new GetOrgDataTask();
                        mGetOrgDataTask.execute();
                    }
                }
            });
        }


        //------切换排序------
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // Marks the cached item whose name equals the current label as chosen so the popup
                // highlights it, and orderByClause takes that item's index; the cached ChoiceItem
                // objects are changed in place.
                ArrayList<ChoiceItem> tempList = ModelCache.getInstance().getSortFZPYTitleList();
                //先把已选中的数据 显示出来
                for (ChoiceItem vo : tempList) {
                    vo.isChoice = false;
                    if (vo.itemName.equals(tv_sort.getText())) {
                        vo.isChoice = true;
                        orderByClause = vo.index;
                    }
                }
                PopupWindow popupWindow_depart = createSortPopWindow(tempList);
                popupWindow_depart.showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha((float) 0.5);
                layoutView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Starts a fresh task each time, reading the filter fields and pageNo as they are when it
     * runs.
     */
    private void taskGetData() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }


    /**
     * Builds a full-width, focusable popup over list. A pick re-marks the selection, shortens the
     * label to 4 characters, stores the item's index and reloads page one.
     */
    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> list) {

        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView sort_recyclerView = view.findViewById(R.id.depart_recyclerView);
        //创建并设置PopupWindow
        final PopupWindow popupWindow_depart = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow_depart.setOutsideTouchable(true);

        // A transparent background together with setOutsideTouchable lets a tap outside close the
        // popup.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow_depart.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, sort_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MySortAdapter mMySortAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);
        mMySortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int tPos) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                for (ChoiceItem vo : (ArrayList<ChoiceItem>) datas) {
                    vo.isChoice = false;
                }
                ChoiceItem vo = (ChoiceItem) datas.get(position);
                vo.isChoice = true;
                // The update runs only while the popup is showing, so a tap that arrives during
                // dismissal is ignored.
                if (popupWindow_depart.isShowing()) {
                    popupWindow_depart.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(vo.itemName, 4));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    orderByClause = vo.index;
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mMySortAdapter.setDatas(list);
        sort_recyclerView.setAdapter(mMySortAdapter);
        popupWindow_depart.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a pick or an outside tap, restoring the
                // arrow, label colour and overlay.
                iv_sort.setImageResource(R.drawable.common_iarrow_down);
                tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);
            }
        });
        return popupWindow_depart;
    }


    /**
     * Same popup layout as the sort list, filled with organisations; a pick sets orgId and reloads
     * page one, and the all-doctors entry's empty orgId clears the filter.
     */
    public PopupWindow createHospitalPopWindow(ArrayList<ConsultOrgVo> list) {

        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView hos_recyclerView = view.findViewById(R.id.depart_recyclerView);
        //创建并设置PopupWindow
        final PopupWindow popupWindow_hos = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow_hos.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow_hos.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, hos_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        final MyHosAdapter mMyHosAdapter = new MyHosAdapter(baseActivity, R.layout.item_hos_depart);

        mMyHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int tPos) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                for (ConsultOrgVo vo : (ArrayList<ConsultOrgVo>) datas) {
                    vo.isChoice = false;
                }
                ConsultOrgVo vo = (ConsultOrgVo) datas.get(position);
                vo.isChoice = true;
                if (popupWindow_hos.isShowing()) {
                    popupWindow_hos.dismiss();
                    orgId = vo.getOrgId();
                    tv_hospital.setText(StringUtil.getTextLimit(vo.getFullName(), 4));
                    tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mMyHosAdapter.setDatas(list);
        hos_recyclerView.setAdapter(mMyHosAdapter);
        popupWindow_hos.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_hospital.setImageResource(R.drawable.common_iarrow_down);
                tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });
        return popupWindow_hos;
    }

    /**
     * Highlights the row whose orgId equals the current filter, so it follows the last pick rather
     * than the isChoice flags; the context argument is not passed to super.
     */
    class MyHosAdapter extends CommonAdapter<ConsultOrgVo> {

        public MyHosAdapter(Context context, int layoutId) {
            super(layoutId);

        }

        @Override
        protected void convert(ViewHolder holder, ConsultOrgVo item, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_right = (ImageView) holder.getView(R.id.iv_right);
            // Calls equals on the item's orgId, so every entry must have a non-null orgId; the
            // synthetic all-doctors entry uses an empty one.
            if (item.getOrgId().equals(orgId)) {
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.getFullName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike MyHosAdapter, highlights by each item's isChoice flag, which the sort click handlers
     * set.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutId) {
            super(layoutId);

        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem item, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            ImageView iv_right = (ImageView) holder.getView(R.id.iv_right);
            if (item.isChoice) {
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.itemName));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fetches one page of return-visit doctors and merges it into the adapter according to pageNo.
     */
    private class GetDataTask
            extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {
            // The request body is a one-element list holding the parameter map, with paging values
            // sent as strings.
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            if (mPatientVo != null) {//患者信息
                // The patient id is sent only when a choosePatient extra was passed.
                map.put("mpiId", mPatientVo.getMpiId());
            }
            map.put("orgId", orgId);//机构
            // The department filter is taken from the personRecard extra on every request.
            map.put("standardDeptId", mRecordListBean.getStandardDeptId());//科室
            map.put("consultType", "returnVisit");//只查询复诊医生
            map.put("doctorLevel", doctorLevel);//门诊类型 问医生的顺序 默认为空
            map.put("orderByClause", orderByClause);
            map.put("queryContent", queryContent);

            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            list.add(map);
            return HttpApi2.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.returnVisit", "queryReturnVisitDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null) {//医生列表数据


                        // Listeners are attached only after a successful response, so the filter
                        // rows do nothing before the first page arrives.
                        setClick();
                        if (result.data.getDoctorConfigExts() != null && result.data.getDoctorConfigExts().size() > 0) {
                            restoreView();
                            // Footer state is 1 when the page came back full and 3 when it came
                            // back short; with pageSize 10, a page of 7 rows gives 3.
                            loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                            // Page one replaces the adapter data; later pages are appended.
                            if (pageNo == 1) {
                                mRevisitChooseDocAdapter.setDatas(result.data.getDoctorConfigExts());
                            } else {
                                mRevisitChooseDocAdapter.addDatas(result.data.getDoctorConfigExts());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else {//空数据页面
                            // An empty first page clears the list and shows the empty view; an
                            // empty later page only sets the footer to 3.
                            if (isFirstPage()) {
                                mRevisitChooseDocAdapter.clear();
                                showEmptyView();
                            } else {
                                loadView.setState(3);
                            }
                        }
                    }
                } else {//数据请求异常
                    // Any statue other than 1 shows the error view.
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }


    /**
     * Fetches the organisation list once, caches it in orgList and opens the hospital popup.
     */
    private class GetOrgDataTask
            extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultOrgVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultOrgVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add("");
            return HttpApi2.parserArray(ConsultOrgVo.class, "*.jsonRequest", "pcn.consult", "queryConsultOrg", list);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultOrgVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The all-doctors entry has an empty orgId and starts out chosen, and it is
                    // put at index 0 of the cached list.
                    ConsultOrgVo vo = new ConsultOrgVo();
                    vo.setFullName("全部医生");
                    vo.setOrgId("");
                    vo.isChoice = true;
                    // When the server returns no organisations, orgList stays as it was and no
                    // popup opens.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        orgList = result.list;
                        orgList.add(0, vo);
                        PopupWindow popupWindow_hos = createHospitalPopWindow(orgList);

                        popupWindow_hos.showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        layoutView.setAlpha((float) 0.5);
                        layoutView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure only the server message is shown, and orgList stays empty, so the
                    // next tap fetches again.
                    ToastUtil.showShort(result.message);
                }
            }
        }
    }


    /**
     * Hides the soft keyboard for the focused view; does nothing when no view has focus.
     */
    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();

        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the latest data task and org task through AsyncTaskUtil when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mGetOrgDataTask);
    }


}
