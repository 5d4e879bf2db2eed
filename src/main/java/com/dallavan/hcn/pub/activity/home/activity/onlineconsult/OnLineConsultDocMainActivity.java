/*
 * Shows a paged list of online-consultation doctors, with four drop-down filters (hospital,
 * department, consult type with doctor title, and sort order) and a row of department shortcut
 * tiles. Every list load goes through taskGetData and GetDataTask, which send the current filter
 * fields with pageNo and pageSize to queryDeptAndDoctor, then replace or append the list depending
 * on pageNo. Each filter popup writes its choice into a shared field (orgId, standardDeptId,
 * consultType, doctorLevel or orderByClause) and calls onRefresh, which goes back to page 1 and
 * reloads. The filter bar's click handlers are attached by setClick only after a successful
 * response that carries data. The department list from that response is cached in deptDataList,
 * and the hospital list is fetched by GetOrgDataTask only while orgList is still empty.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHotDocAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultOrgVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:在线咨询—选择医生首页
 */
public class OnLineConsultDocMainActivity extends BaseRecyclerViewActivity {
    /**
     * Search box used as a button: setClick makes a tap open the search screen instead of typing
     * here.
     */
    private EditText edt_appoint_search;
    private ImageView iv_clear;
    private LinearLayout ll_search;
    /**
     * Holds the department shortcut tiles. createTopAppView clears and refills it on every
     * response that carries a non-empty department list.
     */
    private LinearLineWrapLayout layItem;

    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;

    /**
     * Header labels of the four filters. Each turns to actionbar_bg while its popup is open and
     * goes back to black_text_3 in that popup's dismiss listener.
     */
    private TextView tv_hospital, tv_depart, tv_choose, tv_sort;
    private ImageView iv_hospital, iv_depart, iv_choose, iv_sort;
    /**
     * Tap targets of the four filters. Their listeners are attached only by setClick.
     */
    private LinearLayout ll_hospital, ll_depart, ll_choose, ll_sort;
    /**
     * Anchor for every popup: each one is shown with showAsDropDown below this bar.
     */
    private LinearLayout doc_filter_container;
    /**
     * Buttons inside the choose popup. They are reassigned each time createChoosePopWindow
     * inflates a new layout, so they stay null until the first choose popup is built and
     * afterwards point at the most recently built popup.
     */
    private RadioButton tv_ctype_unlimit, tv_ctype_tuwen, tv_ctype_dianhua, tv_ctype_shipin, tv_fzpy, tv_clinick;
    private RadioButton tv_docctype_unlimit, tv_docctype_archiater, tv_docctype_associate, tv_docctype_visiting_staff, tv_docctype_doc_teacher, tv_docctype_doc;

    private RecyclerView recyclerview;

    /**
     * This wrapper, not the inner adapter, is the adapter set on recyclerview, so change
     * notifications after a load are sent to it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;

    private OnlineHotDocAdapter mOnlineHotDocAdapter;
    /**
     * Load-more footer. GetDataTask sets its state, and onLoadMoreRequested asks canLoad before
     * raising pageNo.
     */
    private LoadMoreView loadView;

    /**
     * Used by createAppView to inflate the shortcut tiles.
     */
    private LayoutInflater mLayoutInflater;
    private GetOrgDataTask mGetOrgDataTask;
    /**
     * Holds only the most recently started list task; taskGetData replaces it on every call.
     */
    private GetDataTask mGetDataTask;
    /**
     * Filter values sent with every list request. The empty string is what the 不限, 全部科室 and 全部医生
     * choices write, and it is also the starting value.
     */
    private String orgId = "";
    private String standardDeptId = "";
    private String consultType = "";
    private String doctorLevel = "";
    /**
     * Starts at "0" and is replaced by the index of the sort item the user picks.
     */
    private String orderByClause = "0";

