/*
 * Shows the details of one signing application and lets the resident act on it according to its
 * status code. On creation it reads the application from the launching intent and fetches the full
 * record on a background task. Only a successful load fills the views, starts the street lookup
 * for the address and attaches the click handlers, in that order. The street lookup runs on its
 * own thread and reports back through a main-thread handler, which also closes the loading dialog.
 * The status cards, payment and unsign buttons, payment countdown and cancel tasks all read the
 * shared loaded record in detailVo.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetail;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.UnsignNewReasonActivity;
import com.dallavan.hcn.pub.adapter.sign.SignServicePackageAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Hosts the screen. Most state lives in fields so that listeners created in setData, setStatus and
 * setClick can read the most recently loaded record when they are clicked.
 */
public class NewestSignHistoryDetailsActivity extends XBaseActivity {
    private View toolbar2;
    /**
     * TYPEUP and TYPEDOWN are the two display modes handed to the service-package adapter.
     * currenType starts at TYPEUP, which the more-button click treats as the collapsed state
     * labelled "see more".
     */
    public static final int TYPEUP = 1;
    public static final int TYPEDOWN = 2;
    public int currenType = 1;
    private TextView tv_more, tv_status, tv_name, tv_age, tv_sex, tv_cardtype, tv_cardnumber, tv_phonenumber, tv_address,
            tv_team_name, tv_doc_name, tv_organization, tv_sign_cycle, tv_service_num, tv_modify_apply, tv_concel_break;
    private MaxGridView mgv_service;
    private RoundImageView riv_head;
    /**
     * Application passed in by the caller under the signApplyVo extra. Its family member's applyId
     * keys the detail request, and the modify click fills and forwards this same object.
     */
    private SignApplyVo signApplyVo;
    private ImageView iv_finish,ivback2;
    private SignServicePackageAdapter signServicePackageAdapter;
    /**
     * Record from the last successful detail request. It is null until that request succeeds and
     * is replaced on each reload, so listeners that read this field at click time see the newest
     * record.
     */
    private SignHistoryDetailVo detailVo;
    /**
     * Kept in a field so onDestroy can cancel it. It is reassigned when CancelReliceTask triggers
     * a reload.
     */
    private GetSignHistoryDetailTask mGetSignHistoryDetailTask;
    private CancelSignTask cancekSignTask;
    private TextView tvTimes;
    private LinearLineWrapLayout layApp;
    private LinearLayout ll_break, ll_doc;
    /**
     * Parent region key for the street lookup: the district's regionCode, or the district's parent
     * when the code is null or empty. It keeps its prior value (null at first) when no district is
     * resolved.
     */
    String parentKey;
    /**
     * Street entries under parentKey. The worker thread in getStreet writes them, and getAddress
     * reads them on the main thread after the handler message arrives.
     */
    List<StreetVo> streetVoList;
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    /**
     * Remaining payment time in milliseconds. The runnable lowers it by one second per tick and
     * clamps it at zero.
     */
    private long countdownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_sign_details_new);
        // Lets the layout extend under the status bar and makes the bar transparent. The offset
        // listener in findView switches the bar to the primary colour once the header is fully
        // collapsed.
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The extra must carry a family member with an applyId, because GetSignHistoryDetailTask
        // reads it directly when building its request.
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        findView();
        // Views must be bound before the task runs, because onPostExecute fills them. Click
        // listeners are not attached here but only after a successful load.
        mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
        mGetSignHistoryDetailTask.execute();
    }

    @Override
    public void findView() {
        toolbar2 = findViewById(R.id.toolbar2);
        iv_finish = findViewById(R.id.iv_finish);
        ivback2 = findViewById(R.id.ivback2);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_modify_apply = (TextView) findViewById(R.id.tv_modify_apply);

        tv_title.setText("签约详情");
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // Switches between the expanded header (floating close button) and the compact toolbar2 as
        // the app bar scrolls. verticalOffset is zero or negative.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Offset 0 means fully expanded: the compact toolbar hides and the floating close
                // button shows.
                if (verticalOffset == 0) {
                    toolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewestSignHistoryDetailsActivity.this, getResources().getColor(R.color.colorPrimary));
                    toolbar2.setVisibility(View.VISIBLE);
                } else {
                    // Between the two ends, roughly the first 255 pixels of scrolling keep the
                    // expanded look. For example, offset -100 gives alpha 155, which keeps the
                    // transparent bar and the close button. Offset -300 gives alpha -45, which
                    // shows toolbar2 but leaves the status bar colour as it was.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        iv_finish.setVisibility(View.GONE);
                        toolbar2.setVisibility(View.VISIBLE);
                    } else {
                        iv_finish.setVisibility(View.VISIBLE);
                        StatusBarUtil.setStatusBarColor(NewestSignHistoryDetailsActivity.this, getResources().getColor(R.color.transparent));
                        toolbar2.setVisibility(View.GONE);
                    }
                }
            }
        });
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_status = (TextView) findViewById(R.id.tv_status);
        // The status label is forced visible here; setStatus fills its text once the record
        // arrives.
        tv_status.setVisibility(View.VISIBLE);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_sign_cycle = (TextView) findViewById(R.id.tv_sign_cycle);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        // The adapter starts empty and is filled by setData. The same instance is set on the grid
        // again whenever the more button toggles the mode.
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service_new, false);
        mgv_service.setAdapter(signServicePackageAdapter);

        layApp = (LinearLineWrapLayout) findViewById(R.id.layapp);
        tv_concel_break = (TextView) findViewById(R.id.tv_concel_break);
        ll_break = (LinearLayout) findViewById(R.id.ll_break);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
    }

    /**
     * Attaches the listeners that depend on detailVo. GetSignHistoryDetailTask calls it only after
     * a successful load and again on every reload, and each call replaces the listeners set by the
     * previous one.
     */
    private void setClick() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two adapter modes and relabels the button to "collapse" or
                // "see more". Setting the same list and adapter on the grid again makes it rebuild
                // its cells in the new mode.
                if (currenType == TYPEUP) {
                    currenType = TYPEDOWN;
                    tv_more.setText("收起");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);
                } else if (currenType == TYPEDOWN) {
                    currenType = TYPEUP;
                    tv_more.setText("查看更多");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);

                }
            }
        });
        findViewById(R.id.tv_cancel_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 41 is labelled renewal awaiting confirmation, so the prompt asks to
                // cancel the renewal rather than the signing. Confirming starts CancelSignTask,
                // which chooses its service on the same status check.
                showDialog(null, detailVo.getApplySignInfo().getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancekSignTask = new CancelSignTask();
                        cancekSignTask.execute();
                    }
                }, null);
            }
        });
        findViewById(R.id.tv_modify_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign form filled from the loaded record so the resident can edit and
                // resubmit the application.
                Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                TeamsBean mTeamsBean = new TeamsBean();
                // TeamsBean is filled only when the record has sign info. The team name is used
                // for both the team name and the leader name.
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    mTeamsBean.setTeamLeaderId(detailVo.getApplySignInfo().getDoctorId());
                    mTeamsBean.setTeamLeaderName(detailVo.getApplySignInfo().getTeamName());
                    mTeamsBean.setLeaderOrgName(detailVo.getApplySignInfo().getOrgName());
                    mTeamsBean.setTeamName(detailVo.getApplySignInfo().getTeamName());
                    mTeamsBean.setOrgId(detailVo.getApplySignInfo().getOrgId());
                    mTeamsBean.setTeamId(detailVo.getApplySignInfo().getTeamId());
                }
                intent.putExtra("item", mTeamsBean);
                // Sets each package's and service's discountPrice to its price before copying the
                // lists into signApplyVo. A null or empty list leaves the corresponding list
                // already in signApplyVo unchanged.
                if (detailVo != null && detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
                    for (ServicePackageBean item : detailVo.getApplyPackageInfo()) {
                        item.discountPrice = item.price;
                    }
                    signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                }
                if (detailVo != null && detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
                    for (ServicePackageBean item : detailVo.getApplyServiceInfo()) {
                        item.discountPrice = item.price;
                    }
                    signApplyVo.setSpecialServiceListPack(detailVo.getApplyServiceInfo());
                }
                FamilymenberVo mFamilymenberVo = new FamilymenberVo();
                // The load only accepts records with sign info, so the reads below depend on that
                // check in GetSignHistoryDetailTask.
                mFamilymenberVo.mpiId = detailVo.getApplySignInfo().getMpiId();
                mFamilymenberVo.setSex(detailVo.getApplySignInfo().getSex());
                mFamilymenberVo.setStreet(detailVo.getApplySignInfo().getStreet());
                mFamilymenberVo.setStatus(detailVo.getApplySignInfo().getStatus());
                mFamilymenberVo.signStatus = detailVo.getApplySignInfo().getStatus();
                mFamilymenberVo.setProvince(detailVo.getApplySignInfo().getProvince());
                mFamilymenberVo.setPhoneNo(detailVo.getApplySignInfo().getTel());
                mFamilymenberVo.setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                mFamilymenberVo.idCard = detailVo.getApplySignInfo().getIdCard();
                String idCard = detailVo.getApplySignInfo().getIdCard();
                mFamilymenberVo.setIdType(detailVo.getApplySignInfo().getIdType());
                mFamilymenberVo.setDob(detailVo.getApplySignInfo().getDob());
                mFamilymenberVo.setDistrict(detailVo.getApplySignInfo().getDistrict());
                mFamilymenberVo.setCity(detailVo.getApplySignInfo().getCity());
                // applyId is held as a string and parsed only when it is non-empty. A non-numeric
                // value throws NumberFormatException and aborts the click.
                if (!StringUtil.isEmpty(detailVo.getApplySignInfo().getApplyId())) {
                    mFamilymenberVo.setApplyId(Integer.valueOf(detailVo.getApplySignInfo().getApplyId()));
                }
                mFamilymenberVo.setApplyDt(detailVo.getApplySignInfo().getApplyDt());
                // The end date comes from the top-level record, not from the sign info.
                mFamilymenberVo.setEndDate(detailVo.endDate);
                mFamilymenberVo.setPersonName(detailVo.getApplySignInfo().getPersonName());
                mFamilymenberVo.setNowDate(detailVo.getApplySignInfo().getNowDate());
                mFamilymenberVo.setAddress(detailVo.getApplySignInfo().getAddress());
                signApplyVo.setFamilymenberVo(mFamilymenberVo);
                SignInfo mSignInfo = new SignInfo();
                mSignInfo.setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                mSignInfo.setApplyDt(detailVo.getApplySignInfo().getApplyDt());
                mSignInfo.setPayType(detailVo.getApplySignInfo().payType);
                signApplyVo.setSignApply(mSignInfo);
                // The target screen receives the updated signApplyVo, flag true, and the emergency
                // contact name and phone under Key3 and Key4.
                intent.putExtra("signVo", signApplyVo);
                intent.putExtra("flag", true);

                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    intent.putExtra("Key3", detailVo.getApplySignInfo().contactName);
                    intent.putExtra("Key4", detailVo.getApplySignInfo().contactPhone);
                }
                startActivity(intent);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setData() {
        SignHistoryDetail detail = detailVo.getApplySignInfo();
        // Builds the avatar URL from the server's upload path plus the record's avatar file name,
        // with avatar_none as the placeholder drawable.
        BitmapUtil.showNetWorkImage(baseContext, riv_head, "https://hcn.example/hcn-web/upload/" + detail.getAvatar(), R.drawable.avatar_none);

        String idCard = detail.getIdCard();
        String idType = "";
        // A missing id type falls back to "01" for the label lookup.
        if (StringUtil.isEmpty(detail.getIdType())) {
            idType = "01";
        } else {
            idType = detail.getIdType();
        }
        String phone = detail.getTel();
        tv_name.setText(detail.getPersonName());
        tv_age.setText(detail.getAge() + "岁");
        // Sex code "1" shows male and any other non-null value shows female; a null sex throws
        // NullPointerException.
        tv_sex.setText(detail.getSex().equals("1") ? "男" : "女");
        tv_cardtype.setText(DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.getIdType()) ? idType : detail.getIdType()));
        // The id number is shown masked and the phone number formatted, both through CommonUtil.
        tv_cardnumber.setText(CommonUtil.getCardStrToHide(StringUtil.isEmpty(detail.getIdCard()) ? idCard : detail.getIdCard()));
        tv_phonenumber.setText(CommonUtil.getPhoneStr(StringUtil.isEmpty(detail.getTel()) ? phone : detail.getTel()));
        tv_team_name.setText(detail.getTeamName());
        tv_doc_name.setText(detail.getDoctorName());
        tv_organization.setText(detail.getOrgName());
        // The sign cycle is shown as a number of years.
        tv_sign_cycle.setText("签约周期" + detail.getSignCycle() + "年");

        // Packages come first, then single services, in one combined list that feeds the grid and
        // the count label.
        List<ServicePackageBean> tempList = new ArrayList<>();
        if (detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0)
            tempList.addAll(detailVo.getApplyPackageInfo());
        if (detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0)
            tempList.addAll(detailVo.getApplyServiceInfo());
        // More than four entries shows the more button and applies the current mode. For example,
        // three packages and two services give five entries, so the button appears. Four or fewer
        // entries hide the button and leave the adapter mode as it is.
        if (tempList.size() > 4) {//大于4条显示更多
            signServicePackageAdapter.setType(currenType);
            tv_more.setVisibility(View.VISIBLE);
        } else {
            tv_more.setVisibility(View.GONE);
        }
        signServicePackageAdapter.setmList(tempList);

        // The count label shows the combined total, for example "5 in total" for five entries.
        tv_service_num.setText(getServicePackageNum(tempList.size()));
        // Opens the agreement screen with mpiId and teamId under Key1 and Key2. The signId is
        // added under Key3 only for signed (13) or renewed (43) records.
        findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                    bundle.putString("Key2", detailVo.getApplySignInfo().getTeamId());
                    if (detailVo.getApplySignInfo().getStatus() != null) {
                        if (detailVo.getApplySignInfo().getStatus().equals("13") || detailVo.getApplySignInfo().getStatus().equals("43")) {
                            bundle.putString("Key3", detailVo.getApplySignInfo().signId);
                        }
                    }
                    SignPersonBean signPersonBean = new SignPersonBean();
                    // The address is read from tv_address, so it holds whatever getAddress has
                    // written by the time of the click.
                    signPersonBean.address = tv_address.getText().toString();
                    signPersonBean.idCard = detail.getIdCard();
                    // Uses the same "01" fallback as setData when the record has no id type.
                    signPersonBean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.getIdType()) ? "01" : detail.getIdType());
                    signPersonBean.personName = detail.getPersonName();
                    signPersonBean.phoneNo = detail.getTel();
                    // beginDate is passed only for the listed status codes and only when it is
                    // non-empty.
                    if (detailVo.getApplySignInfo() != null && (detailVo.getApplySignInfo().getStatus().equals("13") || detailVo.getApplySignInfo().getStatus().equals("16") || detailVo.getApplySignInfo().getStatus().equals("31") || detailVo.getApplySignInfo().getStatus().equals("32") || detailVo.getApplySignInfo().getStatus().equals("34") || detailVo.getApplySignInfo().getStatus().equals("41") || detailVo.getApplySignInfo().getStatus().equals("42") || detailVo.getApplySignInfo().getStatus().equals("44"))) {
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().beginDate)) {
                            signPersonBean.beginDate = detailVo.getApplySignInfo().beginDate;
                        }
                    }
                    // Package names and single-service names travel as two separate lists. Each
                    // list is set only when its source is non-empty.
                    if (detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
                        ArrayList<String> serList = new ArrayList<>();
                        for (int i = 0; i < detailVo.getApplyPackageInfo().size(); i++) {
                            serList.add(detailVo.getApplyPackageInfo().get(i).getSpPackName());
                        }
                        signPersonBean.signPackNameList = serList;
                    }
                    if (detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
                        ArrayList<String> serviceList = new ArrayList<>();
                        for (int i = 0; i < detailVo.getApplyServiceInfo().size(); i++) {
                            serviceList.add(detailVo.getApplyServiceInfo().get(i).getSpServiceName());
                        }
                        signPersonBean.signServiceNameList = serviceList;
                    }
                    bundle.putSerializable("Key4", signPersonBean);
                    IntentHelper.openClass(baseContext, AgreementDetailActivity.class, bundle);
                }
            }
        });
        // The countdown starts only when the record has a countdown value. That value is in
        // seconds and is converted in setTimeDown.
        if (detailVo.getApplySignInfo() != null && !StringUtil.isEmpty(detailVo.getApplySignInfo().countdown))
            setTimeDown();
        // The status section is built last, from the same detail object captured by the listeners
        // above.
        setStatus(detail);
    }


    public String getServicePackageNum(int num) {
        // Formats the count label, for example 3 becomes "3 in total".
        return "共" + num + "个";
    }

    /**
     * Wires the team row and service grid clicks, then maps the status code to a label and a
     * detail card in layApp. layApp is cleared first so a reload replaces the card instead of
     * stacking a second one. Some codes also show the bottom bar, the unsign bar or a pay action.
     * A code not listed leaves the label and card unchanged.
     */
    private void setStatus(SignHistoryDetail detail) {
        ll_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the team detail screen with a new SignApplyVo built from the detail
                // captured by this call, so the caller's signApplyVo is left untouched.
                Intent intent = new Intent(baseContext, SeeNewTeamDetailActivity.class);
                SignApplyVo msignApplyVo = new SignApplyVo();
                TeamsBean mTeamsBean = new TeamsBean();
                mTeamsBean.setOrgId(detail.getOrgId());
                mTeamsBean.setLeaderOrgId(detail.getDoctorId());
                mTeamsBean.setTeamLeaderName(detail.getTeamName());
                mTeamsBean.setOrgName(detail.getOrgName());
                mTeamsBean.setLeaderOrgName(detail.getTeamName());
                mTeamsBean.setTeamLeaderId(detail.getDoctorId());
                mTeamsBean.setTeamId(detail.getTeamId());
                FamilymenberVo mFamilymenberVo = new FamilymenberVo();
                mFamilymenberVo.mpiId = detail.getMpiId();
                mFamilymenberVo.setSex(detail.getSex());
                mFamilymenberVo.setStreet(detail.getStreet());
                mFamilymenberVo.setStatus(detail.getStatus());
                mFamilymenberVo.signStatus = detail.getStatus();
                mFamilymenberVo.setProvince(detail.getProvince());
                // An empty phone on the record falls back to the phone of the family member passed
                // in by the launching intent.
                mFamilymenberVo.setPhoneNo(StringUtil.isEmpty(detail.getTel()) ? signApplyVo.getFamilymenberVo().getPhoneNo() : detail.getTel());
                mFamilymenberVo.setIdOrNo(detail.getIdCard());
                mFamilymenberVo.idCard = detail.getIdCard();
                mFamilymenberVo.setIdType(detailVo.getApplySignInfo().getIdType());
                mFamilymenberVo.setDob(detail.getDob());
                mFamilymenberVo.setDistrict(detail.getDistrict());
                mFamilymenberVo.setCity(detail.getCity());
                if (!StringUtil.isEmpty(detail.getApplyId())) {
                    mFamilymenberVo.setApplyId(Integer.valueOf(detail.getApplyId()));
                }
                mFamilymenberVo.setApplyDt(detail.getApplyDt());
                mFamilymenberVo.setEndDate(detailVo.endDate);
                mFamilymenberVo.setPersonName(detail.getPersonName());
                mFamilymenberVo.setNowDate(detail.getNowDate());
                mFamilymenberVo.setAddress(detail.getAddress());
                msignApplyVo.setFamilymenberVo(mFamilymenberVo);
                intent.putExtra("item", mTeamsBean);
                intent.putExtra("signVo", msignApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                // spbag is true when the tapped item's spServiceId is non-zero and false when it
                // is zero. isSigned is passed as false from this screen.
                intent.putExtra("service", signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                intent.putExtra("spbag", (signServicePackageAdapter.getItem(position).getSpServiceId()) == 0 ? false : true);
                startActivity(intent);
            }
        });
        // Switching on a null status throws NullPointerException, so the record must always carry
        // a status.
        switch (detail.getStatus()) {
            // Awaiting confirmation shows the bottom bar with the cancel and modify buttons. A
            // migrationStatus of "1" relabels the state as record migration in progress and hides
            // the bar again.
            case "11":
                tv_status.setText("待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                if ("1".equals(detail.migrationStatus)) {
                    tv_status.setText("档案迁移中");
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                }
                break;
            // Rejected applications reuse the confirm card, and createSignConfirm shows the remark
            // row for status 14.
            case "14":
                tv_status.setText("未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Signed. The unsign bar appears only when the cancel check record exists and reports
            // isCancel 1. Its button opens UnsignNewReasonActivity for result with request code
            // 125, passing the signId and the cancel check record.
            case "13":
                tv_status.setText("已签约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null) {
                    if (detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                        ll_break.setVisibility(View.VISIBLE);
                    }
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", "" + detailVo.getApplySignInfo().signId);
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());
                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;
            case "12":
                tv_status.setText("已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "15":
                tv_status.setText("已过期");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Expiring soon uses the signed card, but this case does not show the unsign bar.
            case "16":
                tv_status.setText("签约即将过期");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                break;
            // Renewal awaiting confirmation follows the same rules as 11, including the migration
            // override.
            case "41":
                tv_status.setText("续约待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                if ("1".equals(detail.migrationStatus)) {
                    tv_status.setText("档案迁移中");
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                }
                break;
            case "42":
                tv_status.setText("续签已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Renewed follows the same unsign rules as 13.
            case "43":
                tv_status.setText("已续约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null) {
                    if (detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                        ll_break.setVisibility(View.VISIBLE);
                    }
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", "" + detailVo.getApplySignInfo().signId);
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());
                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;
            case "44":
                tv_status.setText("续签未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Change approved uses the change-sign card and the same unsign rules as 13.
            case "51":
                tv_status.setText("改签通过");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null) {
                    if (detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                        ll_break.setVisibility(View.VISIBLE);
                    }
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", "" + detailVo.getApplySignInfo().signId);
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());
                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;
            // Cancellation uses the drop card, which shows the drop reason and date.
            case "56":
                tv_status.setText("签约注销");
                layApp.removeAllViews();
                layApp.addView(createDropSign(detail));
                break;
            // Change awaiting payment shows the countdown line and the bottom bar. With extraMoney
            // 0 the bar is hidden again. Otherwise the cancel button hides and the modify button
            // becomes a pay button showing the extra amount.
            case "52":
                tv_status.setText("改签待支付");
                tvTimes.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detail.extraMoney == 0) {
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_cancel_apply).setVisibility(View.GONE);
                    tv_modify_apply.setText("支付" + "(¥" + NumUtil.numberFormatString(detail.extraMoney) + ")");
                    tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the payment request from the record. In this case totalFee is
                            // the extra amount rather than the record's totalFee. remainTime is
                            // the countdown in seconds, or 0 when absent, and signPackNum is the
                            // package count as text.
                            SignResultBean bean = new SignResultBean();
                            SignApply mSignApply = new SignApply();
                            if (detailVo != null && detailVo.getApplySignInfo() != null) {
                                bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                            }
                            bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                            mSignApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                            mSignApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                            mSignApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                            mSignApply.beginDate = detailVo.getApplySignInfo().beginDate;
                            mSignApply.endDate = detailVo.endDate;
                            mSignApply.contactName = detailVo.getApplySignInfo().contactName;
                            mSignApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                            mSignApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                            mSignApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                            mSignApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                            mSignApply.orgId = detailVo.getApplySignInfo().getOrgId();
                            mSignApply.payType = detailVo.getApplySignInfo().payType;
                            mSignApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                            mSignApply.status = detailVo.getApplySignInfo().getStatus();
                            mSignApply.teamId = detailVo.getApplySignInfo().getTeamId();
                            mSignApply.tel = detailVo.getApplySignInfo().getTel();
                            mSignApply.totalFee = detailVo.getApplySignInfo().totalFee;
                            bean.signApply = mSignApply;
                            bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().extraMoney);
                            bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                            if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                                bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                            } else {
                                bean.remainTime = 0L;
                            }
                            bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                            Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                            intent.putExtra("vo", bean);
                            startActivity(intent);
                        }
                    });
                }

                break;
            case "53":
                tv_status.setText("改签支付成功");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;
            case "54":
                tv_status.setText("改签支付超时");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;
            case "55":
                tv_status.setText("改签支付失败");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;
            // Unsign pending shows the bar. After confirmation, its button runs CancelReliceTask
            // with the signId to withdraw the unsign request.
            case "31":
                tv_status.setText("解约申请中");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                ll_break.setVisibility(View.VISIBLE);
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(null, "确定取消解约吗", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CancelReliceTask cancelReliceTask = new CancelReliceTask();
                                cancelReliceTask.execute("" + detailVo.getApplySignInfo().signId);
                            }
                        }, null);
                    }
                });
                break;
            case "32":
                tv_status.setText("解约取消");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                break;
            // Unsign rejected and unsigned (33) both use the break card, which handles its own row
            // visibility for status 33.
            case "34":
                tv_status.setText("解约未通过");
                layApp.removeAllViews();
                layApp.addView(createSignBreak(detail));
                break;
            case "33":
                tv_status.setText("已解约");
                layApp.removeAllViews();
                layApp.addView(createSignBreak(detail));
                break;
            // Awaiting payment shows the countdown and bottom bar. The pay label includes the
            // amount only when totalFee is above zero; for example "30" gives the pay label with
            // the formatted amount, while zero keeps the layout's label. parseDouble throws on a
            // null or non-numeric totalFee.
            case "21":
                tv_status.setText("待支付");
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                tvTimes.setVisibility(View.VISIBLE);
                if (Double.parseDouble(detail.totalFee) > 0)
                    tv_modify_apply.setText("支付" + "(¥" + NumUtil.numberFormatString(Double.parseDouble(detail.totalFee)) + ")");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the same payment request as the change-payment case, but takes
                        // totalFee from the record itself.
                        SignResultBean bean = new SignResultBean();
                        SignApply mSignApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        mSignApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        mSignApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                        mSignApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                        mSignApply.beginDate = detailVo.getApplySignInfo().beginDate;
                        mSignApply.endDate = detailVo.endDate;
                        mSignApply.contactName = detailVo.getApplySignInfo().contactName;
                        mSignApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                        mSignApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                        mSignApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                        mSignApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                        mSignApply.orgId = detailVo.getApplySignInfo().getOrgId();
                        mSignApply.payType = detailVo.getApplySignInfo().payType;
                        mSignApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                        mSignApply.status = detailVo.getApplySignInfo().getStatus();
                        mSignApply.teamId = detailVo.getApplySignInfo().getTeamId();
                        mSignApply.tel = detailVo.getApplySignInfo().getTel();
                        mSignApply.totalFee = detailVo.getApplySignInfo().totalFee;
                        bean.signApply = mSignApply;
                        bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                            bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                        } else {
                            bean.remainTime = 0L;
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            // Renewal awaiting payment follows the same rules as 21, including the payment request
            // built on click.
            case "22":
                tv_status.setText("续签待支付");
                tvTimes.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                if (Double.parseDouble(detail.totalFee) > 0)
                    tv_modify_apply.setText("支付" + "(¥" + NumUtil.numberFormatString(Double.parseDouble(detail.totalFee)) + ")");
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignResultBean bean = new SignResultBean();
                        SignApply mSignApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        mSignApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        mSignApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                        mSignApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                        mSignApply.beginDate = detailVo.getApplySignInfo().beginDate;
                        mSignApply.endDate = detailVo.endDate;
                        mSignApply.contactName = detailVo.getApplySignInfo().contactName;
                        mSignApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                        mSignApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                        mSignApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                        mSignApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                        mSignApply.orgId = detailVo.getApplySignInfo().getOrgId();
                        mSignApply.payType = detailVo.getApplySignInfo().payType;
                        mSignApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                        mSignApply.status = detailVo.getApplySignInfo().getStatus();
                        mSignApply.teamId = detailVo.getApplySignInfo().getTeamId();
                        mSignApply.tel = detailVo.getApplySignInfo().getTel();
                        mSignApply.totalFee = detailVo.getApplySignInfo().totalFee;
                        bean.signApply = mSignApply;
                        bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                            bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                        } else {
                            bean.remainTime = 0l;
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            // Pending review, payment timeouts and payment failures only change the label and use
            // the confirm card.
            case "23":
                tv_status.setText("待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "24":
                tv_status.setText("续签待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "25":
                tv_status.setText("支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "26":
                tv_status.setText("续签支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "27":
                tv_status.setText("支付失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Renewal payment failure only sets the label, so layApp keeps whatever card it held
            // before this pass.
            case "28":
                tv_status.setText("续签支付失败");
                break;
            // Refund outcomes for new signings and renewals use the confirm card.
            case "201":
                tv_status.setText("退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "202":
                tv_status.setText("续签退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "203":
                tv_status.setText("退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "204":
                tv_status.setText("续签退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Change refunds use the change card and show the unsign bar by the same cancel check
            // as 13.
            case "205":
                tv_status.setText("改签退款成功");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null) {
                    if (detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                        ll_break.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "206":
                tv_status.setText("改签退款失败");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null) {
                    if (detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                        ll_break.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

    }

    //获取签约记录详情
    class GetSignHistoryDetailTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            // The loading dialog is closed here on the failure paths. On success it stays open
            // until the street lookup's handler message closes it.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The applyId of the family member from the launching intent is the only request
            // argument.
            list.add(signApplyVo.getFamilymenberVo().getApplyId());
            // Calls getSignRecordDetail on the resident sign service and parses the response into
            // SignHistoryDetailVo.
            return HttpApi2.parserData(SignHistoryDetailVo.class,
                    "*.jsonRequest", "fds.residentSignService", "getSignRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            super.onPostExecute(result);
            // Success requires status 1, non-null data, sign info and a package list. A record
            // missing either of the last two gets the empty-record toast instead.
            if (result.statue == 1 && result.data != null) {
                if (result.data.getApplySignInfo() != null && result.data.getApplyPackageInfo() != null) {
                    // Stores the record before setData, because setData and every listener read
                    // detailVo. setClick comes last so its handlers see a filled screen.
                    detailVo = result.data;
                    setData();
                    getStreet();
                    setClick();

                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves the province, city and district from the region cache, picks parentKey, and fetches
     * the district's streets on a new thread. The result is posted to hander as 1 when streets
     * were found and 2 when none were found or the request failed.
     */
    private void getStreet() {
        if (detailVo.getApplySignInfo().getProvince() != null) {
            province = RegionCache.getInstance().allMap.get(detailVo.getApplySignInfo().getProvince());
        }
        if (detailVo.getApplySignInfo().getCity() != null) {
            city = RegionCache.getInstance().allMap.get(detailVo.getApplySignInfo().getCity());
        }
        if (detailVo.getApplySignInfo().getDistrict() != null) {
            district = RegionCache.getInstance().allMap.get(detailVo.getApplySignInfo().getDistrict());
            // A district code missing from the cache leaves district null, and parentKey keeps its
            // previous value.
            if (district != null) {
                if (district.regionCode != null && !district.regionCode.equals("")) {
                    parentKey = district.regionCode;
                } else {
                    parentKey = district.parent;
                }
            }
        }
        new Thread() {
            public void run() {
                try {
                    // Asks the region dictionary for the children of parentKey with sliceType=4;
                    // the response JSON holds the entries under items.
                    ResponseVo vo = HttpApi2.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String response = vo.responseJson;
                    // A null or empty response still posts a message, so the loading dialog closes
                    // and the address is built without a street.
                    if (response == null || response.equals("")) {
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    JSONObject obj = new JSONObject(response);
                    streetVoList = JSON.parseArray(obj.getString("items"), StreetVo.class);
                    if (streetVoList == null || streetVoList.size() <= 0) {
                        hander.sendEmptyMessage(2);
                    } else {
                        hander.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any failure, including JSON parsing, also posts 2 for the same reason.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Concatenates the province, city and district names, the matching street's text and the
     * free-text address with no separators, skipping any part that is missing. For example, parts
     * A, B, C, street D and address E give ABCDE.
     */
    public void getAddress() {
        String token = "";
        if (province != null) {
            token = token + province.province;
        }
        if (city != null) {
            token = token + city.city;
        }
        if (district != null) {
            token = token + district.district;
        }

        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo streetVo : streetVoList) {
                // Only the first street whose key equals the record's street is used. A street
                // entry with a null key throws NullPointerException.
                if (streetVo.key.equals(detailVo.getApplySignInfo().getStreet()) ) {
                    token = token + streetVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().getAddress())) {
            token = token + detailVo.getApplySignInfo().getAddress();
        }

        tv_address.setText(token);
    }


    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Both message
     * codes close the loading dialog and rebuild the address; street text is included only when
     * streets were loaded.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Builds the card for pending, rejected, cancelled, expired, payment and refund states. Empty
     * contact fields show "none", and the remark row appears only for 14 and 44, showing "none"
     * when there is no result description.
     */
    private View createSignConfirm(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_confirm, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = ll.findViewById(R.id.tv_apply_time);
        LinearLayout ll_remark = ll.findViewById(R.id.ll_remark);
        TextView tv_remark = ll.findViewById(R.id.tv_remark);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : CommonUtil.getPhoneStr(detail.contactPhone));
        tv_apply_time.setText(detail.getApplyDt());
        if (detail.getStatus().equals("14") || detail.getStatus().equals("44")) {
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        } else {
            ll_remark.setVisibility(View.GONE);
        }
        return ll;
    }

    /**
     * Builds the change-sign card. Reason, date and operator pass through StringUtil.notNull
     * before display.
     */
    private View createChangeSign(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_change_sign, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_change_reason = ll.findViewById(R.id.tv_change_reason);
        TextView tv_change_time = ll.findViewById(R.id.tv_change_time);
        TextView tv_confirm_people = ll.findViewById(R.id.tv_confirm_people);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_change_reason.setText(StringUtil.notNull(detail.changeReason));
        tv_change_time.setText(StringUtil.notNull(detail.changeDate));
        tv_confirm_people.setText(StringUtil.notNull(detail.operateUser));
        return ll;
    }

    /**
     * Builds the drop card. It has the same row layout as the change card but is filled from the
     * drop reason and drop date.
     */
    private View createDropSign(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_drop_sign, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_change_reason = ll.findViewById(R.id.tv_change_reason);
        TextView tv_change_time = ll.findViewById(R.id.tv_change_time);
        TextView tv_confirm_people = ll.findViewById(R.id.tv_confirm_people);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_change_reason.setText(StringUtil.notNull(detail.dropReason));
        tv_change_time.setText(StringUtil.notNull(detail.dropDate));
        tv_confirm_people.setText(StringUtil.notNull(detail.operateUser));
        return ll;
    }

    /**
     * Builds the signed card. Confirm time and person come from the record's last-modify fields,
     * and the remark shows "none" when empty.
     */
    private View createSigned(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_signed, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = ll.findViewById(R.id.tv_apply_time);
        LinearLayout layout = ll.findViewById(R.id.ll_remark);
        TextView tv_remark = ll.findViewById(R.id.tv_remark);
        TextView tv_confirm_time = ll.findViewById(R.id.tv_confirm_time);
        TextView tv_confirm_people = ll.findViewById(R.id.tv_confirm_people);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_apply_time.setText(detail.getApplyDt());
        tv_confirm_time.setText(detail.lastmodifyDt);
        tv_confirm_people.setText(detail.lastmodifyUser);
        tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        return ll;
    }

    /**
     * Builds the card for unsigned and unsign-rejected records, including a numbered list of
     * reasons and the review outcome.
     */
    private View createSignBreak(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_breaked, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_time = ll.findViewById(R.id.tv_cancel_time);
        TextView tv_cancel_reason = ll.findViewById(R.id.tv_cancel_reason);
        TextView tv_confirm_time = ll.findViewById(R.id.tv_confirm_time);
        TextView tv_check_people = ll.findViewById(R.id.tv_check_people);
        LinearLayout ll_remark = ll.findViewById(R.id.ll_remark);
        TextView tv_remark = ll.findViewById(R.id.tv_remark);
        LinearLayout ll_check_person = ll.findViewById(R.id.ll_check_person);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.cancelDt);
        tv_check_people.setText(detail.lastmodifyUser);
        StringBuilder stringBuilderIng = new StringBuilder();
        // Splits the comma-separated reasons into numbered lines. For example, "a,b,c" becomes
        // "1.a", "2.b" and "3.c" on three lines, and a single "a" becomes "1.a". An empty reason
        // leaves the field blank.
        if (!StringUtil.isEmpty(detail.reason)) {
            String[] split = detail.reason.split(",");
            if (split.length == 1) {
                stringBuilderIng.append("1." + detail.reason.split(",")[0]);
            } else {
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        stringBuilderIng.append((i + 1) + "." + detail.reason.split(",")[i]);
                    } else {
                        stringBuilderIng.append((i + 1) + "." + detail.reason.split(",")[i] + "\n");
                    }
                }
            }
        }

        tv_cancel_reason.setText(stringBuilderIng.toString());
        tv_confirm_time.setText(detail.getCheckDt());
        // For unsigned (33), auditCode -1 hides the remark and reviewer rows, and any other code
        // shows them. For other statuses the rows keep the visibility set by the layout.
        if (detail.getStatus().equals("33")) {
            if (detailVo.auditCode == -1) {
                ll_remark.setVisibility(View.GONE);
                ll_check_person.setVisibility(View.GONE);
            } else {
                ll_remark.setVisibility(View.VISIBLE);
                ll_check_person.setVisibility(View.VISIBLE);
            }
        }
        tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        return ll;
    }


    /**
     * Builds the card for unsign pending (31) and unsign cancelled (32), with the reason list
     * numbered as in createSignBreak.
     */
    private View createSignBreakCancel(SignHistoryDetail detail) {
        LinearLayout ll = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_break_cancel, null);
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = ll.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = ll.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = ll.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_apply_time = ll.findViewById(R.id.tv_cancel_apply_time);
        TextView tv_cancel_reason = ll.findViewById(R.id.tv_cancel_reason);
        TextView tv_cancel_person = ll.findViewById(R.id.tv_cancel_person);
        TextView tv_cancel_time = ll.findViewById(R.id.tv_cancel_time);
        LinearLayout ll_check_person = ll.findViewById(R.id.ll_check_person);
        LinearLayout ll_cancel_time = ll.findViewById(R.id.ll_cancel_time);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.lastmodifyDt);
        tv_cancel_person.setText(detail.lastmodifyUser);
        StringBuilder stringBuilderIng = new StringBuilder();
        if (!StringUtil.isEmpty(detail.reason)) {
            String[] split = detail.reason.split(",");
            if (split.length == 1) {
                stringBuilderIng.append("1." + detail.reason.split(",")[0]);
            } else {
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        stringBuilderIng.append((i + 1) + "." + detail.reason.split(",")[i]);
                    } else {
                        stringBuilderIng.append((i + 1) + "." + detail.reason.split(",")[i] + "\n");
                    }
                }
            }
        }
        tv_cancel_reason.setText(stringBuilderIng.toString());
        tv_cancel_apply_time.setText(detail.cancelDt);
        // While the unsign request is still pending there is no reviewer or cancel time yet, so
        // both rows are hidden.
        if (detail.getStatus().equals("31")) {
            ll_check_person.setVisibility(View.GONE);
            ll_cancel_time.setVisibility(View.GONE);
        } else {
            ll_check_person.setVisibility(View.VISIBLE);
            ll_cancel_time.setVisibility(View.VISIBLE);
        }

        return ll;
    }

    /**
     * Main-thread handler that drives the payment countdown; it is separate from hander, which
     * only serves the street lookup.
     */
    Handler handler = new Handler();
    /**
     * Each tick lowers the remaining time by one second, updates the countdown text, and schedules
     * the next tick until the time reaches zero.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            countdownTime -= 1000;
            if (countdownTime < 0) countdownTime = 0;

            // Formatting the remaining milliseconds as a UTC time gives the duration's minutes and
            // seconds. Whole hours are prefixed separately because mm wraps at 60. For example,
            // 3,725,000 ms shows as 1时02分05秒 (1 h 02 min 05 s).
            SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String minute = (countdownTime >= 3600000 ? countdownTime / 3600000 + "时" : "") + minforamt.format(countdownTime);
            tvTimes.setText("请尽快支付，在" + minute + "后自动取消签约");
            //每隔1秒发送一个动作.
            handler.postDelayed(this, 1000);
            // The next tick is posted before this check, so removeCallbacks here cancels that
            // pending tick. This ends the loop once the text reads zero minutes and zero seconds
            // with no hour prefix.
            if (minute.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
        }
    };

    //设置倒计时
    private void setTimeDown() {
        // The server's countdown is in seconds. For example, "900" becomes 900,000 ms, and the
        // first tick one second later shows 14 min 59 s. A non-numeric value throws
        // NumberFormatException.
        countdownTime = Long.valueOf(detailVo.getApplySignInfo().countdown) * 1000;
        handler.postDelayed(runnable, 1000);//每隔1秒执行
    }


    //取消解约
    private class CancelReliceTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The signId string passed to execute is the only argument for cancelApply on the
            // cancel service.
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2
                    .parserArray(NullModel.class, "*.jsonRequest", "fds.pcnSignCancelService", "cancelApply", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // On success, hides the unsign bar, broadcasts the sign refresh action, and reloads
            // the details. The reload rebuilds the status section and attaches the listeners
            // again.
            if (result.statue == 1) {
                Toast.makeText(baseContext, "解约取消成功", Toast.LENGTH_SHORT).show();
                ll_break.setVisibility(View.GONE);
                Intent intent2 = new Intent();
                intent2.setAction("com.dallavan.mhealthp.sign.refresh");
                sendBroadcast(intent2);
                mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
                mGetSignHistoryDetailTask.execute();
            } else {
                Toast.makeText(baseContext, "解约取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //取消签约或续约
    private class CancelSignTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            // Renewal status 41 calls cancelRenewSignInfo on the renewal service, and any other
            // status calls cancelSign on the resident sign service. Both calls send the applyId.
            List<Object> list = new ArrayList<>();
            list.add(detailVo.getApplySignInfo().getApplyId());
            if (detailVo.getApplySignInfo().getStatus().equals("41")) {
                return HttpApi2.parserData(SignHistoryDetailVo.class,
                        "*.jsonRequest", "fds.renewSignService", "cancelRenewSignInfo", list);
            } else {
                return HttpApi2.parserData(SignHistoryDetailVo.class,
                        "*.jsonRequest", "fds.residentSignService", "cancelSign", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // On success, the same intent is sent twice, first with the doctor-choice cancel
            // action and then with the refresh action, before the screen closes.
            if (result.statue == 1) {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约成功" : "取消签约成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
                sendBroadcast(intent);
                intent.setAction("com.dallavan.mhealthp.sign.refresh");
                sendBroadcast(intent);
                finish();
            } else {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约失败" : "取消签约失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(cancekSignTask);
        AsyncTaskUtil.cancelTask(mGetSignHistoryDetailTask);
        handler.removeCallbacks(runnable);
    }
}
