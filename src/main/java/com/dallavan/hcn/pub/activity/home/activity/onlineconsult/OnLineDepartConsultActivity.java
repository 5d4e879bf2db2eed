/*
 * Shows a paged list of doctors for online consultation that can be filtered by department,
 * consultation type and doctor title, and sorted. onCreate reads an optional department ("item")
 * and hospital ("hos") from the Intent, binds the views, sets up the list behind a load-more
 * footer and starts GetDataTask. GetDataTask sends the shared filter fields and paging values to
 * queryDeptAndDoctor. Each of the three header buttons opens a PopupWindow; a choice there writes
 * one filter field and calls onRefresh, which reloads from page 1. The department list shown in
 * its popup comes from the same response, so the header clicks are wired only after a successful
 * load.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineHotDocAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDepartDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocWithDepartVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MutilRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 【科室会诊】
 */

public class OnLineDepartConsultActivity extends BaseRecyclerViewActivity {

    /**
     * Dimming overlay behind the popups. Each header click shows it at 0.5 alpha, and each popup's
     * dismiss listener hides it again.
     */
    private View layoutView;
    private LinearLayout ll_hospital, ll_depart, ll_choose, ll_sort, doc_filter_container;
    private TextView tv_depart, tv_choose, tv_sort;
    private ImageView iv_depart, iv_choose, iv_sort;
    private RecyclerView recyclerview;
    /**
     * These are re-bound every time createChoosePopWindow inflates a new layout. The two styling
     * helpers act on whichever popup was built most recently, so they must not run before the
     * first choose popup exists.
     */
    private RadioButton tv_ctype_unlimit, tv_ctype_tuwen, tv_ctype_dianhua, tv_ctype_shipin, tv_docctype_unlimit, tv_docctype_archiater, tv_docctype_associate, tv_docctype_visiting_staff, tv_docctype_doc_teacher, tv_docctype_doc;
    //科室 咨询类型 医生职称
    private String standardDeptId = "", consultType = "", doctorLevel = "", orderByClause = "0";
    /**
     * Adapter for the doctor rows. It is never attached to the RecyclerView directly; it is
     * reached through mLoadMoreWrapper.
     */
    private OnlineHotDocAdapter mOnlineHotDocAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Department list from the latest successful response, with a "全部科室" entry at index 0. It
     * stays null until a response carries at least one department, and while it is null the
     * department header opens nothing. A later response with no departments leaves the previous
     * list in place.
     */
    private ArrayList<ConsultDepartDepartVo> deptDataList;
    private GetDataTask mGetDataTask;
    /**
     * Footer of the load-more wrapper. canLoad() decides whether scrolling to the end requests the
     * next page, and its error listener retries the current page.
     */
    private LoadMoreView loadView;
    /**
     * This wrapper is what the RecyclerView holds, so onPostExecute notifies it rather than the
     * inner adapter.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Hospital passed as the "hos" extra. When it is null, the title falls back to a fixed text
     * and orgId is sent as an empty string.
     */
    private SearchItemVo searchItemVo;