    /**
     * Starts empty and non-null. While it stays empty, a tap on the hospital filter runs
     * GetOrgDataTask instead of opening a popup.
     */
    private ArrayList<ConsultOrgVo> orgList = new ArrayList<>();
    /**
     * Null until a response carries departments. After that it holds the 全部科室 entry at index 0
     * followed by the server's departments; the department filter does nothing while it is null or
     * empty.
     */
    private ArrayList<ConsultDepartDepartVo> deptDataList;
    /**
     * Dimming overlay shown at alpha 0.5 while any popup is open. Each popup's dismiss listener
     * hides it again.
     */
    private View layoutView;


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医生");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. initView must follow setContentView so findViewById
        // can reach the layout's views, and initRcyclerView needs the recyclerview found by
        // initView. frame.setEnabled(false) must come after initPtrFrameLayout so it acts on the
        // frame that call prepared. taskGetData then starts the first load using the initial
        // pageNo from the base class.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_main_new);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        frame.setEnabled(false);
        initRcyclerView();
        taskGetData();
    }

    /**
     * Called from GetDataTask.onPostExecute after each successful response with data, so the
     * search box and filter bar do nothing until the first such response arrives. Calling it again
     * sets the same listeners over the old ones.
     */
    private void setClick() {
        EffectUtil.addClickEffect(edt_appoint_search);
        edt_appoint_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, OnLineConsultSearchActivity.class);
                // Passed to the search screen as the "title" extra. It is the same text that
                // initView sets as this box's hint.
                String title = "请输入医院、科室、医生搜索";

                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(ll_hospital);
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hospital.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // With a cached hospital list the popup is built right away from orgList.
                // Otherwise GetOrgDataTask fetches the list and opens the popup itself once the
                // list arrives.
                if (orgList != null & orgList.size() > 0) {
                    PopupWindow hospitalPopView = createHospitalPopWindow(orgList);
                    hospitalPopView.showAsDropDown(doc_filter_container);
                    iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                } else {
                    mGetOrgDataTask = new GetOrgDataTask();
                    mGetOrgDataTask.execute();
                }
            }
        });
        EffectUtil.addClickEffect(ll_depart);
        ll_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only after a response has filled deptDataList. Before that a tap changes
                // nothing, not even the label color.
                if (deptDataList != null && deptDataList.size() > 0) {
                    tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    PopupWindow deptPopView = createDepartPopWindow(deptDataList);
                    deptPopView.showAsDropDown(doc_filter_container);
                    iv_depart.setImageResource(R.drawable.common_iarrow_up);
                    layoutView.setAlpha(0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }
            }
        });
        EffectUtil.addClickEffect(ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs no fetched data. The popup is rebuilt on every tap and restyles its
                // buttons from the current consultType and doctorLevel.
                tv_choose.setTextColor(getResources().getColor(R.color.actionbar_bg));
                PopupWindow choosePopView = createChoosePopWindow();
                choosePopView.showAsDropDown(doc_filter_container);
                iv_choose.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
        EffectUtil.addClickEffect(ll_sort);
        ll_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sort.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // Sort options come from ModelCache's sort title list, and a picked item's index
                // becomes orderByClause.
                PopupWindow deptPopView = createSortPopWindow(ModelCache.getInstance().getSortTitleList());
                deptPopView.showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onRefresh() {
        // onRefresh reloads the first page with whatever the filter fields currently hold.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // True while the adapter is missing or holds no doctors. It reads the inner adapter, so
        // the load-more footer row is not counted.
        return mOnlineHotDocAdapter == null || mOnlineHotDocAdapter.isEmpty();
    }

    private void initView() {
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        layItem = (LinearLineWrapLayout) findViewById(R.id.layItem);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        iv_hospital = (ImageView) findViewById(R.id.iv_hospital);

        tv_depart = (TextView) findViewById(R.id.tv_depart);
        iv_depart = (ImageView) findViewById(R.id.iv_depart);

        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);

        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);

        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);

        ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
        ll_depart = (LinearLayout) findViewById(R.id.ll_depart);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);


        // The same text is sent as the search screen's title when the box is tapped.
        String title = "请输入医院、科室、医生搜索";
        edt_appoint_search.setHint(title);

    }

    /**
     * Rebuilds the shortcut row from scratch: one tile per department, in server order, and a
     * final 更多 tile. Every tile is given a fifth of the screen width.
     */
    void createTopAppView(List<ConsultDepartDepartVo> deptList) {
        layItem.removeAllViews();
        // Integer division of the screen width. Example: a 1080-pixel-wide screen gives 1080 / 5 =
        // 216 pixels per tile.
        int layWidth = AppApplication.getWidthPixels() / 5;
        for (int i = 0; i < deptList.size(); i++) {
            final ConsultDepartDepartVo item = deptList.get(i);
            Intent intent = new Intent(baseContext, OnLineDepartConsultActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("dataList", (Serializable) deptList);
            layItem.addView(createAppView(item.getConsultDeptName(), item.geDrawableIamge(), item.getStandardDeptId(), intent, layWidth));
        }
        Intent intent = new Intent(baseContext, OnLineMoreDepartActivity.class);
        intent.putExtra("dataList", (Serializable) deptList);
        // The 更多 tile carries an empty department id. Its click handler picks its branch by the
        // title, not by this id.
        layItem.addView(createAppView("更多", R.drawable.zxwz_icon_more, "", intent, layWidth));
    }

    /**
     * Inflates one tile with the given width, label and icon. On click, the tile titled 更多 opens
     * the department popup, any other title applies mStandardDeptId as the department filter and
     * reloads, and a null intent shows a 开发中... toast instead.
     */
    View createAppView(final String title, int icon, final String mStandardDeptId, final Intent intent, int laywidth) {
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app_new, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TextView indexText = (TextView) view.findViewById(R.id.indexText);
        indexText.setText(title);
        ImageView index = (ImageView) view.findViewById(R.id.index);
        index.setImageResource(icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (intent != null) {
                    if (title.equals("更多")) {
                        if (deptDataList != null && deptDataList.size() > 0) {
                            // The department filter is kept when the popup opens, so
                            // MyDepartAdapter highlights the row of the current department. No reload
                            // happens until a row is picked.
                            tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                            PopupWindow deptPopView = createDepartPopWindow(deptDataList);
                            deptPopView.showAsDropDown(doc_filter_container);
                            iv_depart.setImageResource(R.drawable.common_iarrow_up);
                            layoutView.setAlpha(0.5f);
                            layoutView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A tile pick skips the popup, so the isChoice flags in deptDataList stay
                        // as they were. MyDepartAdapter highlights by comparing standardDeptId, so
                        // the popup still marks the row for this department.
                        standardDeptId = mStandardDeptId;
                        // The header shows the department name passed through
                        // StringUtil.getTextLimit with a limit of 4.
                        tv_depart.setText(StringUtil.getTextLimit(title, 4));
                        tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                        onRefresh();
                    }
                } else {
                    Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        EffectUtil.addClickEffect(view);
        return view;
    }

    private void initRcyclerView() {
        // Sets up a vertical list with thin dividers for the doctor rows.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        mOnlineHotDocAdapter = new OnlineHotDocAdapter(baseActivity, R.layout.online_layout_hot_doctor_main_item);
        loadView = new LoadMoreView(baseContext);
        // Retry reruns taskGetData with pageNo unchanged, so the same page is requested again.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper<>(mOnlineHotDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        // pageNo is raised only when loadView.canLoad() allows it. The raised pageNo makes
        // onPostExecute append the new rows instead of replacing the list.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        // 设置适配器
        recyclerview.setAdapter(mLoadMoreWrapper);
        // A row tap opens the doctor detail screen and passes the tapped ConsultHotDoctorVo as the
        // "item" extra.
        mOnlineHotDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultHotDoctorVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultHotDoctorVo> datas, int position) {
                ConsultHotDoctorVo item = datas.get(position);
                Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultHotDoctorVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ConsultHotDoctorVo o, int position, int tPos) {

            }
        });
    }

    /**
     * Creates a new task for every load, because an AsyncTask instance can be executed only once.
     */
    private void taskGetData() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    /**
     * Loads one page of doctors. It shows the loading dialog first, builds the request from the
     * filter fields on a background thread, then updates the list, the footer and the department
     * data on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {

            // The service takes a list of arguments, and here that list holds one map with all
            // filters and paging values. Every value is a string, so page 2 is sent as "2".
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", orgId);
            map.put("standardDeptId", standardDeptId);
            map.put("consultType", consultType);
            map.put("doctorLevel", doctorLevel);
            map.put("orderByClause", orderByClause);
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            list.add(map);

            // Calls queryDeptAndDoctor of pcn.consult. The reply is parsed into a
            // ConsultDocWithDepartVo that holds both the doctor page and the department list.
            return HttpApi2.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.consult", "queryDeptAndDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            // The dialog is closed before any checks, so it goes away on every outcome, including
            // a null result, where nothing else changes.
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 is the success case here. Any other value shows the error view.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null) {
                        // Listeners are attached here rather than in onCreate, so the filters
                        // respond only after data has loaded.
                        setClick();
                        List<ConsultHotDoctorVo> doctorConfigExts = result.data.getDoctorConfigExts();
                        if (doctorConfigExts != null && result.data.getDoctorConfigExts().size() > 0) {
                            restoreView();
                            // A full page is treated as possibly having more, and a shorter one
                            // marks the end. Example: if pageSize is 10, 10 doctors set state 1
                            // and 7 doctors set state 3.
                            loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                            // Page 1 replaces the list. This covers the first load and every
                            // onRefresh after a filter change; later pages append.
                            if (pageNo == 1) {
                                mOnlineHotDocAdapter.setDatas(result.data.getDoctorConfigExts());
                            } else {
                                mOnlineHotDocAdapter.addDatas(result.data.getDoctorConfigExts());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the doctors of the previous filter, so
                            // they do not linger, and then shows the empty view. An empty later
                            // page only sets footer state 3.
                            if (isFirstPage()) {
                                mOnlineHotDocAdapter.clear();
                                showEmptyView();
                            } else {
                                loadView.setState(3);
                            }
                        }

                        // Extra entry with an empty department id, so picking it clears the
                        // department filter.
                        ConsultDepartDepartVo mConsultDepartDepartVo = new ConsultDepartDepartVo();
                        mConsultDepartDepartVo.setConsultDeptName("全部科室");
                        mConsultDepartDepartVo.setStandardDeptId("");
                        mConsultDepartDepartVo.isChoice = true;

                        // Department data changes only when the response carries a non-empty list;
                        // otherwise the old tiles and popup list stay. The tiles get the plain
                        // server list, and the popup list gets 全部科室 in front of it.
                        if (result.data.getDeptList() != null && result.data.getDeptList().size() > 0) {

                            createTopAppView(result.data.getDeptList());
                            // A new list is built on each load, so 全部科室 is added once and does not
                            // pile up across loads.
                            deptDataList = new ArrayList<>();
                            deptDataList.addAll(result.data.getDeptList());
                            deptDataList.add(0, mConsultDepartDepartVo);
                        }
                    }
                } else {
                    // The error view is shown for a non-success status, and refreshComplete still
                    // runs to end the refresh state.
                    showErrorView();
                    refreshComplete();
                }
            }
        }

    }


    /**
     * 自定义选择框的弹出布局
     */
    public PopupWindow createChoosePopWindow() {
        // Builds a fresh consult-type and doctor-title popup on each call. It rebinds the radio
        // button fields to this layout, restyles them from the current filter values, and adds
        // listeners that write consultType and doctorLevel.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_layout_choose_item, null);

        final TextView tv_consult_type = (TextView) view.findViewById(R.id.tv_consult_type);
        final MutilRadioGroup rg_consult = (MutilRadioGroup) view.findViewById(R.id.rg_consult);

        final TextView tv_doc_type = (TextView) view.findViewById(R.id.tv_doc_type);
        final MutilRadioGroup rg_doc = (MutilRadioGroup) view.findViewById(R.id.rg_doc);

        // These fields must be bound before setInitChooseBgWithTextColor and the two styling
        // methods run, because those methods style these buttons.
        tv_ctype_unlimit = (RadioButton) view.findViewById(R.id.tv_ctype_unlimit);
        tv_ctype_tuwen = (RadioButton) view.findViewById(R.id.tv_ctype_tuwen);
        tv_ctype_dianhua = (RadioButton) view.findViewById(R.id.tv_ctype_dianhua);
        tv_ctype_shipin = (RadioButton) view.findViewById(R.id.tv_ctype_shipin);
        tv_fzpy = (RadioButton) view.findViewById(R.id.tv_fzpy);
        tv_clinick = (RadioButton) view.findViewById(R.id.tv_clinick);

        tv_docctype_unlimit = (RadioButton) view.findViewById(R.id.tv_docctype_unlimit);
        tv_docctype_archiater = (RadioButton) view.findViewById(R.id.tv_docctype_archiater);
        tv_docctype_associate = (RadioButton) view.findViewById(R.id.tv_docctype_associate);
        tv_docctype_visiting_staff = (RadioButton) view.findViewById(R.id.tv_docctype_visiting_staff);
        tv_docctype_doc_teacher = (RadioButton) view.findViewById(R.id.tv_docctype_doc_teacher);
        tv_docctype_doc = (RadioButton) view.findViewById(R.id.tv_docctype_doc);

        TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);


        // The popup is focusable (last argument true), accepts outside touches, and has a
        // transparent background, so a tap outside closes it. All four popups use this same setup.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);


        // Restyles the buttons from the existing filter values, so reopening the popup shows the
        // earlier choice highlighted.
        setInitChooseBgWithTextColor();

        // Each check writes consultType at once and restyles the buttons, but nothing reloads
        // until 完成. If the popup is dismissed by an outside tap, the new value stays in
        // consultType and is sent with the next load.
        rg_consult.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_ctype_unlimit:
                        tv_consult_type.setText("咨询类型: 不限");
                        consultType = "";
                        setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_ctype_tuwen:
                        tv_consult_type.setText("咨询类型: 图文咨询");
                        // The strings written in this switch are the consultType values the
                        // request carries.
                        consultType = "imageAble";
                        setConsultTypeBgWithTextColor(false, true, false, false, false, false);

                        break;
                    case R.id.tv_ctype_dianhua:
                        tv_consult_type.setText("咨询类型: 电话咨询");
                        consultType = "telephone";
                        setConsultTypeBgWithTextColor(false, false, true, false, false, false);

                        break;
                    case R.id.tv_ctype_shipin:
                        tv_consult_type.setText("咨询类型: 视频咨询");
                        consultType = "video";
                        setConsultTypeBgWithTextColor(false, false, false, true, false, false);

                        break;
                    case R.id.tv_fzpy:
                        tv_consult_type.setText("咨询类型: 复诊配药");
                        consultType = "returnVisit";
                        setConsultTypeBgWithTextColor(false, false, false, false, true, false);

                        break;
                    case R.id.tv_clinick:
                        tv_consult_type.setText("咨询类型: 云诊室");
                        consultType = "cloudClinic";
                        setConsultTypeBgWithTextColor(false, false, false, false, false, true);

                        break;
                }
            }
        });

        // Same pattern for doctor title: each button writes a fixed code string into doctorLevel,
        // and 不限 writes the empty string.
        rg_doc.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.tv_docctype_unlimit:
                        tv_doc_type.setText("医生职称: 不限");
                        doctorLevel = "";
                        setDocTitleBgWithTextColor(true, false, false, false, false, false);
                        break;
                    case R.id.tv_docctype_archiater:
                        tv_doc_type.setText("医生职称: 主任医师");
                        doctorLevel = "231";
                        setDocTitleBgWithTextColor(false, true, false, false, false, false);

                        break;
                    case R.id.tv_docctype_associate:
                        tv_doc_type.setText("医生职称: 副主任医师");
                        doctorLevel = "232";
                        setDocTitleBgWithTextColor(false, false, true, false, false, false);

                        break;
                    case R.id.tv_docctype_visiting_staff:
                        tv_doc_type.setText("医生职称: 主治医师");
                        doctorLevel = "233";
                        setDocTitleBgWithTextColor(false, false, false, true, false, false);

                        break;
                    case R.id.tv_docctype_doc_teacher:
                        tv_doc_type.setText("医生职称: 医师");
                        doctorLevel = "234";
                        setDocTitleBgWithTextColor(false, false, false, false, true, false);

                        break;
                    case R.id.tv_docctype_doc:
                        tv_doc_type.setText("医生职称: 医生");
                        doctorLevel = "235";
                        setDocTitleBgWithTextColor(false, false, false, false, false, true);

                        break;
                }
            }
        });


        // Reset only clears the two fields, the labels and the styling. It neither closes the
        // popup nor reloads, so 完成 is still needed to apply it.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_consult_type.setText("咨询类型: 不限");
                consultType = "";
                setConsultTypeBgWithTextColor(true, false, false, false, false, false);
                tv_doc_type.setText("医生职称: 不限");
                doctorLevel = "";
                setDocTitleBgWithTextColor(true, false, false, false, false, false);
            }
        });
        // 完成 closes the popup and then reloads page 1 with consultType and doctorLevel as they now
        // stand.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));


                popupWindow.dismiss();

                onRefresh();
            }
        });

        // Runs on every dismissal, whether through 完成 or an outside tap. It resets the arrow and
        // label and hides the overlay.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });


        return popupWindow;
    }


    /**
     * Maps the current consultType and doctorLevel back to one highlighted button in each group. A
     * value outside the listed strings matches no branch, and the buttons then keep their layout
     * styling. Each branch assigns the value the field already holds, so the fields keep their
     * values.
     */
    private void setInitChooseBgWithTextColor() {
        if (consultType.equals("")) {
            consultType = "";
            setConsultTypeBgWithTextColor(true, false, false, false, false, false);
        } else if (consultType.equals("imageAble")) {
            consultType = "imageAble";
            setConsultTypeBgWithTextColor(false, true, false, false, false, false);
        } else if (consultType.equals("telephone")) {
            consultType = "telephone";
            setConsultTypeBgWithTextColor(false, false, true, false, false, false);
        } else if (consultType.equals("video")) {
            consultType = "video";
            setConsultTypeBgWithTextColor(false, false, false, true, false, false);
        } else if (consultType.equals("returnVisit")) {
            consultType = "returnVisit";
            setConsultTypeBgWithTextColor(false, false, false, false, true, false);
        } else if (consultType.equals("cloudClinic")) {
            consultType = "cloudClinic";
            setConsultTypeBgWithTextColor(false, false, false, false, false, true);
        }

        if (doctorLevel.equals("")) {
            doctorLevel = "";
            setDocTitleBgWithTextColor(true, false, false, false, false, false);
        } else if (doctorLevel.equals("231")) {
            doctorLevel = "231";
            setDocTitleBgWithTextColor(false, true, false, false, false, false);

        } else if (doctorLevel.equals("232")) {
            doctorLevel = "232";
            setDocTitleBgWithTextColor(false, false, true, false, false, false);

        } else if (doctorLevel.equals("233")) {
            doctorLevel = "233";
            setDocTitleBgWithTextColor(false, false, false, true, false, false);

        } else if (doctorLevel.equals("234")) {
            doctorLevel = "234";
            setDocTitleBgWithTextColor(false, false, false, false, true, false);

        } else if (doctorLevel.equals("235")) {
            doctorLevel = "235";
            setDocTitleBgWithTextColor(false, false, false, false, false, true);

        }
    }


    /**
     * Six flags, in button order: 不限, 图文, 电话, 视频, 复诊配药, 云诊室. A true flag gives actionbar_bg text
     * with the zxzx_bg_sx background, and false gives black_text_3 with the gray outline. Every
     * caller passes exactly one true, so (false, true, false, false, false, false) highlights only
     * 图文. The buttons must already be bound by createChoosePopWindow.
     */
    public void setConsultTypeBgWithTextColor(boolean unlimitFlag, boolean twFlag, boolean dhFlag, boolean spFlag, boolean fzpyFlag, boolean yzsFlag) {
        tv_ctype_unlimit.setTextColor(unlimitFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_unlimit.setBackgroundResource(unlimitFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_ctype_tuwen.setTextColor(twFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_tuwen.setBackgroundResource(twFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_ctype_dianhua.setTextColor(dhFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_dianhua.setBackgroundResource(dhFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_ctype_shipin.setTextColor(spFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_shipin.setBackgroundResource(spFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_fzpy.setTextColor(fzpyFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_fzpy.setBackgroundResource(fzpyFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_clinick.setTextColor(yzsFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_clinick.setBackgroundResource(yzsFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

    }

    /**
     * Six flags, in button order: 不限 followed by the five titles. Styling works as for consult
     * type: the caller's one true flag gets actionbar_bg text and zxzx_bg_sx, and the rest get
     * black_text_3 with the gray outline. This also needs the buttons bound by
     * createChoosePopWindow.
     */
    public void setDocTitleBgWithTextColor(boolean unlimitFlag, boolean archiaterFlag, boolean associateFlag, boolean staffFlag, boolean docTFlag, boolean docFlag) {
        tv_docctype_unlimit.setTextColor(unlimitFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_unlimit.setBackgroundResource(unlimitFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_archiater.setTextColor(archiaterFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_archiater.setBackgroundResource(archiaterFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_associate.setTextColor(associateFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_associate.setBackgroundResource(associateFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_visiting_staff.setTextColor(staffFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_visiting_staff.setBackgroundResource(staffFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_doc_teacher.setTextColor(docTFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc_teacher.setBackgroundResource(docTFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);

        tv_docctype_doc.setTextColor(docFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc.setBackgroundResource(docFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * 自定义选择框的弹出布局
     */
    public PopupWindow createHospitalPopWindow(ArrayList<ConsultOrgVo> list) {
        // Shows the given hospitals in a drop-down list. A pick sets orgId, writes the shortened
        // name into the header and reloads page 1.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);

        RecyclerView hos_recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);

        RecyclerViewUtil.initLinearV(baseContext, hos_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyHosAdapter mMyHosAdapter = new MyHosAdapter(baseActivity, R.layout.item_hos_depart);

        mMyHosAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultOrgVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultOrgVo> datas, int position) {

                // Every flag is cleared before the tapped row is marked, so exactly one item
                // carries isChoice; MyHosAdapter itself highlights by orgId.
                for (ConsultOrgVo item : datas) {
                    item.isChoice = false;
                }
                final ConsultOrgVo item = datas.get(position);
                item.isChoice = true;

                // Acts only while the popup is showing. Dismissing first lets the dismiss listener
                // reset the arrow, color and overlay, and then the header gets the new name and
                // the reload starts.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    orgId = item.getOrgId();
                    tv_hospital.setText(StringUtil.getTextLimit(item.getFullName(), 4));
                    tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ConsultOrgVo o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultOrgVo> datas, int position) {
                return false;
            }
        });

        // The list passed in here is the cached orgList, with 全部医生 at index 0.
        mMyHosAdapter.setDatas(list);
        hos_recyclerView.setAdapter(mMyHosAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_hospital.setImageResource(R.drawable.common_iarrow_down);
                tv_hospital.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });


        return popupWindow;
    }

    /**
     * 自定义选择框的弹出布局
     */
    public PopupWindow createDepartPopWindow(ArrayList<ConsultDepartDepartVo> list) {
        // Shows the departments in a drop-down list. A pick sets standardDeptId, writes the
        // shortened name into the header and reloads page 1.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);

        RecyclerView dept_recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);

        RecyclerViewUtil.initLinearV(baseContext, dept_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MyDepartAdapter mMyDeptAdapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);

        mMyDeptAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ConsultDepartDepartVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDepartDepartVo> datas, int position) {

                // Every flag is cleared before the tapped row is marked. MyDepartAdapter
                // highlights by standardDeptId rather than by this flag.
                for (ConsultDepartDepartVo item : datas) {
                    item.isChoice = false;
                }
                final ConsultDepartDepartVo item = datas.get(position);
                item.isChoice = true;

                // Same order as the hospital popup: dismiss, then update the filter and label,
                // then onRefresh.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    standardDeptId = item.getStandardDeptId();
                    tv_depart.setText(StringUtil.getTextLimit(item.getConsultDeptName(), 4));
                    tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ConsultDepartDepartVo o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ConsultDepartDepartVo> datas, int position) {
                return false;
            }
        });

        mMyDeptAdapter.setDatas(list);
        dept_recyclerView.setAdapter(mMyDeptAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_depart.setImageResource(R.drawable.common_iarrow_down);
                tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });


        return popupWindow;
    }


    /**
     * 自定义选择框的弹出布局
     */
    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> list) {
        // Shows the sort options in a drop-down list. A pick writes the item's index into
        // orderByClause and reloads page 1.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);

        RecyclerView sort_recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);

        RecyclerViewUtil.initLinearV(baseContext, sort_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);
        MySortAdapter mMySortAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);

        mMySortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ChoiceItem>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ChoiceItem> datas, int position) {

                // Every flag is cleared before the tapped row is marked. MySortAdapter reads this
                // flag for its highlight.
                for (ChoiceItem item : datas) {
                    item.isChoice = false;
                }

                final ChoiceItem item = datas.get(position);
                item.isChoice = true;

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();

                    tv_sort.setText(StringUtil.getTextLimit(item.itemName, 4));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    // The item's index becomes the sort value sent as orderByClause.
                    orderByClause = item.index;
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, ChoiceItem o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ChoiceItem> datas, int position) {
                return false;
            }
        });

        mMySortAdapter.setDatas(list);
        sort_recyclerView.setAdapter(mMySortAdapter);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_sort.setImageResource(R.drawable.common_iarrow_down);
                tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                layoutView.setVisibility(View.GONE);

            }
        });


        return popupWindow;
    }


    /**
     * Highlights the row whose isChoice flag is set, while the hospital and department adapters
     * compare ids instead. iv_right is made INVISIBLE, which hides it but keeps its space in the
     * row.
     */
    class MySortAdapter extends CommonAdapter<ChoiceItem> {

        public MySortAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ChoiceItem item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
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
     * Highlights the row whose standardDeptId equals the current filter. With no department
     * filter, the 全部科室 row, whose id is empty, is the one that matches.
     */
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {

        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            if (item.getStandardDeptId().equals(standardDeptId)) {
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.getConsultDeptName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Highlights the row whose orgId equals the current filter. With no hospital filter, the 全部医生
     * row, whose orgId is empty, matches.
     */
    class MyHosAdapter extends CommonAdapter<ConsultOrgVo> {

        public MyHosAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultOrgVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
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
     * Fetches the hospitals offered for consultation with queryConsultOrg. On success with at
     * least one hospital, it caches them in orgList with 全部医生 at index 0 and opens the hospital
     * popup.
     */
    private class GetOrgDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultOrgVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultOrgVo>> doInBackground(Void... params) {

            List<Object> list = new ArrayList<Object>();
            // A single empty-string argument is the whole parameter list of this request.
            list.add("");
            return HttpApi2.parserArray(ConsultOrgVo.class, "*.jsonRequest", "pcn.consult", "queryConsultOrg", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultOrgVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {

                    // Extra entry with an empty orgId, so picking it clears the hospital filter.
                    ConsultOrgVo vo = new ConsultOrgVo();
                    vo.setFullName("全部医生");
                    vo.setOrgId("");
                    vo.isChoice = true;


                    // A missing or empty list opens no popup and leaves orgList empty, so the next
                    // tap on the hospital filter fetches again.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        orgList = result.list;
                        // The entry is inserted into the response list that orgList now holds.
                        // This happens once per fetch, and a fetch runs only while orgList is
                        // empty.
                        orgList.add(0, vo);

                        PopupWindow hospitalPopView = createHospitalPopWindow(orgList);
                        hospitalPopView.showAsDropDown(doc_filter_container);
                        iv_hospital.setImageResource(R.drawable.common_iarrow_up);
                        layoutView.setAlpha(0.5f);
                        layoutView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success statue shows the server's message as a short toast, and
                    // orgList stays as it was.
                    ToastUtil.showShort(result.message);
                }
            }
        }

    }

}
