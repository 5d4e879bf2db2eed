/*
 * Shows a care team's details and its service packages, and lets the user pick packages before
 * moving on to signing. Creation reads the launching extras, then a doctor-detail request picks
 * the team record and fills the header. That request then starts two more: one for the member
 * list, shown leader first, and one for base packages and add-on services. Checks and counts in
 * the two package adapters feed setNewConfirmTxt, which reads both adapters' selections; their
 * getSelectedData calls also write the price totals into the activity's fields. The confirm button
 * then opens either the resident chooser, when a QR code string was passed in, or the sign detail
 * screen with the selections and totals.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog.ShowBottomDialog;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.ServicePakageBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PopupWindowCompats;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.WindowUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.flowLayout.NewFlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds view references, the launching extras and the running price totals shared by the adapters
 * below. The member and package tasks read the team id from mTeamsBean or, when it is null, from
 * teamInfoBean.
 */
public class SeeNewTeamDetailActivity extends XBaseActivity {

    /**
     * Read from the "flag" extra and only forwarded unchanged to the sign detail screen under the
     * same key.
     */
    private boolean flage;
    private TextView tv_team_name, tv_organ;
    private ExpandTextView expandTextView;
    private TextView tv_team_num;
    private RecyclerView recyclerView_doctors;
    private TextView tv_service_num;
    private RecyclerView recyclerView_service;
    private RecyclerView recyclerView_add_service;
    private TextView tv_num, tv_money, tv_discount_price;
    private TextView tv_confirm_sign, tv_add_service_num;
    private ImageView iv_showq, iv_tel;
    private TextView tv_add_choose, tv_choose;
    private ImageView iv_arrow_service, iv_arrow_add;
    private LinearLayout ll_add_package;
    private MySerBagAdapter mySerBagAdapter;
    private AddMySerBagAdapter mAddMySerBagAdapter;
    private MyDocAdapter adapter;
    /**
     * Comma-joined suitable-object codes chosen in the filter popup and sent with each package
     * query; empty means no filter, and the filter label then shows its first text.
     */
    private String suitableObject = "";
    /**
     * Read from the "Key2" extra and passed back under the same key when opening the sign detail
     * screen.
     */
    private int signId;
    /**
     * Read from the "Key1" extra and passed back under the same key when opening the sign detail
     * screen.
     */
    private int whereFrom;
    private TeamsBean mTeamsBean;
    private String mQrCode;
    private FamilymenberVo mFamilymenberVo;
    private NewAddressVo mNewAddressVo;
    private SignApplyVo signApplyVo;
    /**
     * Staging list of codes ticked in the filter popup; getChooseItem seeds it from the current
     * filter, and confirm or cancel clears it.
     */
    ArrayList<String> mCheckedTagList = new ArrayList<>();
    public static final int TYPE_UNCONTAIN = 1;
    public static final int TYPE_CONTAIN = 2;
    /**
     * totalbj and discounttotalbj are the undiscounted and discounted sums from MySerBagAdapter;
     * totalfj and discounttotalfj come from AddMySerBagAdapter. They are written only as a side
     * effect of each adapter's getSelectedData, so read them after calling it.
     */
    double totalbj, totalfj, total, discounttotalbj, discounttotalfj;

    /**
     * Latest package-list task; a new one replaces it on each filter confirm, and onDestroy
     * cancels it.
     */
    GetServiceInfoTask2 getServiceInfoTask;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;
    DoctorDetailVo doctorDetailVo;
    /**
     * Starts as an empty bean in initData and is replaced by the doctor-detail result only under
     * the rules in GetDoctorDetailInfoTask, so its getters may return null or empty values.
     */
    private DoctorDetailVo.TeamInfoBean teamInfoBean;
    private GetTeamInfoTask mGetTeamInfoTask;


