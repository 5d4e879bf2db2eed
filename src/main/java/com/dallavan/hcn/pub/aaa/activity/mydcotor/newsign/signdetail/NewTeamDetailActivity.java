/*
 * Shows a care team's details for signing up: a header, the team members, a list of base service
 * packages and a list of add-on special services. The user checks packages, sets add-on counts and
 * moves on to the next signing screen. onCreate and onNewIntent read the intent extras and start
 * GetDoctorDetailInfoTask. When it succeeds, it picks teamInfoBean, fills the header and then
 * starts the team query and the service-package query. Selection state lives in each
 * ServicePackageBean's check and times fields. setNewConfirmTxt recomputes the shared price totals
 * through both adapters' getSelectedData before it shows them. The screen is opened either with a
 * TeamsBean under "item" or with a scanned string under "qrcode", and several steps branch on
 * which one is present.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields here are shared between click callbacks and AsyncTask callbacks. The doInBackground
 * methods also read mTeamsBean, mQrCode, teamInfoBean, doctorDetailVo and suitableObject, so these
 * must be set before the matching task is executed.
 */
public class NewTeamDetailActivity extends XBaseActivity {
    private SignApplyVo signApplyVo;
    private MyDocAdapter adapter;
    DoctorDetailVo doctorDetailVo;
    GetDoctorDetailInfoTask getDoctorDetailInfoTask;
    private GetTeamInfoTask mGetTeamInfoTask;
    GetServiceInfoTask2 getServiceInfoTask;
    double total;
    private TeamsBean mTeamsBean;
    private String mQrCode;
    private FamilymenberVo mFamilymenberVo;
    /**
     * Filter codes ticked in the suitable-object popup. getChooseItem adds codes while it builds
     * the chips and as the user toggles them. Confirm, cancel and dismiss all clear the list, so
     * it only holds state while one popup is open.
     */
    ArrayList<String> mCheckedTagList = new ArrayList<>();
    private MySerBagAdapter mySerBagAdapter;
    private AddMySerBagAdapter mAddMySerBagAdapter;
    private ImageView iv_arrow_service;
    private ImageView iv_arrow_add;
    private DoctorDetailVo.TeamInfoBean teamInfoBean;
    private ImageView iv_showq;
    private ImageView iv_tel;
    /**
     * Comma-joined filter codes from the last confirmed filter popup, sent as the suitableObject
     * query parameter. An empty string means no filter and shows the "全部" label.
     */
    private String suitableObject = "";
    private NewAddressVo mNewAddressVo;
    /**
     * Price totals written only as a side effect of the adapters' getSelectedData. The "bj" pair
     * comes from base packages and the "fj" pair from add-ons, where each add-on price is
     * multiplied by its count. The "discount" pair sums discountPrice instead of price.
     */
    double totalbj;
    double totalfj;
    double discounttotalfj;
    double discounttotalbj;
    public static final int TYPE_UNCONTAIN = 1;
    public static final int TYPE_CONTAIN = 2;
    /**
     * signId and whereFrom come from the "Key2" and "Key1" extras. They are only passed on
     * unchanged to NewestSignDetailActivity.
     */
    private int signId;
    private int whereFrom;
    private TextView tv_team_name;
    private TextView tv_organ;
    private ExpandTextView expandTextView;
    private TextView tv_team_num;
    private RecyclerView recyclerView_doctors;
    private TextView tv_service_num;
    private RecyclerView recyclerView_service;
    private TextView tv_num;
    private TextView tv_money;
    private TextView tv_discount_price;
    private TextView tv_confirm_sign;
    private TextView tv_add_service_num;
    private RecyclerView recyclerView_add_service;
    private TextView tv_add_choose;
    private TextView tv_choose;
    private LinearLayout ll_add_package;
    /**
     * Read from the "flag" extra and only forwarded to NewestSignDetailActivity.
     */
    private boolean flage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_newest_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView must run first because it creates both package adapters that later callbacks
        // use. initData must run before the task starts because doInBackground reads mTeamsBean
        // and mQrCode.
        initView();
        initData();
        findView();
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();


    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required so that initData, which reads through getIntent(), sees the new
        // extras rather than the ones the activity was first created with.
        setIntent(intent);
        initView();
        initData();
        findView();
        // This replaces the field's task reference. onDestroy then cancels only the newest detail
        // query, not one started by an earlier intent.
        getDoctorDetailInfoTask = new GetDoctorDetailInfoTask();
        getDoctorDetailInfoTask.execute();
    }

    /**
     * Copies the launch extras into fields. Absent extras become null, false or 0.
     */
    private void initData() {
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        mQrCode = getIntent().getStringExtra("qrcode");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        // Starts as an empty bean so that getters such as getTeamId can be called before the
        // detail response arrives. It is replaced only when GetDoctorDetailInfoTask finds a
        // matching team.
        teamInfoBean = new DoctorDetailVo.TeamInfoBean();
        // The family member is set only when the signVo extra carries one. handleSelected uses it
        // to mark some base packages as not selectable.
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
    }

    private void showQrcode() {
        // Builds a dialog 85% of the screen width wide. The QR bitmap is square, with each side
        // 80% of the screen width.
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_showqrcode_new, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewDialog, layoutParams);
        TextView tvName = viewDialog.findViewById(R.id.tv_name);
        TextView tvTeam = viewDialog.findViewById(R.id.tv_team);
        TextView tvOrganization = viewDialog.findViewById(R.id.tv_organization);
        ImageView ivQrcode = viewDialog.findViewById(R.id.iv_qrcode);
        // The encoded text carries the team's org id and the team leader id taken from
        // teamInfoBean, plus a fixed version parameter.
        String s = "https://portal.health.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=" + teamInfoBean.getOrgId() + "&doctorId=" + teamInfoBean.getTeamLeaderId() + "&qrVersion=" + "1.0";
        try {
            // The string is URL-decoded with UTF-8 before it is encoded as a QR bitmap. Any
            // exception from decoding or bitmap generation is printed, and the dialog still opens,
            // just without an image.
            ivQrcode.setImageBitmap(GenerateBarcodes.Create2DCodeutf8(URLDecoder.decode(s, "UTF-8"), AppApplication.getWidthPixels() * 80 / 100, AppApplication.getWidthPixels() * 80 / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvName.setText("团队长  " + teamInfoBean.getTeamLeaderName());
        if (teamInfoBean != null) {
            tvOrganization.setText(teamInfoBean.getOrgName());
            tvTeam.setText(teamInfoBean.getTeamName());
        }
        // Each of the three labels is hidden when its final text is empty and shown otherwise, so
        // absent team data leaves no blank rows.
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
     * Binds every view used by the lists and the bottom bar, then creates the two package
     * adapters. Both need recyclerView_service and recyclerView_add_service to be bound first.
     */
    private void initView() {
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_organ = (TextView) findViewById(R.id.tv_organ);
        expandTextView = (ExpandTextView) findViewById(R.id.expandTextView);
        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        recyclerView_doctors = (RecyclerView) findViewById(R.id.recyclerView_doctors);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        recyclerView_service = (RecyclerView) findViewById(R.id.recyclerView_service);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
        tv_confirm_sign = (TextView) findViewById(R.id.tv_confirm_sign);
        tv_add_service_num = (TextView) findViewById(R.id.tv_add_service_num);
        recyclerView_add_service = (RecyclerView) findViewById(R.id.recyclerView_add_service);
        tv_add_choose = (TextView) findViewById(R.id.tv_add_choose);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        iv_arrow_service = (ImageView) findViewById(R.id.iv_arrow_service);
        iv_arrow_add = (ImageView) findViewById(R.id.iv_arrow_add);
        ll_add_package = (LinearLayout) findViewById(R.id.ll_add_package);

        initRecyclerSerBag();
        initAddRecyclerSerBag();
    }


    /**
     * Sets up the add-on list. The adapter routes each child view click to onItemViewClick, and
     * the switch below tells them apart by view id.
     */
    private void initAddRecyclerSerBag() {
        mAddMySerBagAdapter = new AddMySerBagAdapter();
        mAddMySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, final Object o, int position, int tPos) {
                final ServicePackageBean item = (ServicePackageBean) o;

                // The count label is taken from the clicked row's holder and updated in place, so
                // the row is not rebound for count changes.
                TextView tv_count = holder.getView(R.id.tv_count);
                switch (view.getId()) {
                    case R.id.iv_puls:
                        // Decrease with a floor of 1. For example, times 3 becomes 2, while times
                        // 1 stays 1. setNewConfirmTxt then recomputes the totals, because add-on
                        // totals multiply price by times.
                        if (item.times == 1) {
                            item.times = 1;
                            tv_count.setText(item.times + "");
                        } else {
                            item.times--;
                            tv_count.setText(item.times + "");
                        }
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_add:
                        // Increase with no upper bound. A count of 2 at a price of 15 adds 30 to
                        // totalfj once the item is checked.
                        item.times++;
                        tv_count.setText(item.times + "");
                        setNewConfirmTxt();
                        break;
                    case R.id.iv_check:
                        item.check = !item.check;
                        // update(position) rebinds just this row so the checkbox image follows the
                        // new check value.
                        mAddMySerBagAdapter.update(position);
                        setNewConfirmTxt();
                        break;
                    case R.id.mainView:
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        // The extra "spbag" set to true marks this launch as coming from the
                        // add-on list. The base list opens the same screen without it.
                        intent.putExtra("spbag", true);
                        intent.putExtra("service", item);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_add_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_add_service.setAdapter(mAddMySerBagAdapter);
    }

    /**
     * Sets up the base package list. Only the checkbox and the row body are routed to
     * onItemViewClick.
     */
    private void initRecyclerSerBag() {
        mySerBagAdapter = new MySerBagAdapter();
        mySerBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, final Object o, int position, int tPos) {
                final ServicePackageBean item = (ServicePackageBean) o;
                switch (view.getId()) {
                    case R.id.iv_check:
                        // Only selectable packages toggle. Rows marked not selectable by
                        // handleSelected ignore checkbox taps, but the totals are still refreshed.
                        if (item.isclick) {
                            item.check = !item.check;
                            mySerBagAdapter.update(position);
                        }
                        setNewConfirmTxt();
                        // All add-on rows are rebound because each one shows which checked base
                        // packages already include it, and that note must follow the new base
                        // selection.
                        mAddMySerBagAdapter.notifyDataSetChanged();
                        break;
                    case R.id.mainView:
                        Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                        intent.putExtra("service", item);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        RecyclerViewUtil.initLinearV(baseContext, recyclerView_service, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_service.setAdapter(mySerBagAdapter);
    }

    private void setNewConfirmTxt() {
        // Both getSelectedData calls recompute the four total fields as a side effect. They must
        // run before the price labels below read those totals. Each returns null when its adapter
        // has no data.
        List<ServicePackageBean> selectedListbj = mySerBagAdapter.getSelectedData();
        List<ServicePackageBean> selectedListfj = mAddMySerBagAdapter.getSelectedData();


        // The button is enabled when either list has at least one checked item. The badge shows
        // the combined count, so 2 base packages and 1 add-on give "3".
        if ((selectedListbj != null && !selectedListbj.isEmpty()) || (selectedListfj != null && !selectedListfj.isEmpty())) {
            tv_confirm_sign.setBackgroundResource(R.drawable.green_corners_n);
            tv_confirm_sign.setEnabled(true);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(((selectedListbj == null ? 0 : selectedListbj.size()) + (selectedListfj == null ? 0 : selectedListfj.size())) + "");
            // A fresh listener replaces the previous one on every call, so the click always uses
            // the selection lists and totals as they are at click time.
            tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a scanned code, the selection goes to NewChooseResidentActivity and
                    // every TeamsBean field is copied from teamInfoBean. Without one, it goes to
                    // NewestSignDetailActivity, and a teamInfoBean value is used only when it is
                    // non-empty; otherwise the launch value is kept.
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
                        // A new SignApplyVo replaces the field, so the object sent holds only the
                        // two package lists and no family member.
                        signApplyVo = new SignApplyVo();
                        signApplyVo.setPcnApplyPack(mySerBagAdapter.getSelectedData());
                        signApplyVo.setSpecialServiceListPack(mAddMySerBagAdapter.getSelectedData());
                        intent.putExtra("signVo", signApplyVo);
                        // "cost" is the undiscounted sum and "discount" is the discounted sum. For
                        // example, a base package at 100/80 plus an add-on at 30/20 with a count
                        // of 2 gives a cost of 160 and a discount of 120.
                        intent.putExtra("cost", totalbj + totalfj);
                        intent.putExtra("discount", discounttotalbj + discounttotalfj);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                        mTeamsBean.setTeamLeaderId(StringUtil.isEmpty(teamInfoBean.getTeamLeaderId()) ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
                        mTeamsBean.setTeamLeaderName(StringUtil.isEmpty(teamInfoBean.getTeamLeaderName()) ? mTeamsBean.getTeamLeaderName() : teamInfoBean.getTeamLeaderName());
                        mTeamsBean.setLeaderOrgName(StringUtil.isEmpty(teamInfoBean.getOrgName()) ? mTeamsBean.getOrgName() : teamInfoBean.getOrgName());
                        mTeamsBean.setTeamName(StringUtil.isEmpty(teamInfoBean.getTeamName()) ? mTeamsBean.getTeamName() : teamInfoBean.getTeamName());
                        intent.putExtra("item", mTeamsBean);
                        // In this branch the selections are written into the SignApplyVo received
                        // under the signVo extra, so any family member it carried travels on with
                        // them.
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
        } else {
            tv_confirm_sign.setBackgroundResource(R.drawable.gray_corners);
            tv_confirm_sign.setEnabled(false);
            tv_num.setVisibility(View.INVISIBLE);
        }

        // tv_money shows the discounted total and tv_discount_price the full total. Paint.setFlags
        // replaces all paint flags with strike-through alone rather than adding it to the existing
        // ones.
        tv_money.setText("¥ " + NumUtil.numberFormatString(discounttotalbj + discounttotalfj));

        tv_discount_price.setText("¥ " + NumUtil.numberFormatString(totalbj + totalfj));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    /**
     * Creates a new member adapter on each call. The leader id, used to show the leader badge,
     * comes from the launch TeamsBean when there is one and from teamInfoBean otherwise.
     */
    private void initRecyclerDoc() {
        adapter = new MyDocAdapter();
        adapter.setTeamLeaderId(mTeamsBean != null ? mTeamsBean.getTeamLeaderId() : teamInfoBean.getTeamLeaderId());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                TeamMenberVo mTeamDocsBean = (TeamMenberVo) datas.get(position);
                // Tapping a member opens a bottom dialog built from that member and the whole
                // detail response.
                new ShowBottomDialog(baseContext, mTeamDocsBean, doctorDetailVo);

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        // The member list scrolls horizontally with no dividers, unlike the two vertical package
        // lists.
        RecyclerViewUtil.initLinearH(baseContext, recyclerView_doctors, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
    }

    /**
     * Builds a read-only tag chip for a package row. The "•••" overflow marker gets a white
     * background so it does not look like a regular tag.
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
     * Builds one selectable chip for the filter popup. vo is a raw code, and s is the current
     * comma-joined filter used to preselect it.
     */
    public View getChooseItem(NewFlowLayout flowLayout, final String vo, final String s) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.fitem_choose_service_text, flowLayout, false);
        TextView tv_name = (TextView) view.getTagView().findViewById(R.id.tv_name);
        Drawable drawableR = getResources().getDrawable(R.drawable.icon_yygh_close);
        // setCompoundDrawables draws nothing without bounds, so the close icon is sized to its
        // minimum width and height first.
        drawableR.setBounds(0, 0, drawableR.getMinimumWidth(), drawableR.getMinimumHeight());
        // The chip shows the dictionary text for the code, while mCheckedTagList stores the raw
        // code.
        tv_name.setText(DictionariesUtil.getServicePackagePerson2Text(vo));

        if (!StringUtil.isEmpty(s)) {
            // The preselection test uses substring containment. For example, with s = "01,02", vo
            // "01" is preselected and "03" is not.
            if (s.contains(vo)) {
                mCheckedTagList.add(vo);
                view.setChecked(true);
                tv_name.setCompoundDrawables(null, null, drawableR, null);
                view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_selected);
                tv_name.setTextColor(Color.parseColor("#35b46f"));
            } else {
                mCheckedTagList.remove(vo);
                view.setChecked(false);
                view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
                tv_name.setCompoundDrawables(null, null, null, null);
                tv_name.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            mCheckedTagList.remove(vo);
            view.setChecked(false);
            view.setBackgroundResource(R.drawable.activity_appoint_by_hos_sx_pop_item_bg_normal);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setTextColor(Color.parseColor("#666666"));
        }


        // Keeps mCheckedTagList and the chip's look in step with each toggle, so confirm only has
        // to join the list.
        view.setOnCheckedChangeListener(new TagView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TagView view, boolean isChecked) {
                if (isChecked) {
                    mCheckedTagList.add(vo);
                    tv_name.setCompoundDrawables(null, null, drawableR, null);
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
     * Runs after every successful service query, so both filter buttons always act on the latest
     * response.
     */
    private void setClick(final ServicePakageBeanVo mServicePakageBeanVo) {
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the response has no suitable-object codes, the filter popup does not open.
                if (StringUtil.isEmpty(mServicePakageBeanVo.suitableObject)) {
                    return;
                }
                ArrayList<String> dataList = new ArrayList<>();
                // The codes are split on commas, and the current confirmed filter is passed along
                // so chips chosen earlier appear ticked again.
                String[] splitItem = mServicePakageBeanVo.suitableObject.split(",");
                if (splitItem != null && splitItem.length > 0) {
                    for (String s : splitItem) {
                        dataList.add(s);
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
     * Prepares add-on items. Each count is reset to 1, then the check flag and count are restored
     * from any add-on in the incoming signApplyVo with the same spServiceId. For example, an
     * earlier item with id 12 and times 3 comes back checked with a count of 3.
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
     * Decides which base packages can be selected and which were already chosen, then lists
     * selectable ones first and the rest after, keeping their order within each group.
     */
    private void handleSelected(ArrayList<ServicePackageBean> list) {
        List<ServicePackageBean> serviceBagListAll = new ArrayList<>();
        List<ServicePackageBean> serviceBagclickList = new ArrayList<>();
        List<ServicePackageBean> serviceBagunclickList = new ArrayList<>();

        for (ServicePackageBean item : list) {
            if (item.getSuitableObject() != null) {
                // With no family member, every package that has suitable-object codes becomes
                // selectable. Packages with null codes keep the isclick value they arrived with.
                if (mFamilymenberVo == null) {
                    item.isclick = true;
                } else {
                    String[] group = item.getSuitableObject().split(",");
                    // Only single-code packages can be disabled, and only by the three code and
                    // member-type pairs checked below. For example, "05" with a member whose
                    // isMan() is true gives isclick false. Multi-code packages keep their incoming
                    // value.
                    if (group != null && group.length == 1) {
                        if (mFamilymenberVo.isMan() && group[0].equals("05")) {
                            item.isclick = false;
                        }
                        if (mFamilymenberVo.isChildren() && group[0].equals("06")) {
                            item.isclick = false;
                        }
                        if (mFamilymenberVo.isOlderPerson() && group[0].equals("07")) {
                            item.isclick = false;
                        }
                    }
                }
            }
            if (signApplyVo != null && signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                for (ServicePackageBean vo : signApplyVo.getPcnApplyPack()) {
                    // serviceId was set to spPackId before this call, so earlier selections are
                    // matched on package ids.
                    if (item.serviceId == vo.serviceId) {
                        item.check = true;
                    }
                }
            }
            if (item.isclick) {
                serviceBagclickList.add(item);
            } else {
                serviceBagunclickList.add(item);
            }
        }
        // Selectable packages come first. For example, [A unselectable, B selectable, C
        // selectable] is shown as B, C, A.
        serviceBagListAll.addAll(serviceBagclickList);
        serviceBagListAll.addAll(serviceBagunclickList);
        mySerBagAdapter.setDatas(serviceBagListAll);
    }

    /**
     * Fills the header from the chosen team. A null team leaves the header and both icon listeners
     * untouched.
     */
    private void setHeader(DoctorDetailVo.TeamInfoBean teamInfoBean) {
        if (teamInfoBean == null) {
            return;
        }
        // The intro is shown as a bold label followed by the trimmed team info, or by a
        // placeholder when the info is empty.
        if (!StringUtil.isEmpty(teamInfoBean.getInfo())) {
            expandTextView.setText(
                    new SpanUtils().append("简介  ").setBold().append(teamInfoBean.getInfo().trim()).create());
        } else {
            expandTextView.setText(
                    new SpanUtils().append("简介  ").setBold().append("暂无").create());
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
                // The phone number is read from doctorDetailVo at click time. Nothing happens when
                // the detail or its doctor info is absent.
                if (doctorDetailVo == null || doctorDetailVo.getDocInfo() == null) {
                    return;
                }
                showDialog("提示", "是否拨打" + doctorDetailVo.getDocInfo().getPhoneNo(), "拨打", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dial action only opens the dialer with the number filled in. It does
                        // not place the call, so no call permission is needed.
                        Intent intent = new Intent("android.intent.action.DIAL");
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
     * 获取团队列表返回列表和医生详情数据 重新组装列表集合放入当前团队展示
     */
    private void setData(DoctorDetailVo doctorDetailVo, List<TeamMenberVo> data) {
        // The member adapter and its leader id are rebuilt on each team response.
        initRecyclerDoc();
        // With a scanned code, mTeamsBean is built here from teamInfoBean's team id and the
        // doctorId value in the scanned string. This is the TeamsBean that the confirm click later
        // fills in and sends.
        if (!StringUtil.isEmpty(mQrCode)) {
            mTeamsBean = new TeamsBean();
            mTeamsBean.setTeamId(teamInfoBean.getTeamId());
            mTeamsBean.setTeamLeaderId(StringUtils.getValueByKey(mQrCode, "doctorId"));
        }
        List<TeamMenberVo> leaderList = new ArrayList<>();
        List<TeamMenberVo> tempList = new ArrayList<>();
        List<TeamMenberVo> docList = new ArrayList<>();
        // Members whose doctor id equals the leader id go first and the rest keep their order. For
        // example, members A, B (leader), C are shown as B, A, C.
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
        // The member total comes from the detail response's doc count, not from the size of this
        // list.
        tv_team_num.setText("共计" + doctorDetailVo.getDocNum() + "人");
    }


    /**
     * Opens a full-screen filter popup with one chip per suitable-object code, dims the window to
     * 0.7 alpha and flips the arrow icon. Dismissing it in any way restores the alpha and arrow
     * and clears the ticked codes.
     */
    private void showChoosePopupWindow(View view, List<String> asList, String suitableObject) {
        View popView = getLayoutInflater().inflate(R.layout.view_pop_choose_recyclerview, null);
        popView.findViewById(R.id.mainView);
        final NewFlowLayout flowLayout = (NewFlowLayout) popView.findViewById(R.id.flowLayout);
        final TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        final TextView tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
        flowLayout.removeAllViews();
        for (int i = 0; i < asList.size(); i++) {
            flowLayout.addView(getChooseItem(flowLayout, asList.get(i), suitableObject));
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
                WindowUtils.setBgAlpha(baseActivity, 1.0f);
                mCheckedTagList.clear();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedTagList.clear();
                tv_choose.setText(tv_choose.getText());
                popChoose.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ticked codes with commas. For example, ["01", "03"] gives "01,03", and
                // an empty list gives "", which means no filter.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mCheckedTagList.size(); i++) {
                    if (i == mCheckedTagList.size() - 1) {
                        sb.append(mCheckedTagList.get(i));
                    } else {
                        sb.append(mCheckedTagList.get(i));
                        sb.append(",");
                    }
                }
                // The field must be set before the task is executed because doInBackground reads
                // suitableObject.
                NewTeamDetailActivity.this.suitableObject = sb.toString();
                // Re-queries the packages with the new filter. The earlier service task is not
                // cancelled, and its reference is replaced.
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
                mCheckedTagList.clear();
                if (StringUtil.isEmpty(NewTeamDetailActivity.this.suitableObject)) {
                    tv_choose.setText("全部");
                } else {
                    tv_choose.setText("筛选");
                }
                popChoose.dismiss();
            }
        });

        // The label reflects the confirmed filter at the moment the popup opens.
        tv_choose.setText(StringUtil.isEmpty(NewTeamDetailActivity.this.suitableObject) ? "全部" : "筛选");
        tv_choose.setAlpha(1.0f);
        iv_arrow_service.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popChoose, view);
    }


    /**
     * Offers two orderings for the add-on list. Picking the option that is already shown only
     * closes the popup. Picking the other one re-sorts and resets the adapter's data.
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
                WindowUtils.setBgAlpha(baseActivity, 1.0f);
            }
        });
        tv_unContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("非重合项")) {
                    if (mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                        // true puts add-ons that no base package includes first. The re-sorted
                        // list replaces specialServiceList on the response object.
                        sortSpecialServiceList(mServicePakageBeanVo, true);
                        mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                    }
                }
                tv_add_choose.setText("非重合项");
                popContainChoose.dismiss();
            }
        });

        tv_Contain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_add_choose.getText().equals("重合项")) {

                    if (mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                        sortSpecialServiceList(mServicePakageBeanVo, false);
                        mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                    }
                }
                tv_add_choose.setText("重合项");
                popContainChoose.dismiss();
            }
        });

        tv_add_choose.setAlpha(1.0f);
        iv_arrow_add.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popContainChoose, view);

    }

    /**
     * Splits the add-ons by whether their existInSpPackIds shares any id with the response's base
     * packages, checked or not. For example, with base ids {10, 11}, "11,20" counts as
     * overlapping, while "30" and an empty value do not. flag true puts non-overlapping items
     * first. Order within each group is kept, and a null or empty input leaves an empty list.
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
            Iterator<ServicePackageBean> it = specialServiceList.iterator();
            while (it.hasNext()) {
                ServicePackageBean bean = it.next();
                String existInSpPackIds = bean.existInSpPackIds;
                if (!TextUtils.isEmpty(existInSpPackIds)) {
                    String[] split = existInSpPackIds.split(",");
                    HashSet<String> set = new HashSet<>(list);
                    // retainAll on a copy of the base ids leaves only the ids both sides share. A
                    // fresh set per bean keeps the base id list intact for the next bean.
                    set.retainAll(Arrays.asList(split));

                    if (set.size() > 0) {
                        containList.add(bean);
                    } else {
                        unContainList.add(bean);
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
     * Fetches the team's members for the header list. It only starts from the detail task's
     * success, so doctorDetailVo is already set.
     */
    private class GetTeamInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TeamMenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<TeamMenberVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The team id comes from the launch TeamsBean, or from teamInfoBean on the
            // scanned-code path. The doctor id is appended only when the detail has doctor info.
            list.add(mTeamsBean != null ? mTeamsBean.getTeamId() : teamInfoBean.getTeamId());
            if (doctorDetailVo.getDocInfo() != null) {
                list.add(doctorDetailVo.getDocInfo().getDoctorId());
            }
            return HttpApi2.parserArray(TeamMenberVo.class, "*.jsonRequest", "fds.residentSignService", "querySignDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TeamMenberVo>> result) {
            super.onPostExecute(result);
            // A statue of 1 with a list counts as success. An empty list leaves the member area
            // unchanged without a toast, while any other result shows a toast.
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
     * Loads the doctor and team detail that everything else on the screen depends on.
     */
    private class GetDoctorDetailInfoTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The first parameter is fixed. The launch TeamsBean then supplies the team id and
            // leader id; otherwise "0" and the doctorId value from the scanned string are sent.
            // With neither, only the first parameter is sent.
            list.add("hcn.hlbe");
            if (mTeamsBean != null) {
                list.add(mTeamsBean.getTeamId());
                list.add(mTeamsBean.getTeamLeaderId());
            } else if (mQrCode != null) {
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

                // With one team, it is used only when its info text is non-empty; otherwise
                // teamInfoBean stays as it was. With several teams, the first whose leader id
                // equals the response's leader id is used.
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
                // teamInfoBean must be chosen before the next two queries because, without a
                // launch TeamsBean, they read its team id.
                setHeader(teamInfoBean);
                mGetTeamInfoTask = new GetTeamInfoTask();
                mGetTeamInfoTask.execute();
                // Both queries start here. With the default serial executor, their background
                // parts run one after the other in the order they were started.
                getServiceInfoTask = new GetServiceInfoTask2();
                getServiceInfoTask.execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Queries the base packages and add-ons for the team, optionally filtered by suitableObject. A
     * loading dialog is shown until the result returns.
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
            // The map sends the team id, a fixed spType of 2 and the current filter string.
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
                // The filter buttons are rebound on every successful response, even when both
                // lists come back empty.
                setClick(mServicePakageBeanVo);
                if (mServicePakageBeanVo.spPackList != null && mServicePakageBeanVo.spPackList.size() > 0) {
                    ArrayList<ServicePackageBean> mDataList = new ArrayList<>();
                    mDataList.clear();
                    for (ServicePackageBean mVo : mServicePakageBeanVo.spPackList) {
                        // Copies spPackId into serviceId so that handleSelected can match earlier
                        // selections on serviceId.
                        mVo.serviceId = mVo.spPackId;
                        mDataList.add(mVo);
                    }
                    handleSelected(mDataList);
                    tv_service_num.setText("共计" + mServicePakageBeanVo.spPackList.size() + "个");
                } else {
                    mySerBagAdapter.clear();
                    tv_service_num.setText("共计" + 0 + "个");
                }
                // The add-on section is hidden unless the response carries at least one add-on.
                ll_add_package.setVisibility(View.GONE);
                if (mServicePakageBeanVo.specialServiceList != null && mServicePakageBeanVo.specialServiceList.size() > 0) {
                    ll_add_package.setVisibility(View.VISIBLE);
                    tv_add_service_num.setText("共计" + mServicePakageBeanVo.specialServiceList.size() + "个");
                    // The sort follows the current label: anything other than "重合项" puts
                    // non-overlapping add-ons first. Earlier selections are restored after sorting
                    // and before the adapter receives the list.
                    sortSpecialServiceList(mServicePakageBeanVo, !"重合项".equals(tv_add_choose.getText().toString()));
                    handlespSelected(mServicePakageBeanVo.specialServiceList);
                    mAddMySerBagAdapter.setDatas(mServicePakageBeanVo.specialServiceList);
                } else {
                    mAddMySerBagAdapter.clear();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Binds add-on rows with a count stepper, a checkbox and a note listing checked base packages
     * that already include the add-on.
     */
    public class AddMySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public AddMySerBagAdapter() {
            super(R.layout.item_new_add_service_bag_new, null);
        }


        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            ImageView iv_check = (ImageView) viewHolder.getView(R.id.iv_check);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView view = (TextView) viewHolder.getView(R.id.tv_desc);
            TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
            TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
            TextView tv_discount_price = (TextView) viewHolder.getView(R.id.tv_discount_price);
            TextView tv_result = (TextView) viewHolder.getView(R.id.tv_result);
            TextView tv_count = (TextView) viewHolder.getView(R.id.tv_count);
            ImageView iv_add = (ImageView) viewHolder.getView(R.id.iv_add);
            ImageView iv_puls = (ImageView) viewHolder.getView(R.id.iv_puls);
            NewFlowLayout flowlayout = (NewFlowLayout) viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = (RelativeLayout) viewHolder.getView(R.id.mainView);


            // The note gathers checked base packages whose spPackId appears in existInSpPackIds.
            // For example, "10,12" with checked packages 10 "A" and 12 "B" gives "所选【A,B】已有该项目".
            // HashSet iteration order decides the order of the names.
            if (!StringUtil.isEmpty(item.existInSpPackIds)) {
                HashSet<ServicePackageBean> set = new HashSet<>();
                String existInSpPackIds = item.existInSpPackIds;
                String[] split = existInSpPackIds.split(",");
                for (String s : split) {
                    // Each getSelectedData call here also rewrites totalbj and discounttotalbj as
                    // it binds the row.
                    if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                        for (int i = 0; i < mySerBagAdapter.getSelectedData().size(); i++) {
                            ServicePackageBean spPackage = mySerBagAdapter.getSelectedData().get(i);
                            if (s.equals(String.valueOf(spPackage.spPackId))) {
                                set.add(spPackage);
                            }
                        }
                    }
                }

                if (set.size() > 0) {
                    tv_result.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    for (ServicePackageBean serviceSpPackage : set) {
                        builder.append(serviceSpPackage.spPackName);
                        builder.append(",");
                    }
                    String s = builder.toString();
                    // Drops the trailing comma left by the loop. The set is non-empty here, so the
                    // string has at least one character.
                    String content = s.substring(0, s.length() - 1);
                    tv_result.setText("所选【" + content + "】已有该项目");
                } else {
                    tv_result.setVisibility(View.GONE);
                }
            } else {
                tv_result.setVisibility(View.GONE);
            }

            List<String> list = new ArrayList<>();
            if (mySerBagAdapter.getSelectedData() != null && mySerBagAdapter.getSelectedData().size() > 0) {
                for (ServicePackageBean vo : mySerBagAdapter.getSelectedData()) {
                    list.add(vo.spServiceId + "");
                }
            }

            // Whole-number prices are shown without decimals, so 30.0 becomes "¥ 30". Other values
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

            // Non-selectable rows keep their layout space but hide the checkbox, so it cannot be
            // tapped.
            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // When there is no discount, only the plain price label is visible.
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            }

            // The tags are limited to one line and at most two codes. A third or later code is
            // replaced by a single "•••" chip, so "01,02,03" shows two labels and the marker,
            // while "01,02" shows two labels.
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] group = item.getSuitableObject().split(",");
                if (group.length >= 3) {
                    for (int i = 0; i < group.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                        }

                    }
                } else {
                    for (int i = 0; i < group.length; i++) {
                        flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                    }
                }
            }


            // The child views pass the row's position as both position arguments. The activity's
            // switch tells them apart by view id.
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
         * Returns the checked add-ons and sets totalfj and discounttotalfj to price × times sums.
         * For example, items at 30/20 × 2 and 10/10 × 1 give 70 and 50. With no data it returns
         * null and leaves both totals as they were.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            double cost = 0;
            double discost = 0;
            List<ServicePackageBean> datas = getDatas();
            if (datas != null && !datas.isEmpty()) {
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
            return null;
        }
    }

    /**
     * Binds base package rows with a checkbox, prices and up to two suitable-object tags. Unlike
     * add-ons, these have no count.
     */
    public class MySerBagAdapter extends CommonAdapter<ServicePackageBean> {
        String teamLeaderId;

        public MySerBagAdapter() {
            super(R.layout.item_new_service_bag_new, null);
        }



        @Override
        protected void convert(final ViewHolder viewHolder, final ServicePackageBean item, final int position) {
            ImageView iv_check = (ImageView) viewHolder.getView(R.id.iv_check);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView view = (TextView) viewHolder.getView(R.id.tv_desc);
            TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
            TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
            TextView tv_discount_price = (TextView) viewHolder.getView(R.id.tv_discount_price);
            NewFlowLayout flowlayout = (NewFlowLayout) viewHolder.getView(R.id.flowlayout);
            RelativeLayout mainView = (RelativeLayout) viewHolder.getView(R.id.mainView);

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

            // Base rows show getSpPackName, while add-on rows show getSpServiceName.
            tv_name.setText(StringUtil.notNull(item.getSpPackName()));
            iv_check.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);

            if (item.isclick) {
                iv_check.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
            }
            // tv_money is hidden first and shown only when the two prices match. Otherwise the
            // discounted price and the struck-through full price are shown, so recycled rows
            // always get every visibility reset.
            tv_money.setVisibility(View.INVISIBLE);
            if (item.discountPrice == item.price) {
                tv_price.setVisibility(View.INVISIBLE);
                tv_discount_price.setVisibility(View.INVISIBLE);
                tv_money.setVisibility(View.VISIBLE);
            } else {
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setVisibility(View.VISIBLE);
            }
            flowlayout.setMaxLine(1);
            flowlayout.removeAllViews();
            if (item.getSuitableObject() != null) {
                String[] group = item.getSuitableObject().split(",");
                if (group.length >= 3) {
                    for (int i = 0; i < group.length; i++) {
                        if (i == 2) {
                            flowlayout.addView(getItem(flowlayout, "•••"));
                            break;
                        } else {
                            flowlayout.addView(getItem(flowlayout, DictionariesUtil.getServicePackagePerson2Text(group[i])));
                        }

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
         * Side effect: this also writes totalbj and discounttotalbj. Base packages have no count,
         * so each checked package adds its price once. For example, checked packages at 100/80 and
         * 50/50 give totalbj 150 and discounttotalbj 130. It returns null when the adapter has no
         * data, and in that case both totals are reset to 0.
         */
        public ArrayList<ServicePackageBean> getSelectedData() {
            double cost = 0;
            double discost = 0;
            List<ServicePackageBean> datas = getDatas();
            if (datas != null && !datas.isEmpty()) {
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
            totalbj = 0;
            discounttotalbj = 0;
            return null;
        }
    }

    /**
     * Binds team member cards with avatar, a leader badge, a shortened name and a doctor-type
     * label.
     */
    public class MyDocAdapter extends CommonAdapter<TeamMenberVo> {
        String teamLeaderId;

        public MyDocAdapter() {
            super(R.layout.item_doc_list, null);
        }


        /**
         * Must be called before binding, because convert calls equals on teamLeaderId.
         */
        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder viewHolder, TeamMenberVo mTeamDocsBean, int position) {
            RoundImageView imageview = (RoundImageView) viewHolder.getView(R.id.imageview);
            TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView indexText = (TextView) viewHolder.getView(R.id.indexText);
            // The avatar is loaded from the upload path plus the member's avatar file id, with a
            // default doctor image as placeholder.
            BitmapUtil.showNetWorkImage(baseContext,
                    imageview,
                    "https://portal.health.example/hcn-web/upload/" + mTeamDocsBean.getAvatarFileId(),
                    R.drawable.avatar_none_doctor);
            // Only members whose doctor id equals the leader id show the badge. INVISIBLE keeps
            // the card layout the same for everyone.
            if (teamLeaderId.equals(mTeamDocsBean.getDoctorId())) {
                tv_state.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.INVISIBLE);
            }
            // The name is passed through getTextLimit with a limit of 4 so it fits under the
            // avatar.
            tv_name.setText(StringUtil.getTextLimit(mTeamDocsBean.getName(), 4));

            // The doctor type code is turned into display text through DictionariesUtil.
            indexText.setText(DictionariesUtil.getDoctorType(mTeamDocsBean.getDocType()));
        }
    }

    /**
     * The detail, team and service queries are cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field holds only the most recent task of its kind, so a service query replaced by a
        // later filter confirm is not cancelled here.
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
        AsyncTaskUtil.cancelTask(getDoctorDetailInfoTask);
        AsyncTaskUtil.cancelTask(mGetTeamInfoTask);
    }
}