    @Override
    public void findView() {
        // Runs after onCreate has read searchItemVo, so the title check sees the Intent value. The
        // back action closes the screen, and the search action opens OnLineConsultSearchActivity.
        findActionBar();
        if (searchItemVo == null) {
            actionBar.setTitle("在线咨询");
        } else {
            actionBar.setTitle(searchItemVo.getHospitalName());
        }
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

        actionBar.addAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent1 = new Intent(baseContext, OnLineConsultSearchActivity.class);
                startActivity(intent1);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });


    }

    /**
     * Department passed as the "item" extra. When present, it seeds standardDeptId and the
     * department header label, so the very first request is already filtered to that department.
     */
    private ConsultDepartDepartVo item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The extras are read before initView, because initView labels the
        // header from item. findView runs after searchItemVo is set. The list is built before
        // taskGetData, because onPostExecute uses the adapter, footer and wrapper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_depart_consult);
        mLayoutInflater = (LayoutInflater) getSystemService(OnLineDepartConsultActivity.LAYOUT_INFLATER_SERVICE);
        item = (ConsultDepartDepartVo) getIntent().getSerializableExtra("item");
        searchItemVo = (SearchItemVo) getIntent().getSerializableExtra("hos");
        if (item != null) {
            // Replaces the empty default, so the first request and MyDepartAdapter's highlight
            // both use this department id.
            standardDeptId = item.getStandardDeptId();
        }
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        // Disables the frame right after initPtrFrameLayout sets it up. Reloads here come from
        // filter changes, the footer retry and paging.
        frame.setEnabled(false);
        initRcyclerView();
        taskGetData();
    }

    /**
     * Wires the three header buttons. Each click recolours the header text, builds a new popup,
     * shows it below doc_filter_container, flips the arrow up and shows the overlay. This runs
     * after every successful response, and setOnClickListener replaces the previous listener each
     * time.
     */
    private void setClick() {
        EffectUtil.addClickEffect(ll_depart);
        ll_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_depart.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // Without a department list, a click only recolours the header text; no popup
                // opens and no dismiss listener resets the colour.
                if (deptDataList != null && deptDataList.size() > 0) {
                    PopupWindow departPopView = createDepartPopWindow(deptDataList);
                    departPopView.showAsDropDown(doc_filter_container);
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
                tv_choose.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The popup is rebuilt on every click. This re-binds the radio button fields and
                // restores the highlight from the current consultType and doctorLevel.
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
                // The sort options come from ModelCache's sort title list. The popup marks a
                // selection by setting isChoice on the items of the list it receives.
                PopupWindow departPopView = createSortPopWindow(ModelCache.getInstance().getSortTitleList());
                departPopView.showAsDropDown(doc_filter_container);
                iv_sort.setImageResource(R.drawable.common_iarrow_up);
                layoutView.setAlpha(0.5f);
                layoutView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo to 1 makes onPostExecute replace the list instead of appending to it.
        // Every popup that changes a filter ends with this call.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before initRcyclerView creates the adapter and when the adapter holds
        // no doctors.
        return mOnlineHotDocAdapter == null || mOnlineHotDocAdapter.isEmpty();
    }

    private void initView() {
        // This needs the content view, so it runs after setContentView.
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        iv_depart = (ImageView) findViewById(R.id.iv_depart);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        doc_filter_container = (LinearLayout) findViewById(R.id.doc_filter_container);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        layoutView = findViewById(R.id.layoutView);
        ll_depart = (LinearLayout) findViewById(R.id.ll_depart);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
        if (item != null) {
            // The name is shortened with getTextLimit(…, 6), the same limit applied when a
            // department is picked in the popup.
            tv_depart.setText(StringUtil.getTextLimit(item.getConsultDeptName(), 6));
        }
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        mOnlineHotDocAdapter = new OnlineHotDocAdapter(baseActivity, R.layout.online_layout_hot_doctor_main_item);
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // pageNo is not changed here, so a page that failed is requested again as the same
                // page rather than skipped.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mOnlineHotDocAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when the footer allows loading. The next page is then
                // appended in onPostExecute, because pageNo is no longer 1.
                if (loadView.canLoad()) {
                    pageNo += 1;
                    taskGetData();
                }
            }
        });


        recyclerview.setAdapter(mLoadMoreWrapper);
        mOnlineHotDocAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // datas holds the adapter's doctor items. The clicked doctor is passed as the
                // "item" extra to the detail screen.
                ConsultHotDoctorVo itemVo = (ConsultHotDoctorVo) datas.get(position);
                Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                intent.putExtra("item", itemVo);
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
    }

    /***
     * 筛选
     */
    public PopupWindow createChoosePopWindow() {
        // Inflates a fresh layout on every call. The radio button fields are re-pointed at this
        // instance, while the two labels and the groups stay local to it.
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_layout_choose_item, null);
        TextView tv_consult_type = (TextView) view.findViewById(R.id.tv_consult_type);
        MutilRadioGroup rg_consult = (MutilRadioGroup) view.findViewById(R.id.rg_consult);
        TextView tv_doc_type = (TextView) view.findViewById(R.id.tv_doc_type);
        MutilRadioGroup rg_doc = (MutilRadioGroup) view.findViewById(R.id.rg_doc);
        tv_ctype_unlimit = (RadioButton) view.findViewById(R.id.tv_ctype_unlimit);
        tv_ctype_tuwen = (RadioButton) view.findViewById(R.id.tv_ctype_tuwen);
        tv_ctype_dianhua = (RadioButton) view.findViewById(R.id.tv_ctype_dianhua);
        tv_ctype_shipin = (RadioButton) view.findViewById(R.id.tv_ctype_shipin);
        tv_docctype_unlimit = (RadioButton) view.findViewById(R.id.tv_docctype_unlimit);
        tv_docctype_archiater = (RadioButton) view.findViewById(R.id.tv_docctype_archiater);
        tv_docctype_associate = (RadioButton) view.findViewById(R.id.tv_docctype_associate);
        tv_docctype_visiting_staff = (RadioButton) view.findViewById(R.id.tv_docctype_visiting_staff);
        tv_docctype_doc_teacher = (RadioButton) view.findViewById(R.id.tv_docctype_doc_teacher);
        tv_docctype_doc = (RadioButton) view.findViewById(R.id.tv_docctype_doc);
        TextView tv_reset = (TextView) view.findViewById(R.id.tv_reset);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        // The popup is focusable and outside-touchable, and has a transparent background drawable,
        // so a touch outside the popup dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        // Restyles the buttons to match the current filter values before the listeners are
        // attached. It changes only colours and backgrounds.
        setInitChooseBgWithTextColor();
        // Each checked button writes the request value and restyles the group so exactly one
        // button is highlighted. For example, checking tv_ctype_shipin sets consultType to "video"
        // and passes (false, false, false, true). The field changes at once, but the list reloads
        // only on tv_complete. A choice followed by a tap outside still stays in consultType for
        // the next request.
        rg_consult.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tv_ctype_unlimit:
                        tv_consult_type.setText("咨询类型: 不限");
                        consultType = "";
                        setConsultTypeBgWithTextColor(true, false, false, false);
                        break;
                    case R.id.tv_ctype_tuwen:
                        tv_consult_type.setText("咨询类型: 图文咨询");
                        consultType = "imageAble";
                        setConsultTypeBgWithTextColor(false, true, false, false);
                        break;
                    case R.id.tv_ctype_dianhua:
                        tv_consult_type.setText("咨询类型: 电话咨询");
                        consultType = "telephone";
                        setConsultTypeBgWithTextColor(false, false, true, false);
                        break;
                    case R.id.tv_ctype_shipin:
                        tv_consult_type.setText("咨询类型: 视频咨询");
                        consultType = "video";
                        setConsultTypeBgWithTextColor(false, false, false, true);
                        break;
                }
            }
        });

        // Each title button writes a fixed code string to doctorLevel, and "不限" writes "". For
        // example, tv_docctype_associate sets "232" and passes the third flag as true. As with
        // consult type, the field changes immediately and the reload waits for tv_complete.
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

        // Puts both groups back to "不限" in the fields, labels and styling. It neither dismisses
        // the popup nor reloads; tv_complete does both.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_consult_type.setText("咨询类型: 不限");
                consultType = "";
                setConsultTypeBgWithTextColor(true, false, false, false);
                tv_doc_type.setText("医生职称: 不限");
                doctorLevel = "";
                setDocTitleBgWithTextColor(true, false, false, false, false, false);
            }
        });
        // Dismissing the popup also fires the dismiss listener, which hides the overlay. onRefresh
        // then loads page 1 with whatever consultType and doctorLevel now hold.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_choose.setImageResource(R.drawable.common_iarrow_down);
                tv_choose.setTextColor(getResources().getColor(R.color.black_text_3));
                popupWindow.dismiss();
                onRefresh();
            }
        });
        // Runs for every way the popup closes, including outside taps. This means the arrow, the
        // header colour and the overlay are reset even when no choice was made.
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
     * Maps the current filter strings back to the button to highlight. The assignments leave each
     * value as it was. A value matching none of the branches leaves that group styled as inflated.
     */
    private void setInitChooseBgWithTextColor() {
        if (consultType.equals("")) {
            consultType = "";
            setConsultTypeBgWithTextColor(true, false, false, false);
        } else if (consultType.equals("imageAble")) {
            consultType = "imageAble";
            setConsultTypeBgWithTextColor(false, true, false, false);
        } else if (consultType.equals("telephone")) {
            consultType = "telephone";
            setConsultTypeBgWithTextColor(false, false, true, false);
        } else if (consultType.equals("video")) {
            consultType = "video";
            setConsultTypeBgWithTextColor(false, false, false, true);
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
     * Takes one flag per button, in layout order. A flagged button gets actionbar_bg text and the
     * zxzx_bg_sx background; the others get black_text_3 text and the grey stroke shape. Every
     * caller here passes exactly one true flag.
     */
    public void setConsultTypeBgWithTextColor(boolean unlimitFlag, boolean twFlag, boolean dhFlag, boolean spFlag) {
        tv_ctype_unlimit.setTextColor(unlimitFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_unlimit.setBackgroundResource(unlimitFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_tuwen.setTextColor(twFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_tuwen.setBackgroundResource(twFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_dianhua.setTextColor(dhFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_dianhua.setBackgroundResource(dhFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_ctype_shipin.setTextColor(spFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_ctype_shipin.setBackgroundResource(spFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * The same rule as setConsultTypeBgWithTextColor, applied to the six title buttons in layout
     * order. The flag position matches the case order in the rg_doc listener.
     */
    public void setDocTitleBgWithTextColor(boolean unlimitFlag, boolean archiaterFlag, boolean associateFlag, boolean visiting_staffFlag, boolean doc_teacherFlag, boolean docFlag) {
        tv_docctype_unlimit.setTextColor(unlimitFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_unlimit.setBackgroundResource(unlimitFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_archiater.setTextColor(archiaterFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_archiater.setBackgroundResource(archiaterFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_associate.setTextColor(associateFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_associate.setBackgroundResource(associateFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_visiting_staff.setTextColor(visiting_staffFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_visiting_staff.setBackgroundResource(visiting_staffFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc_teacher.setTextColor(doc_teacherFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc_teacher.setBackgroundResource(doc_teacherFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
        tv_docctype_doc.setTextColor(docFlag ? getResources().getColor(R.color.actionbar_bg) : getResources().getColor(R.color.black_text_3));
        tv_docctype_doc.setBackgroundResource(docFlag ? R.drawable.zxzx_bg_sx : R.drawable.gray2_strolke_wihite_solid_corners_shape);
    }

    /**
     * Builds the department popup over the given list, which is deptDataList with its "全部科室" entry
     * first. A tap on an entry applies that department and reloads from page 1.
     */
    public PopupWindow createDepartPopWindow(ArrayList<ConsultDepartDepartVo> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView dept_recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, dept_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);

        MyDepartAdapter mMyDeptAdapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
        mMyDeptAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // isChoice moves to the tapped entry. MyDepartAdapter, however, highlights by
                // comparing ids with standardDeptId, not by this flag.
                for (ConsultDepartDepartVo item : (ArrayList<ConsultDepartDepartVo>) datas) {
                    item.isChoice = false;
                }
                ConsultDepartDepartVo item = (ConsultDepartDepartVo) datas.get(position);
                item.isChoice = true;
                // The filter is applied only while the popup is still showing. A tap that arrives
                // after dismissal changes nothing beyond the isChoice flags.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // The field is set before onRefresh so the request carries it. Picking "全部科室"
                    // sends an empty standardDeptId, because that entry was created with "".
                    standardDeptId = item.getStandardDeptId();
                    tv_depart.setText(StringUtil.getTextLimit(item.getConsultDeptName(), 6));
                    tv_depart.setTextColor(getResources().getColor(R.color.black_text_3));
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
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
     * Builds the sort popup over the given ChoiceItem list. A tap stores the item's index in
     * orderByClause, shows its name in the header and reloads from page 1.
     */
    public PopupWindow createSortPopWindow(ArrayList<ChoiceItem> list) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.online_recyclerview, null);
        RecyclerView sort_recyclerView = (RecyclerView) view.findViewById(R.id.depart_recyclerView);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        RecyclerViewUtil.initLinearV(baseContext, sort_recyclerView, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_0, R.dimen.dp0);

        MySortAdapter mMySortAdapter = new MySortAdapter(baseActivity, R.layout.item_hos_depart);
        mMySortAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Clears every flag, then sets the tapped one. MySortAdapter reads isChoice, so
                // the next popup built on this list highlights this entry.
                for (ChoiceItem item : (ArrayList<ChoiceItem>) datas) {
                    item.isChoice = false;
                }
                ChoiceItem item = (ChoiceItem) datas.get(position);
                item.isChoice = true;
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    tv_sort.setText(StringUtil.getTextLimit(item.itemName, 6));
                    tv_sort.setTextColor(getResources().getColor(R.color.black_text_3));
                    // Replaces the starting value "0". The new value is sent as orderByClause on
                    // the reload that follows.
                    orderByClause = item.index;
                    onRefresh();
                }
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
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

    private void taskGetData() {
        // An AsyncTask instance can be executed only once, so each load creates a new task.
        // mGetDataTask keeps a reference to the latest one.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    /**
     * Loads one page of doctors, plus the department list, for the current filters. It shows a
     * loading dialog while it runs, then fills or extends the list, or shows the empty or error
     * view.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocWithDepartVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDocWithDepartVo> doInBackground(Void... params) {
            // The API takes a list holding a single parameter map. Every value is a string, so
            // pageNo and pageSize are converted by concatenating with "".
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", searchItemVo == null ? "" : searchItemVo.getHospitalId());
            map.put("standardDeptId", standardDeptId);
            map.put("consultType", consultType);
            map.put("doctorLevel", doctorLevel);
            map.put("orderByClause", orderByClause);
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            list.add(map);
            // Calls the queryDeptAndDoctor method of pcn.consult, and parses the reply into
            // ConsultDocWithDepartVo.
            return HttpApi2.parserData(ConsultDocWithDepartVo.class, "*.jsonRequest", "pcn.consult", "queryDeptAndDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocWithDepartVo> result) {
            super.onPostExecute(result);
            // The dialog is closed before any checks. A null result therefore only closes the
            // dialog and skips refreshComplete and every view change.
            closeLoadingDialog();
            if (result != null) {
                // A statue other than 1 shows the error view. The footer state and the adapter
                // contents are left as they were.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data == null) {
                        return;
                    }
                    // Adds a synthetic "全部科室" entry with an empty id and isChoice set. It is
                    // placed at index 0 of the list object returned in the response.
                    ConsultDepartDepartVo mConsultDepartDepartVo = new ConsultDepartDepartVo();
                    mConsultDepartDepartVo.setConsultDeptName("全部科室");
                    mConsultDepartDepartVo.setStandardDeptId("");
                    mConsultDepartDepartVo.isChoice = true;
                    if (result.data.getDeptList() != null && result.data.getDeptList().size() > 0) {
                        deptDataList = (ArrayList<ConsultDepartDepartVo>) result.data.getDeptList();
                        deptDataList.add(0, mConsultDepartDepartVo);
                    }
                    // Wiring the headers only here ensures the department click sees the
                    // deptDataList just assigned.
                    setClick();
                    List<ConsultHotDoctorVo> doctorConfigExts = result.data.getDoctorConfigExts();
                    // An empty or missing doctor list on the first page clears the adapter and
                    // shows the empty view. On a later page it sets the footer to state 3, the
                    // same state a short page sets.
                    if (doctorConfigExts == null || result.data.getDoctorConfigExts().size() <= 0) {// 无数据
                        if (isFirstPage()) {
                            mOnlineHotDocAdapter.clear();
                            showEmptyView();
                        } else {
                            loadView.setState(3);
                        }
                    } else {
                        restoreView();
                        // A full page sets footer state 1, and a page shorter than pageSize sets
                        // state 3. For example, with a pageSize of 10, 10 doctors give 1 and 7
                        // doctors give 3.
                        loadView.setState(result.data.getDoctorConfigExts().size() >= pageSize ? 1 : 3);
                        // Page 1 replaces the data, so a filter change never mixes with results
                        // from the old filters. Later pages are appended.
                        if (pageNo == 1) {
                            mOnlineHotDocAdapter.setDatas(result.data.getDoctorConfigExts());
                        } else {
                            mOnlineHotDocAdapter.addDatas(result.data.getDoctorConfigExts());
                        }
                        // The wrapper is the adapter attached to the RecyclerView, so the change
                        // is announced through it.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }
        }
    }

    /**
     * Sort option rows. The text is highlighted when isChoice is set, and the right-hand icon is
     * always hidden. A null itemName shows through StringUtil.notNull.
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
     * Department rows. A row is highlighted when its id equals the current standardDeptId, so with
     * no department chosen the "全部科室" entry, whose id is "", is the one highlighted.
     */
    class MyDepartAdapter extends CommonAdapter<ConsultDepartDepartVo> {
        public MyDepartAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, ConsultDepartDepartVo item, int position) {
            TextView tvName = holder.getView(R.id.tv_name);
            ImageView iv_right = holder.getView(R.id.iv_right);
            // This compares against the field, not the isChoice flag. The highlight therefore also
            // follows a department that arrived through the Intent.
            if (item.getStandardDeptId().equals(standardDeptId)) {
                tvName.setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.black_text_3));
            }
            tvName.setText(StringUtil.notNull(item.getConsultDeptName()));
            iv_right.setVisibility(View.INVISIBLE);
        }
    }
}