    /**
     * Order matters: views and adapters must exist before the request whose results fill them, and
     * initData must run before the request reads mTeamsBean and mQrCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_newest_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the later getIntent calls in initData see the new extras instead of the
        // first ones. The whole setup then reruns, building fresh adapters and refetching the
        // detail.
        setIntent(intent);
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    /**
     * Missing extras give false, null or 0. teamInfoBean is reset to an empty bean so the tasks
     * and the QR dialog can call its getters before the detail arrives.
     */
    private void initData() {
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        // mFamilymenberVo is set only when the passed sign request carries a family member;
        // handleSelected uses it to decide which packages can be chosen.
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
        }
    }

    @Override
    public void findView() {
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        iv_showq = (ImageView) findViewById(R.id.iv_showq);
        iv_tel = (ImageView) findViewById(R.id.iv_tel);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bottom bar holding the price and confirm views is hidden here, after initView has
        // already bound those views.
        LinearLayout ll_butom = (LinearLayout) findViewById(R.id.ll_butom);
        ll_butom.setVisibility(View.GONE);

    }

    /**
     * Builds a dialog with a QR code that carries the org id and team leader id from teamInfoBean.
     * On a 1080-pixel-wide screen the dialog is 918 px wide and the square code 864 px.
     */
    private void showQrcode() {
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode_new, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewDialog, layoutParams);
        TextView tvName = (TextView) viewDialog.findViewById(R.id.tv_name);
        TextView tvTeam = (TextView) viewDialog.findViewById(R.id.tv_team);
        TextView tvOrganization = (TextView) viewDialog.findViewById(R.id.tv_organization);
        ImageView iv = (ImageView) viewDialog.findViewById(R.id.iv_qrcode);
        String qrCodeStr = "https://portal.health.example/hcn-web/appDownload.html" + "?" + "type=" + "doctorQRCode" + "&orgId=" + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=" + "1.0";
        Log.e("qrCodeStr", qrCodeStr);
        try {
            // The string is URL-decoded before encoding; a failure in decoding or generation is
            // only logged and leaves the image empty.
            Bitmap bitmap = GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(qrCodeStr, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100);
            iv.setImageBitmap(bitmap);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        tvName.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tvOrganization.setText(teamInfoBean.getOrgName());
            tvTeam.setText(teamInfoBean.getTeamName());
        }
        // Each label is hidden when its text is empty, so the dialog collapses fields that have no
        // value.
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvTeam.getText().toString())) {
            tvTeam.setVisibility(View.GONE);
        } else {
            tvTeam.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tvOrganization.getText().toString())) {
            tvOrganization.setVisibility(View.GONE);
        } else {
            tvOrganization.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * Binds every view the later tasks and adapters write to, then builds both package adapters,
     * so it must run before any request result arrives.
     */
    private void initView() {
        tv_team_name = ((TextView) findViewById(R.id.tv_team_name));
        tv_organ = ((TextView) findViewById(R.id.tv_organ));
        expandTextView = ((ExpandTextView) findViewById(R.id.expandTextView));
        tv_team_num = ((TextView) findViewById(R.id.tv_team_num));
        recyclerView_doctors = ((RecyclerView) findViewById(R.id.recyclerView_doctors));
        tv_service_num = ((TextView) findViewById(R.id.tv_service_num));
        recyclerView_service = ((RecyclerView) findViewById(R.id.recyclerView_service));
        tv_num = ((TextView) findViewById(R.id.tv_num));
        tv_money = ((TextView) findViewById(R.id.tv_money));
        tv_discount_price = ((TextView) findViewById(R.id.tv_discount_price));
        tv_confirm_sign = ((TextView) findViewById(R.id.tv_confirm_sign));
        tv_add_service_num = ((TextView) findViewById(R.id.tv_add_service_num));
        recyclerView_add_service = ((RecyclerView) findViewById(R.id.recyclerView_add_service));
        tv_add_choose = ((TextView) findViewById(R.id.tv_add_choose));
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_arrow_service = ((ImageView) findViewById(R.id.iv_arrow_service));
        iv_arrow_add = ((ImageView) findViewById(R.id.iv_arrow_add));
        ll_add_package = (LinearLayout) findViewById(R.id.ll_add_package);
        initRecyclerSerBag();
        initAddRecyclerSerBag();
    }

    /**
     * Wires the add-on service list. Taps reach onItemViewClick through the adapter's per-view
     * listeners and are told apart by the clicked view id; every change to checks or counts calls
     * setNewConfirmTxt so the totals and the button follow.
     */
    private void initAddRecyclerSerBag() {
        mAddMySerBagAdapter = new AddMySerBagAdapter();
        mAddMySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                ServicePackageBean item = (ServicePackageBean) o;
                TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                switch (view.getId()) {
                    case R.id.mainView:
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        // Unlike the base list, this sets the "spbag" extra to true before opening
                        // the service detail screen.
                        intent.putExtra("spbag",true);
                        intent.putExtra("service", item);
                        startActivity(intent);
                        break;
                    case R.id.iv_check:
                        // Add-on checks toggle without looking at isclick; update(position)
                        // redraws only that row.
                        item.check = !item.check;
                        mAddMySerBagAdapter.update(position);
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_add:
                        // There is no upper limit. The count view is updated in place rather than
                        // rebinding the row, and the new times value multiplies this service's
                        // prices in getSelectedData.
                        item.times += 1;
                        tv_count.setText(item.times + "");
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_puls:
                        // The decrement floors at 1: a count of 1 stays 1, and a count of 3
                        // becomes 2.
                        if (item.times == 1) {
                            item.times = 1;
                            tv_count.setText(item.times + "");
                        } else {
                            item.times -= 1;
                            tv_count.setText(item.times + "");
                        }
                        setNewConfirmTxt();
                        break;
                }
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_add_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_add_service.setAdapter(mAddMySerBagAdapter);

    }

    /**
     * Wires the base package list; row taps open the package detail, and check taps change the
     * selection and refresh totals.
     */
    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                ServicePackageBean item = (ServicePackageBean) o;
                switch (view.getId()) {
                    case R.id.mainView:
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", item);
                        startActivity(intent);
                        break;
                    case R.id.iv_check:
                        // Only packages that handleSelected left selectable can be toggled; a tap
                        // on a disabled one still refreshes the totals.
                        if (item.isclick) {
                            item.check = !item.check;
                            mySerBagAdapter.update(position);
                        }
                        setNewConfirmTxt();
                        // Rebinding the add-on rows makes each one recompute its notice about
                        // already being part of a checked base package.
                        mAddMySerBagAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    private void setConfirmTxt() {
        List<ServicePackageBean> selectedList = mySerBagAdapter.getSelectedData();
        if (selectedList == null || selectedList.isEmpty()) {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(selectedList.size() + "");
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!StringUtil.isEmpty(mQrCode)) {
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        intent.putExtra("source", "intent.qrcode.sign");
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId())?mTeamsBean.getTeamLeaderId():teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName())?mTeamsBean.getTeamLeaderName():teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName())?mTeamsBean.getOrgName():teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName())?mTeamsBean.getTeamName():teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    }
                }
            });
        }
        tv_money.setText("¥ " + NumUtil.numberFormatString(total));
    }


    /**
     * Both getSelectedData calls must run first: besides returning the checked rows, they rewrite
     * the four total fields read below and in the click handler. The button is enabled when either
     * list has a checked row, and the badge shows the combined count, with a null list counted as
     * zero.
     */
    private void setNewConfirmTxt() {
        List<ServicePackageBean> selectedListbj = mySerBagAdapter.getSelectedData();
        List<ServicePackageBean> selectedListfj = mAddMySerBagAdapter.getSelectedData();
        if ((selectedListbj == null || selectedListbj.isEmpty()) && (selectedListfj == null || selectedListfj.isEmpty())) {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((selectedListbj == null ? 0 : selectedListbj.size()) + (selectedListfj != null ? selectedListfj.size() : 0) + "");
            // The listener is replaced on every refresh and reads the totals fields at click time,
            // not the values from this call.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty QR code means the team came from a scan. The leader, org and
                    // team fields are copied from teamInfoBean into mTeamsBean, a fresh
                    // SignApplyVo holds both selections, and the resident chooser opens. This
                    // relies on mTeamsBean being set, which setData does for this case.
                    if (!StringUtil.isEmpty(mQrCode)) {
                        Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                        mTeamsBean.setTeamLeaderId(teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(teamInfoBean.getOrgName());
                        mTeamsBean.setTeamId(teamInfoBean.getTeamId());
                        mTeamsBean.setLeaderOrgId(teamInfoBean.getOrgId());
                        mTeamsBean.setTeamName(teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        intent.putExtra("source", "intent.qrcode.sign");
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        startActivity(intent);
                    } else {
                        // Otherwise each team field from teamInfoBean is used only when non-empty,
                        // and mTeamsBean keeps its own value when it is empty. The SignApplyVo
                        // from the intent is reused, so this branch expects the "signVo" extra to
                        // have been passed.
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId())?mTeamsBean.getTeamLeaderId():teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName())?mTeamsBean.getTeamLeaderName():teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName())?mTeamsBean.getOrgName():teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName())?mTeamsBean.getTeamName():teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", whereFrom);
                        // cost is the undiscounted sum and discount the discounted sum. For
                        // example, a checked base package priced 100 with discount price 80, plus
                        // an add-on priced 30, discounted 25, with times 2, gives cost 160 and
                        // discount 130.
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    }
                }
            });
        }
        // The large figure is the discounted sum and the struck-through one the full price; the
        // example above shows 130 and 160.
        tv_money.setText("¥ " + NumUtil.numberFormatString(discounttotalbj + discounttotalfj));
        tv_discount_price.setText("¥ " + NumUtil.numberFormatString(totalbj + totalfj));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }


    /**
     * Creates the member adapter with the leader id taken from mTeamsBean when present, else from
     * teamInfoBean; setData attaches it to the list.
     */
    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                TeamMenberVo mTeamDocsBean = (TeamMenberVo) datas.get(position);
                // Tapping a member builds a ShowBottomDialog with that member and the loaded
                // doctor detail.
                ShowBottomDialog show = new ShowBottomDialog(baseContext, mTeamDocsBean, doctorDetailVo);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }
        });
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }

    /**
     * Inflates one tag for the suitable-object strip; the "•••" overflow marker gets a white
     * background instead of the tag's own.
     */
    public View getItem(NewFlowLayout flowLayout, final String vo) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_peson_text, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        if (vo.equals("•••")) {
            view.setBackgroundResource(R.color.white);
        }
        tv.setText(vo);
        return view;
    }

    /**
     * Builds one tag for the filter popup. It starts checked when s, the current filter string,
     * contains the code vo, and that code is then added to mCheckedTagList so confirming without
     * changes keeps it. Later check changes add or remove the code and switch the close icon,
     * background and text color together.
     */
    public View getChooseItem(NewFlowLayout flowLayout, final String vo, String s) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_choose_service_text, flowLayout, false);
        final TextView tv_name = (TextView) view.getTagView().findViewById(R.id.tv_name);
        final Drawable drawableR = getResources().getDrawable(R.drawable.icon_yygh_close);
        drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
        tv_name.setText(DictionariesUtil.getServicePackagePerson2Text(vo));
        if (!StringUtil.isEmpty(s) && s.contains(vo)) {
            mCheckedTagList.add(vo);
            view.setChecked(true);
            tv_name.setCompoundDrawables(null, null, drawableR, null);  //设置右侧drawable
            view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
            tv_name.setTextColor(Color.parseColor("#35b46f"));
        } else {
            mCheckedTagList.remove(vo);
            view.setChecked(false);
            view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setTextColor(Color.parseColor("#666666"));
        }
        view.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView view, boolean isChecked) {
                if (isChecked) {
                    mCheckedTagList.add(vo);
                    tv_name.setCompoundDrawables(null, null, drawableR, null);  //设置右侧drawable
                    view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
                    tv_name.setTextColor(Color.parseColor("#35b46f"));
                } else {
                    mCheckedTagList.remove(vo);
                    view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
                    tv_name.setCompoundDrawables(null, null, null, null);
                    tv_name.setTextColor(Color.parseColor("#666666"));
                }
            }
        });
        return view;
    }

    /**
     * Rebinds both filter labels to the latest package response each time one arrives, so the
     * popups always work on the current suitable-object list and add-on services.
     */
    private void setClick(final ServicePakageBeanVo mServicePakageBeanVo) {
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter options are the response's own comma-separated suitableObject codes;
                // with none, the tap does nothing. For example, "01,03" gives two tags, each
                // preselected when the suitableObject field already contains it.
                if (StringUtil.isEmpty(mServicePakageBeanVo.suitableObject)) return;
                ArrayList<String> dataList = new ArrayList<>();
                String item = mServicePakageBeanVo.suitableObject;
                String[] splitItem = item.split(",");
                if (splitItem != null && splitItem.length > 0) {
                    for (String group : splitItem) {
                        dataList.add(group);
                    }
                }
                showChoosePopupWindow(v, dataList, suitableObject);
            }
        });
        tv_add_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseContainPopupWindow(v, mServicePakageBeanVo);
            }
        });
    }

    /**
     * Restores earlier choices on the add-on list. Every service's times is reset to 1, then any
     * service whose spServiceId matches one in the passed sign request is checked and takes that
     * request's count.
     */
    private void handlespSelected(List<ServicePackageBean> specialServiceList) {
        for (ServicePackageBean item : specialServiceList) {
            item.times = 1;
            if (signApplyVo != null && signApplyVo.getSpecialServiceListPack() != null && signApplyVo.getSpecialServiceListPack().size() > 0) {
                for (ServicePackageBean vo : signApplyVo.getSpecialServiceListPack()) {
                    if (item.spServiceId == vo.spServiceId) {
                        item.check = true;
                        item.times = vo.times;
                    }
                }
            }
        }
    }

    /**
     * Marks which base packages may be chosen and restores earlier checks, then orders selectable
     * packages before unselectable ones, keeping the response order inside each group. For
     * example, A (selectable), B (not) and C (selectable) become A, C, B.
     */
    private void handleSelected(ArrayList<ServicePackageBean> list) {
        List<ServicePackageBean> serviceBagListAll = new ArrayList<>();
        List<ServicePackageBean> serviceBagclickList = new ArrayList<>();
        List<ServicePackageBean> serviceBagunclickList = new ArrayList<>();

        for (ServicePackageBean item : list) {
            if (item.getSuitableObject() != null) {
                // Without a family member, every package that has a suitableObject is selectable.
                if (mFamilymenberVo == null) {
                    item.isclick = true;
                } else {
                    // With a member, only packages whose suitableObject holds exactly one code are
                    // tested, each member flag ruling out one code; packages with several codes
                    // keep their isclick value as received.
                    String[] group = item.getSuitableObject().split(",");
                    if (group != null && group.length == 1) {
                        if (mFamilymenberVo.isMan()) {
                            if (group[0].equals("05")) item.isclick = false;
                        }
                        if (mFamilymenberVo.isChildren()) {
                            if (group[0].equals("06")) item.isclick = false;
                        }
                        if (mFamilymenberVo.isOlderPerson()) {
                            if (group[0].equals("07")) item.isclick = false;
                        }
                    }
                }
            }
            // Matching is by serviceId, which GetServiceInfoTask2 has set to spPackId for these
            // rows, against the base packs in the passed sign request.
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean vo : signApplyVo.getPcnApplyPack()) {
                    if (item.serviceId == vo.serviceId) {
                        item.check = true;
                    }
                }
            }
            if (item.isclick)
                serviceBagclickList.add(item);
            else
                serviceBagunclickList.add(item);
        }
        serviceBagListAll.addAll(serviceBagclickList);
        serviceBagListAll.addAll(serviceBagunclickList);
        mySerBagAdapter.setDatas(serviceBagListAll);

    }

    /**
     * Returns early when given null, which leaves the header text and the QR and phone buttons
     * without handlers.
     */
    private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
        if (teamInfoBean == null) return;
        if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
            // The intro line has a bold label followed by the trimmed team info, or a placeholder
            // text when the info is empty.
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append(teamInfoBean.getInfo().trim()).create());
        } else {
            expandTextView.setText(new SpanUtils().append("简介  ").setBold().append("暂无").create());
        }


        iv_showq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrcode();
            }
        });
        iv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone button does nothing when the detail has no doctor info. Otherwise a
                // confirmation dialog opens, and its confirm button starts ACTION_DIAL, which
                // opens the dialer with the number filled in rather than placing the call.
                if (doctorDetailVo.getDocInfo() == null) return;
                showDialog("提示", "是否拨打" + doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + doctorDetailVo.getDocInfo().getPhoneNo());
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, null);
            }
        });

        tv_team_name.setText(StringUtil.notNull(teamInfoBean.getTeamName()));
        tv_organ.setText(StringUtil.notNull(teamInfoBean.getOrgName()));
    }

    /**
     * Lists team members with the leader first. initRecyclerDoc runs before the QR branch, so the
     * adapter's leader id is captured before mTeamsBean may be replaced.
     */
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> data) {
        initRecyclerDoc();
        // With a QR code, mTeamsBean is replaced by a bean holding only the doctorId parsed from
        // the QR string; both the leader comparison below and the confirm click rely on it.
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        List<TeamMenberVo> leaderList = new ArrayList<>();
        List<TeamMenberVo> tempList = new ArrayList<>();
        List<TeamMenberVo> docList = new ArrayList<>();
        // Rows whose doctorId equals the leader id go first and the rest follow in response order;
        // mTeamsBean and its leader id must be non-null here.
        for (TeamMenberVo item : data) {
            if (mTeamsBean.getTeamLeaderId().equals(item.getDoctorId())) {
                leaderList.add(item);
            } else {
                tempList.add(item);
            }
        }
        if (leaderList != null && leaderList.size() > 0) {
            docList.addAll(leaderList);
        }
        docList.addAll(tempList);
        adapter.setDatas(docList);
        recyclerView_doctors.setAdapter(adapter);
        // The count comes from the detail response's docNum, not from the size of the member list.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }

    /**
     * Shows the suitable-object filter as a full-size popup under the anchor, dims the window to
     * 0.7 alpha and flips the arrow. Dismissing it by any path restores alpha 1 and the open
     * arrow.
     */
    private void showChoosePopupWindow(View view, List<String> asList, String suitableObject1) {
        View popView = getLayoutInflater().inflate(R.layout.view_pop_choose_recyclerview, null);
        popView.findViewById(R.id.mainView);
        NewFlowLayout flowLayout = (NewFlowLayout) popView.findViewById(R.id.flowLayout);
        TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);

        // Building the tags also seeds mCheckedTagList with the codes already in suitableObject1.
        flowLayout.removeAllViews();
        for (int i = 0; i < asList.size(); i++) {
            flowLayout.addView(getChooseItem(flowLayout, asList.get(i), suitableObject1));
        }

        final PopupWindow popChoose = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popChoose.setAnimationStyle(android.R.style.Animation_Dialog);
        popChoose.setOutsideTouchable(true);
        popChoose.setFocusable(true);
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popChoose.setBackgroundDrawable(dw);
        popChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_service.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the staged codes, so the next opening starts again from the stored
                // filter.
                mCheckedTagList.clear();
                tv_choose.setText(tv_choose.getText());
                popChoose.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the staged codes with commas and no trailing comma, so [02, 05] gives
                // "02,05", then stores the result as the filter and requeries the packages. An
                // empty join clears the filter.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mCheckedTagList.size(); i++) {
                    if (i == mCheckedTagList.size() - 1) {
                        sb.append(mCheckedTagList.get(i));
                    } else {
                        sb.append(mCheckedTagList.get(i));
                        sb.append(",");
                    }
                }
                suitableObject = sb.toString();
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
                mCheckedTagList.clear();
                if (StringUtil.isEmpty(suitableObject)) {
                    tv_choose.setText("全部");
                } else tv_choose.setText("筛选");
                popChoose.dismiss();
            }
        });
        tv_choose.setText(StringUtil.isEmpty(suitableObject) ? "全部" : "筛选");
        tv_choose.setAlpha(1f);
        iv_arrow_service.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popChoose, view);

    }

    /**
     * Offers two orderings of the add-on services. Each choice re-sorts and resets the list only
     * when the label does not already name that choice, so repeating the current choice keeps the
     * rows; the label is set either way.
     */
    private void showChooseContainPopupWindow(View view, final ServicePakageBeanVo mServicePakageBeanVo) {
        View popView = getLayoutInflater().inflate(R.layout.view_pop_choose_contain_layout, null);
        TextView tv_unContain = (TextView) popView.findViewById(R.id.tv_unContain);
        TextView tv_Contain = (TextView) popView.findViewById(R.id.tv_Contain);
        final PopupWindow popContainChoose = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popContainChoose.setAnimationStyle(android.R.style.Animation_Dialog);
        popContainChoose.setOutsideTouchable(true);
        popContainChoose.setFocusable(true);
        WindowUtils.setBgAlpha(baseActivity, 0.7f);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popContainChoose.setBackgroundDrawable(dw);
        popContainChoose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow_add.setImageResource(R.drawable.arrow_common_open);
                WindowUtils.setBgAlpha(baseActivity, 1f);
            }
        });
        tv_unContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("非重合项") && mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                    // true puts services not tied to any listed base package first.
                    sortSpecialServiceList(mServicePakageBeanVo, true);
                    mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                }
                tv_add_choose.setText("非重合项");
                popContainChoose.dismiss();
            }
        });
        tv_Contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("重合项") && mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                    sortSpecialServiceList(mServicePakageBeanVo, false);
                    mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                }
                tv_add_choose.setText("重合项");
                popContainChoose.dismiss();
            }
        });

        tv_add_choose.setAlpha(1f);
        iv_arrow_add.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popContainChoose, view);

    }


    /**
     * Splits add-on services by whether their existInSpPackIds share any id with the spPackId
     * values of all base packages in the response, not only the checked ones. For example, base
     * ids 3 and 7 and a service with "7,9" share 7, so that service counts as contained; an empty
     * or disjoint list counts as not contained. flag true puts the not-contained group first. The
     * VO's list is replaced by the new one, which is empty when the input was null or empty.
     */
    private void sortSpecialServiceList(ServicePakageBeanVo mServicePakageBeanVo, boolean flag) {
        List<ServicePackageBean> spPackList = mServicePakageBeanVo.spPackList;
        List<ServicePackageBean> specialServiceList = mServicePakageBeanVo.specialServiceList;
        List<String> list = new ArrayList<>();
        if (spPackList != null && spPackList.size() > 0) {
            for (ServicePackageBean serviceSpPackage : spPackList) {
                list.add(String.valueOf(serviceSpPackage.spPackId));
            }
        }
        ArrayList<ServicePackageBean> tempList = new ArrayList<>();
        ArrayList<ServicePackageBean> containList = new ArrayList<>();
        ArrayList<ServicePackageBean> unContainList = new ArrayList<>();
        if (specialServiceList != null && specialServiceList.size() > 0) {
            for (ServicePackageBean bean : specialServiceList) {
                String existInSpPackIds = bean.existInSpPackIds;
                if (!TextUtils.isEmpty(existInSpPackIds)) {
                    String[] split = existInSpPackIds.split(",");
                    // A fresh set is built for each service because retainAll shrinks it to the
                    // shared ids.
                    HashSet<String> set = new HashSet<String>(list);
                    set.retainAll(Arrays.asList(split));
                    if (set.size() <= 0) {
                        unContainList.add(bean);
                    } else {
                        containList.add(bean);
                    }
                } else {
                    unContainList.add(bean);
                }
            }
            if (flag) {
                tempList.addAll(unContainList);
                tempList.addAll(containList);
            } else {
                tempList.addAll(containList);
                tempList.addAll(unContainList);
            }
        }
        mServicePakageBeanVo.specialServiceList = tempList;
    }


    /**
     * First request of the screen; on success it sets doctorDetailVo and teamInfoBean, then starts
     * the member and package requests.
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            // Parameters are the fixed first value, then the team id and leader id from
            // mTeamsBean, or "0" and the QR code's doctorId when no bean was passed; with neither,
            // only the first value is sent.
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            if (SeeNewTeamDetailActivity.this.mTeamsBean != null) {
                list.add(SeeNewTeamDetailActivity.this.mTeamsBean.getTeamId());
                list.add(SeeNewTeamDetailActivity.this.mTeamsBean.getTeamLeaderId());
            } else if (SeeNewTeamDetailActivity.this.mQrCode != null) {
                list.add("0");
                list.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            }
            return HttpApi2.parserData(DoctorDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                doctorDetailVo = result.data;
                // With exactly one team, it is adopted only when its info is non-empty; otherwise
                // teamInfoBean stays the empty bean from initData. With several, the first whose
                // leader id equals the detail's team leader id is taken, and when none matches the
                // current bean stays.
                if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() == 1) {
                    if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().get(0) != null) {
                        if (!StringUtil.isEmpty(doctorDetailVo.getTeamInfo().get(0).getInfo())) {
                            teamInfoBean = doctorDetailVo.getTeamInfo().get(0);
                        }
                    }
                } else if (doctorDetailVo.getTeamInfo() != null && doctorDetailVo.getTeamInfo().size() > 1) {
                    for (DoctorDetailVo.TeamInfoBean item : doctorDetailVo.getTeamInfo()) {
                        if (item.getTeamLeaderId().equals(doctorDetailVo.getTeamLeaderId())) {
                            teamInfoBean = item;
                            break;
                        }
                    }
                }
                // setHeader runs before the two follow-up tasks, and both tasks read
                // doctorDetailVo and teamInfoBean as set just above.
                setHeader(teamInfoBean);
                mGetTeamInfoTask = new GetTeamInfoTask();
                mGetTeamInfoTask.execute();
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Loads team members; a successful but empty list leaves the member list untouched and shows
     * no message.
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Uses the team id from mTeamsBean, else from teamInfoBean; the doctor id is appended
            // only when the detail has doctor info.
            list.add(SeeNewTeamDetailActivity.this.mTeamsBean != null ? SeeNewTeamDetailActivity.this.mTeamsBean.getTeamId() : SeeNewTeamDetailActivity.this.teamInfoBean.getTeamId());
            if (doctorDetailVo.getDocInfo() != null)
                list.add(doctorDetailVo.getDocInfo().getDoctorId());
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    setData(doctorDetailVo, result.list);
                }
            } else {
                Toast.makeText(baseContext, "查询团队信息失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads base packages and add-on services for the team under the current filter, keeping the
     * loading dialog up from start to result.
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<ServicePakageBeanVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePakageBeanVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The filter string is sent as is; empty means no suitable-object restriction.
            map.put("spId", mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            map.put("spType", 2);
            map.put("suitableObject", suitableObject);
            list.add(map);
            return HttpApi2.parserData(ServicePakageBeanVo.class, "*.jsonRequest", "pcn.pcnSpPackService", "querySpPackList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageBeanVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ServicePakageBeanVo mServicePakageBeanVo = result.data;
                // setClick runs on every success, so the filter labels always use the newest
                // response.
                setClick(mServicePakageBeanVo);
                if (mServicePakageBeanVo.spPackList != null && mServicePakageBeanVo.spPackList.size() > 0) {
                    ArrayList<ServicePackageBean> mDataList = new ArrayList<>();
                    mDataList.clear();
                    for (ServicePackageBean mVo : mServicePakageBeanVo.spPackList) {
                        // Copying spPackId into serviceId lets handleSelected match these rows to
                        // the passed sign request by serviceId.
                        mVo.serviceId = mVo.spPackId;
                        mDataList.add(mVo);
                    }
                    handleSelected(mDataList);
                    tv_service_num.setText("共计" + mServicePakageBeanVo.spPackList.size() + "个");
                } else {
                    // An empty result clears the base list and shows a zero count.
                    mySerBagAdapter.clear();
                    tv_service_num.setText("共计" + 0 + "个");
                }
                // The add-on section is hidden first and shown again only when the response has
                // add-on services; those start in not-contained-first order, then earlier choices
                // are restored before binding.
                ll_add_package.setVisibility(View.GONE);
                if (mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                    ll_add_package.setVisibility(View.VISIBLE);
                    tv_add_service_num.setText("共计" + mServicePakageBeanVo.specialServiceList.size() + "个");
                    sortSpecialServiceList(mServicePakageBeanVo, true);
                    handlespSelected(mServicePakageBeanVo.specialServiceList);
                    mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                }

            } else {
                result.showToast(baseContext);
            }
        }
    }


    /**
     * Rows for add-on services with a count stepper; checks, counts and row taps are forwarded to
     * the activity's listener.
     */
    public class AddMySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public AddMySerBagAdapter() {
            super(R.layout.item_new_add_service_bag_new, null);
        }

        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {

            ImageView iv_check = viewHolder.getView(R.id.iv_check);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            TextView tv_money = viewHolder.getView(R.id.tv_money);
            TextView tv_price = viewHolder.getView(R.id.tv_price);
            TextView tv_discount_price = viewHolder.getView(R.id.tv_discount_price);
            TextView tv_result = viewHolder.getView(R.id.tv_result);
            TextView tv_count = viewHolder.getView(R.id.tv_count);
            final ImageView iv_add = viewHolder.getView(R.id.iv_add);
            ImageView iv_puls = viewHolder.getView(R.id.iv_puls);
            final NewFlowLayout flowlayout = viewHolder.getView(R.id.flowlayout);
            final RelativeLayout mainView = viewHolder.getView(R.id.mainView);
            // When the service lists base pack ids, the row shows which checked base packages
            // already include it. For example, existInSpPackIds "3,7" with checked base package 7
            // named X gives a notice listing X; the HashSet drops duplicates, and its iteration
            // order decides the name order.
            if (!StringUtil.isEmpty(item.existInSpPackIds)) {
                HashSet<ServicePackageBean> set = new HashSet<>();
                String[] split = item.existInSpPackIds.split(",");
                for (String s : split) {
                    // Each getSelectedData call here also rewrites totalbj and discounttotalbj,
                    // giving the same values while the base checks are unchanged.
                    if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                        for (int i = 0; i < mySerBagAdapter.getSelectedData().size(); i++) {
                            ServicePackageBean spPackage = mySerBagAdapter.getSelectedData().get(i);
                            if (s.equals(String.valueOf(spPackage.spPackId))) {
                                set.add(spPackage);
                            }
                        }
                    }
                }
                if (set != null && set.size() > 0) {
                    tv_result.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    for (ServicePackageBean serviceSpPackage : set) {
                        builder.append(serviceSpPackage.spPackName).append(",");
                    }
                    String s = builder.toString();
                    // Drops the trailing comma; the set is non-empty here, so the string has at
                    // least one character.
                    String content = s.substring(0, s.length() - 1);
                    tv_result.setText("所选【" + content + "】已有该项目");
                } else {
                    tv_result.setVisibility(View.GONE);
                }
            } else {
                tv_result.setVisibility(View.GONE);
            }
            final List<String> list = new ArrayList<>();
            if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                for (ServicePackageBean vo : mySerBagAdapter.getSelectedData()) {
                    list.add(vo.spServiceId + "");
                }
            }
            // Integer-valued prices print without decimals, so 25.0 shows as "¥ 25"; other values
            // go through NumUtil.numberFormatString.
            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + new Double(item.discountPrice).intValue());
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + new Double(item.price).intValue());
                tv_discount_price.setText("¥ " + new Double(item.price).intValue());
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }
            tv_count.setText(item.times + "");
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_name.setText(StringUtil.notNull(item.getSpServiceName()));
            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // With no discount only the plain price shows; otherwise the discounted price and the
            // struck-through original replace it. The comparison is exact double equality.
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
                tv_money.setVisibility(View.INVISIBLE);
            }
            iv_check.setVisibility(View.INVISIBLE);
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            // Shows at most two suitable-object labels: three or more codes give the first two
            // plus "•••", so "01,02,03,04" yields two labels and the marker.
            if (item.getSuitableObject() != null) {
                String[] group = item.getSuitableObject().split(",");
                if (group.length >= 3) {
                    for (int i = 0; i < group.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        }
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                } else {
                    for (int i = 0; i < group.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                }
            }

            // Every clickable part reports through onItemViewClick with the bound item and
            // position; the activity tells them apart by view id.
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            iv_puls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
        }

        /**
         * Returns the checked services and, as a side effect, stores their price and discount
         * price, each times the count, into totalfj and discounttotalfj. For example, price 30,
         * discount 25 and times 2 add 60 and 50. With no rows it returns null before touching the
         * totals, so they keep their last values.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            double cost = 0, discost = 0;
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) return null;
            ArrayList<ServicePackageBean> temp = new ArrayList<>();
            for (ServicePackageBean vo : datas) {
                if (vo.isCheck()) {
                    temp.add(vo);
                    cost += vo.price * vo.times;
                    discost += vo.discountPrice * vo.times;
                }
            }
            totalfj = cost;
            discounttotalfj = discost;
            return temp;
        }

    }

    /**
     * Rows for base packages; unlike the add-on rows they have no count, and each package is
     * priced once.
     */
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag_new, null);
        }


        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {

            ImageView iv_check = viewHolder.getView(R.id.iv_check);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView tv_desc = viewHolder.getView(R.id.tv_desc);
            TextView tv_money = viewHolder.getView(R.id.tv_money);
            TextView tv_price = viewHolder.getView(R.id.tv_price);
            TextView tv_discount_price = viewHolder.getView(R.id.tv_discount_price);
            final NewFlowLayout flowlayout = viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = viewHolder.getView(R.id.mainView);
            // Same price formatting as the add-on rows: integer-valued prices drop decimals,
            // others go through NumUtil.numberFormatString.
            if (NumUtil.isIntegerForDouble(item.discountPrice)) {
                tv_price.setText("¥ " + new Double(item.discountPrice).intValue());
            } else {
                tv_price.setText("¥ " + NumUtil.numberFormatString(item.discountPrice));
            }
            if (NumUtil.isIntegerForDouble(item.price)) {
                tv_money.setText("¥ " + new Double(item.price).intValue());
                tv_discount_price.setText("¥ " + new Double(item.price).intValue());
            } else {
                tv_money.setText("¥ " + NumUtil.numberFormatString(item.price));
                tv_discount_price.setText("¥ " + NumUtil.numberFormatString(item.price));
            }
            tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_name.setText(StringUtil.notNull(item.getSpPackName()));
            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // tv_money is hidden first and shown again only when there is no discount, so only one
            // price style is visible per row.
            tv_money.setVisibility(View.INVISIBLE);
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
            }

            iv_check.setVisibility(View.INVISIBLE);
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] group = item.getSuitableObject().split(",");
                if (group.length >= 3) {
                    for (int i = 0; i < group.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        }
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                } else {
                    for (int i = 0; i < group.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                }
            }

            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            });
        }

        /**
         * Same contract as the add-on version, but it sums price and discountPrice once per
         * checked package and writes totalbj and discounttotalbj. It returns null when there are
         * no rows, leaving the totals as they were.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            double cost = 0, discost = 0;
            List<ServicePackageBean> datas = getDatas();
            if (datas == null || datas.isEmpty()) return null;
            ArrayList<ServicePackageBean> temp = new ArrayList<>();
            for (ServicePackageBean vo : datas) {
                if (vo.isCheck()) {
                    temp.add(vo);
                    cost += vo.price;
                    discost += vo.discountPrice;
                }
            }
            totalbj = cost;
            discounttotalbj = discost;
            return temp;
        }

    }

    /**
     * Avatar rows for team members; the leader badge shows only on the row whose doctorId equals
     * teamLeaderId.
     */
    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder viewHolder, TeamMenberVo mTeamDocsBean, int position) {

            RoundImageView imageview = viewHolder.getView(R.id.imageview);
            TextView tv_state = viewHolder.getView(R.id.tv_state);
            TextView tv_name = viewHolder.getView(R.id.tv_name);
            TextView indexText = viewHolder.getView(R.id.indexText);
            // The avatar address is the upload base plus the member's avatar file id, with the
            // default doctor avatar drawable as placeholder.
            String imgUrl = "https://portal.health.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId();
            BitmapUtil.showNetWorkImage(baseContext, imageview, imgUrl, R.drawable.avatar_none_doctor);
            if (TextUtils.equals(teamLeaderId, mTeamDocsBean.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            // Names are limited to 4 characters by StringUtil.getTextLimit, and the type line is
            // mapped through DictionariesUtil.
            tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getName(), 4));
            indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
        }

    }

    /**
     * Cancels the package-list task through AsyncTaskUtil; the field holds only the most recently
     * started one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
    }
}
