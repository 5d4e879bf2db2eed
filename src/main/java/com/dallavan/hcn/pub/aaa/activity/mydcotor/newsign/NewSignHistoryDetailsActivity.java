/*
 * Shows one family-doctor signing record and the actions its status allows. onCreate reads the
 * SignApplyVo extra, wires the views and starts GetSignHistoryDetailTask, which requests the
 * record by applyId. On success it stores the response in detailVo, calls setData and then
 * getStreet. setData fills the header and the package grid, builds the status card through
 * setStatus, and starts the payment countdown when one is given. getStreet fetches street names on
 * a worker thread and hands back to the main thread, where getAddress writes the address and the
 * loading dialog closes. Click handlers and the cancel tasks read detailVo, so they rely on the
 * detail task having succeeded first.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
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
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewSignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetail;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.adapter.sign.SignServicePackageAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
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
 * 签约详情
 */
public class NewSignHistoryDetailsActivity extends XBaseActivity {
    /**
     * iv_finish is the back button over the expanded header and ivback2 is the one inside
     * toolbar2. Both finish the activity, and the app bar listener decides which of them is
     * visible.
     */
    private ImageView iv_finish,ivback2;
    /**
     * Collapsed-state toolbar. The offset listener shows it only once the app bar has scrolled
     * past its threshold and hides it again when the bar is expanded.
     */
    private View toolbar2;
    private TextView tv_status;
    private RoundImageView riv_head;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_cardtype;
    private TextView tv_cardnumber;
    private TextView tv_phonenumber;
    private TextView tv_address;
    private TextView tv_team_name;
    private TextView tv_doc_name;
    private TextView tv_organization;
    private TextView tv_sign_cycle;
    private TextView tv_service_num;
    private MaxGridView mgv_service;
    private LinearLineWrapLayout layApp;
    /**
     * Comes from the "signApplyVo" intent extra. Its family member supplies the applyId for every
     * request and fallback id, id type and phone values when the server detail leaves them empty.
     * The modify click replaces that family member and sign info in place, so later reads in this
     * screen see the rebuilt values.
     */
    private SignApplyVo signApplyVo;
    /**
     * Kept in a field so onDestroy can cancel it; CancelReliceTask replaces it with a fresh task
     * when it triggers a reload.
     */
    private GetSignHistoryDetailTask mGetSignHistoryDetailTask;
    /**
     * Held so onDestroy can cancel a cancel request that is still running.
     */
    private CancelSignTask cancekSignTask;
    /**
     * Null until GetSignHistoryDetailTask succeeds with both sign info and package info present;
     * then it is the single source for setData, setStatus, the countdown and every action handler.
     */
    private SignHistoryDetailVo detailVo;
    /**
     * Label and click action of the termination button, both set per status in setStatus.
     */
    private TextView tv_concel_break;
    /**
     * Container for the termination button; setStatus shows it for some statuses and
     * CancelReliceTask hides it after a successful cancellation.
     */
    private LinearLayout ll_break;
    private LinearLayout ll_doc;
    /**
     * Written on the getStreet worker thread and read by getAddress on the main thread after the
     * handler message arrives.
     */
    List<StreetVo> streetVoList;
    /**
     * Region entries looked up in RegionCache.allMap by the family member's province, city and
     * district codes; any of them stays null when the code is null or not in the map.
     */
    BaseRegionVo province, city, district;
    /**
     * Street query key: the district's regionCode when it is non-empty, otherwise the district's
     * parent value.
     */
    String parentKey;
    private TextView tvTimes;
    /**
     * Milliseconds left before the unpaid signing is cancelled; set by setTimeDown from the
     * server's countdown seconds and lowered by the runnable.
     */
    private long countdownTime;
    private SignServicePackageAdapter signServicePackageAdapter;
    private TextView tv_modify_apply;

    /**
     * Created during activity construction, so it posts to the main looper and the runnable may
     * touch views.
     */
    Handler handler = new Handler();
    /**
     * Counts the payment deadline down once a second. countdownTime is in milliseconds, and
     * SimpleDateFormat reads it as an epoch instant for the minute and second fields, with whole
     * hours prefixed while at least one hour remains. For example, 90000 ms becomes 89000 after
     * the first tick and shows "01分29秒".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Each tick removes one second and clamps at zero so the text never shows a negative
            // time.
            countdownTime = countdownTime - 1000;
            if (countdownTime < 0) countdownTime = 0;
            // The UTC zone makes format treat the remaining milliseconds as a plain duration. In a
            // local zone the minute field would be shifted by the zone offset.
            SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // For 3,725,000 ms the hour prefix is 3725000 / 3600000 = 1, and the formatter gives
            // "02分05秒", so the text reads "1时02分05秒".
            String hms = (countdownTime >= 3600000 ? countdownTime / 3600000 + "时" : "") + minforamt.format(countdownTime);
            tvTimes.setText("请尽快支付，在" + hms + "后自动取消签约");
            // The next tick is posted before the zero check. removeCallbacks below then drops that
            // posted tick when the time has run out.
            handler.postDelayed(this, 1000);
            // This only matches below one hour, because an hour prefix changes the string. Any
            // remainder under 1000 ms also formats as "00分00秒", so the label hides then.
            if (hms.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // The order matters. The extra must be read before the task starts, because doInBackground
        // reads signApplyVo. findView must run before setClick, which attaches listeners to the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_sign_details);
        // With no system-window fitting and a transparent status bar, the header is drawn under
        // the status bar until the toolbar state changes the color.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        findView();
        setClick();
        mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
        mGetSignHistoryDetailTask.execute();
    }

    @Override
    public void findView() {
        toolbar2 = findViewById(R.id.toolbar2);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        ivback2 = (ImageView) findViewById(R.id.ivback2);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_modify_apply = (TextView) findViewById(R.id.tv_modify_apply);
        tv_title.setText("签约详情");

        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses.
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    toolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewSignHistoryDetailsActivity.this, getResources().getColor(R.color.colorPrimary));
                    toolbar2.setVisibility(View.VISIBLE);
                } else {
                    // Partially collapsed: the switch point is a fixed 255 px of scroll. An offset
                    // of -100 gives alpha 155 and keeps the expanded look, while -300 gives -45
                    // and shows toolbar2. This branch leaves the status bar color as it was.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", alpha + "");
                        iv_finish.setVisibility(View.GONE);
                        toolbar2.setVisibility(View.VISIBLE);
                    } else {
                        iv_finish.setVisibility(View.VISIBLE);
                        StatusBarUtil.setStatusBarColor(NewSignHistoryDetailsActivity.this, getResources().getColor(R.color.transparent));
                        toolbar2.setVisibility(View.GONE);
                    }
                }
            }
        });

        tv_status = (TextView) findViewById(R.id.tv_status);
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
        // Created empty here; setData supplies the package list once the detail arrives, and the
        // grid click opens the tapped item.
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service_new, false);
        mgv_service.setAdapter(signServicePackageAdapter);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layapp);
        tv_concel_break = (TextView) findViewById(R.id.tv_concel_break);
        ll_break = (LinearLayout) findViewById(R.id.ll_break);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
    }

    private void setClick() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                finish();
            }
        });

        ivback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                finish();
            }
        });

        // Cancels the pending application. The prompt asks about cancelling a renewal when the
        // status is "41" and about cancelling a signing otherwise. Confirming runs CancelSignTask.
        findViewById(R.id.tv_cancel_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                showDialog(null, detailVo.getApplySignInfo().getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        cancekSignTask = new CancelSignTask();
                        cancekSignTask.execute();
                    }
                }, null);
            }
        });
        // Reopens the signing form prefilled from this record. It builds a TeamsBean and a new
        // FamilymenberVo from the server detail, falling back to the original family member for
        // phone, id card and id type when the detail's are empty.
        findViewById(R.id.tv_modify_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
                TeamsBean mTeamsBean = new TeamsBean();
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    mTeamsBean.setTeamLeaderId(detailVo.getApplySignInfo().getDoctorId());
                    mTeamsBean.setTeamLeaderName(detailVo.getApplySignInfo().getTeamName());
                    mTeamsBean.setLeaderOrgName(detailVo.getApplySignInfo().getOrgName());
                    mTeamsBean.setTeamName(detailVo.getApplySignInfo().getTeamName());
                    mTeamsBean.setOrgId(detailVo.getApplySignInfo().getOrgId());
                    mTeamsBean.setTeamId(detailVo.getApplySignInfo().getTeamId());
                }
                intent.putExtra("item", mTeamsBean);
                if (detailVo != null && detailVo.getApplyPackageInfo() != null) {
                    // The server's package list replaces the one on the passed-in signApplyVo, so
                    // the form opens with the packages actually applied for.
                    signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                }
                FamilymenberVo mFamilymenberVo = new FamilymenberVo();
                mFamilymenberVo.mpiId = detailVo.getApplySignInfo().getMpiId();
                mFamilymenberVo.setSex(detailVo.getApplySignInfo().getSex());
                mFamilymenberVo.setStreet(detailVo.getApplySignInfo().getStreet());
                mFamilymenberVo.setStatus(detailVo.getApplySignInfo().getStatus());
                mFamilymenberVo.signStatus = detailVo.getApplySignInfo().getStatus();
                mFamilymenberVo.setProvince(detailVo.getApplySignInfo().getProvince());
                mFamilymenberVo.setPhoneNo(StringUtil.isEmpty(detailVo.getApplySignInfo().getTel()) ? signApplyVo.getFamilymenberVo().getPhoneNo() : detailVo.getApplySignInfo().getTel());
                mFamilymenberVo.setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                mFamilymenberVo.idCard = StringUtil.isEmpty(detailVo.getApplySignInfo().getIdCard()) ? signApplyVo.getFamilymenberVo().idCard : detailVo.getApplySignInfo().getIdCard();
                mFamilymenberVo.setIdType(StringUtil.isEmpty(detailVo.getApplySignInfo().getIdType()) ? signApplyVo.getFamilymenberVo().idCardType : detailVo.getApplySignInfo().getIdType());
                mFamilymenberVo.setDob(detailVo.getApplySignInfo().getDob());
                mFamilymenberVo.setDistrict(detailVo.getApplySignInfo().getDistrict());
                mFamilymenberVo.setCity(detailVo.getApplySignInfo().getCity());
                if (!StringUtil.isEmpty(detailVo.getApplySignInfo().getApplyId())) {
                    // applyId arrives as a string. Integer.valueOf throws NumberFormatException on
                    // non-numeric text, and the empty check leaves applyId unset when the server
                    // sends none.
                    mFamilymenberVo.setApplyId(Integer.valueOf(detailVo.getApplySignInfo().getApplyId()));
                }
                mFamilymenberVo.setApplyDt(detailVo.getApplySignInfo().getApplyDt());
                mFamilymenberVo.setEndDate(detailVo.endDate);
                mFamilymenberVo.setPersonName(detailVo.getApplySignInfo().getPersonName());
                mFamilymenberVo.setNowDate(detailVo.getApplySignInfo().getNowDate());
                mFamilymenberVo.setAddress(detailVo.getApplySignInfo().getAddress());
                // This mutates the activity's own signApplyVo. From here on, setData fallbacks,
                // getStreet and CancelSignTask read this rebuilt family member.
                signApplyVo.setFamilymenberVo(mFamilymenberVo);

                // Only group, apply date and pay type are carried into the form's sign info; other
                // SignInfo fields stay at their defaults.
                SignInfo mSignInfo = new SignInfo();
                mSignInfo.setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                mSignInfo.setApplyDt(detailVo.getApplySignInfo().getApplyDt());
                mSignInfo.setPayType(detailVo.getApplySignInfo().payType);
                signApplyVo.setSignApply(mSignInfo);

                intent.putExtra("signVo", signApplyVo);
                // Extra "flag" is true and the emergency contact is passed as Key3/Key4, matching
                // how the target form reads a record being edited.
                intent.putExtra("flag", true);
                if(detailVo!=null&&detailVo.getApplySignInfo()!=null) {
                    intent.putExtra("Key3", detailVo.getApplySignInfo().contactName);
                    intent.putExtra("Key4", detailVo.getApplySignInfo().contactPhone);
                }
                startActivity(intent);
            }
        });
    }


    @SuppressLint("SetTextI18n")
    public void setData() {
        // Callers must have set detailVo with non-null sign info; GetSignHistoryDetailTask checks
        // this before calling.
        final SignHistoryDetail detail = detailVo.getApplySignInfo();
        // The avatar path from the server is appended to a fixed upload base URL; avatar_none is
        // shown while loading or on failure.
        BitmapUtil.showNetWorkImage(baseContext, riv_head, "https://upload.example/hcn-web/upload/" + detail.getAvatar(), R.drawable.avatar_none);
        // These intent-side values are used only when the detail's own id card, id type or phone
        // is empty.
        String cardNumber = signApplyVo.getFamilymenberVo().getIdOrNo();
        String cardType = signApplyVo.getFamilymenberVo().idCardType;
        String tel = signApplyVo.getFamilymenberVo().getPhoneNo();
        tv_name.setText(detail.getPersonName());
        tv_age.setText(detail.getAge() + "岁");
        // Sex code "1" shows 男; every other value, including an unknown code, shows 女. A null sex
        // throws NullPointerException on equals.
        tv_sex.setText(detail.getSex().equals("1") ? "男" : "女");
        tv_cardtype.setText(DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.getIdType()) ? cardType : detail.getIdType()));
        // The id number goes through getCardStrToHide and the phone through getPhoneStr before
        // display, so the raw values are never put in these views.
        tv_cardnumber.setText(CommonUtil.getCardStrToHide(StringUtil.isEmpty(detail.getIdCard()) ? cardNumber : detail.getIdCard()));
        tv_phonenumber.setText(CommonUtil.getPhoneStr(StringUtil.isEmpty(detail.getTel()) ? tel : detail.getTel()));
        tv_team_name.setText(detail.getTeamName());
        tv_doc_name.setText(detail.getDoctorName());
        tv_organization.setText(detail.getOrgName());
        tv_sign_cycle.setText("签约周期" + detail.getSignCycle() + "年");
        tv_service_num.setText(detailVo.getServicePackageNum());
        signServicePackageAdapter.setmList(detailVo.getApplyPackageInfo());
        // Opens the agreement view. Key1 carries the mpiId and Key2 the team id. Key3 carries the
        // signId only when the family member's status is "13" or "43", which are the signed and
        // renewed states in setStatus.
        findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                if (detailVo != null && detailVo.getApplySignInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                    bundle.putString("Key2", detailVo.getApplySignInfo().getTeamId());
                    if (signApplyVo.getFamilymenberVo().getStatus() != null && (signApplyVo.getFamilymenberVo().getStatus().equals("13") || signApplyVo.getFamilymenberVo().getStatus().equals("43"))) {
                        bundle.putString("Key3", detailVo.getApplySignInfo().signId);
                    }
                    SignPersonBean signPersonBean = new SignPersonBean();
                    // Address is read from the view at click time, so it holds whatever getAddress
                    // has written by then.
                    signPersonBean.address = tv_address.getText().toString();
                    signPersonBean.idCard = StringUtil.isEmpty(detail.getIdCard()) ? signApplyVo.getFamilymenberVo().getIdOrNo() : detail.getIdCard();
                    // The id type code is turned into its display name here, unlike the id card
                    // and phone, which are passed raw.
                    signPersonBean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.idCardType) ? signApplyVo.getFamilymenberVo().getIdType() : detail.idCardType);
                    signPersonBean.personName = signApplyVo.getFamilymenberVo().getPersonName();
                    signPersonBean.phoneNo = StringUtil.isEmpty(detail.getTel()) ? signApplyVo.getFamilymenberVo().getPhoneNo() : detail.getTel();
                    // A start date is sent only for statuses where the record has begun or is
                    // being changed: 13, 16, 31, 32, 34, 41, 42 and 44. It is also skipped when
                    // beginDate is empty.
                    if (detailVo.getApplySignInfo() != null && (detailVo.getApplySignInfo().getStatus().equals("13") || detailVo.getApplySignInfo().getStatus().equals("16") || detailVo.getApplySignInfo().getStatus().equals("31") || detailVo.getApplySignInfo().getStatus().equals("32") || detailVo.getApplySignInfo().getStatus().equals("34") || detailVo.getApplySignInfo().getStatus().equals("41")
                            || detailVo.getApplySignInfo().getStatus().equals("42") || detailVo.getApplySignInfo().getStatus().equals("44")) && !StringUtil.isEmpty(detailVo.getApplySignInfo().beginDate)) {
                        signPersonBean.beginDate = detailVo.getApplySignInfo().beginDate;
                    }
                    // Package and service name lists are set only when their source lists are
                    // non-empty; otherwise those bean fields keep their defaults.
                    if (detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
                        ArrayList<String> packageList = new ArrayList<String>();
                        for (int i = 0; i < detailVo.getApplyPackageInfo().size(); i++) {
                            packageList.add(detailVo.getApplyPackageInfo().get(i).getSpPackName());
                        }
                        signPersonBean.signPackNameList = packageList;
                    }

                    if (detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
                        ArrayList<String> serviceList = new ArrayList<String>();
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
        // A countdown is started only when the server supplies one; setStatus then shows tvTimes
        // for status "21".
        if (detailVo.getApplySignInfo() != null && !StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
            setTimeDown();

        }
        // Runs last so the status card and button handlers are built after the shared header and
        // grid are filled.
        setStatus(detail);
    }

    /**
     * Binds the team and package clicks, then switches on the status code. Each case sets
     * tv_status and swaps a status-specific card into layApp. A code with no case leaves both as
     * they were. A null status throws NullPointerException because it is a String switch.
     */
    private void setStatus( final SignHistoryDetail detail) {
        // Opens the team detail from this record. This rebuilds the same kind of TeamsBean and
        // FamilymenberVo as the modify click, but in a fresh SignApplyVo that leaves the
        // activity's own one untouched.
        ll_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(baseContext, SeeTeamNewDetailActivity.class);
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
                mFamilymenberVo.setPhoneNo(StringUtil.isEmpty(detail.getTel()) ? signApplyVo.getFamilymenberVo().getPhoneNo() : detail.getTel());
                mFamilymenberVo.setIdOrNo(detail.getIdCard());
                // Unlike the modify click, idCard here has no fallback to the intent's family
                // member.
                mFamilymenberVo.idCard = detail.getIdCard();
                mFamilymenberVo.setIdType(StringUtil.isEmpty(detailVo.getApplySignInfo().getIdType()) ? signApplyVo.getFamilymenberVo().idCardType : detailVo.getApplySignInfo().getIdType());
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
        // isSigned false is passed for every tapped package, whatever this record's status is.
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> adapterView,  View view, int position, long l) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                intent.putExtra("service", signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                startActivity(intent);
            }
        });
        switch (detail.getStatus()) {
            case "11": //待确认
                tv_status.setText("待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                // ll_bottom holds the cancel and modify/pay buttons; setStatus makes it visible
                // for statuses 11, 21, 22 and 41.
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                break;
            case "12": //已取消
                tv_status.setText("已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "13": //已签约
                tv_status.setText("已签约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                // The termination button is shown only when the server's cancel check reports
                // isCancel == 1. Its label, style and click are set either way.
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        // Confirming opens the termination reason screen with the signId and
                        // cancel check data. It uses request code 125, and the same block is
                        // repeated for status "43".
                        showDialog(null, "确定解约吗", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick( View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Key1", "" + detailVo.getApplySignInfo().signId);
                                bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());
                                com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                            }
                        }, null);
                    }
                });
                break;
            case "14": //未通过
                tv_status.setText("未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "15": //已过期
                tv_status.setText("已过期");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "16": //即将过期
                tv_status.setText("签约即将过期");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                break;
            case "21": //待支付
                tv_status.setText("待支付");
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                // Only this unpaid state shows tvTimes; its text is driven by the countdown
                // runnable.
                tvTimes.setVisibility(View.VISIBLE);
                // totalFee must parse as a number: null throws NullPointerException and other text
                // throws NumberFormatException. With "0" the button keeps its layout text; with
                // "120" it reads 支付(¥…) with the amount formatted by NumUtil.
                if (Double.parseDouble(detail.totalFee) > 0) {
                    tv_modify_apply.setText("支付(¥" + NumUtil.numberFormatString(Double.parseDouble(detail.totalFee)) + ")");
                }
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                // Builds a SignResultBean from the record and opens the payment screen with it as
                // extra "vo".
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        SignResultBean bean = new SignResultBean();
                        SignApply mSignApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        // doctorName is assigned again further down without the space. That later
                        // value, doctor name directly followed by team name, is the one sent.
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        mSignApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        // Same parse rule as the modify click, but with no empty check: an empty
                        // or null applyId throws NumberFormatException here.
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
                        // Double.valueOf applies the same numeric rule to totalFee as the label
                        // code above.
                        bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                        // The package count is sent as a string, for example "3" for three applied
                        // packages.
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        // remainTime is fixed at 0 in the bean whatever countdown the server sent.
                        bean.remainTime = 0L;
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            // Renewal awaiting payment: same payment bean and screen as "21", but tvTimes is not
            // made visible in this case.
            case "22": //续签待支付
                tv_status.setText("续签待支付");
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);

                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                if (Double.parseDouble(detail.totalFee) > 0) {
                    tv_modify_apply.setText("支付(¥" + NumUtil.numberFormatString(Double.parseDouble(detail.totalFee)) + ")");
                }
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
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
                        bean.remainTime = 0L;
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            case "23": //待审核
                tv_status.setText("待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "24": //续签待审核
                tv_status.setText("续签待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "25": //支付超时
                tv_status.setText("支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "26": //续签支付超时
                tv_status.setText("续签支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "27": //支付失败
                tv_status.setText("支付失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "28": //续签支付失败
                // Only the label changes here; layApp keeps whatever card it already held.
                tv_status.setText("续签支付失败");
                break;
            // Termination pending: the break-cancel card hides its review rows for "31", and the
            // termination button becomes a cancel-termination action.
            case "31": //解约申请中
                tv_status.setText("解约申请中");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                ll_break.setVisibility(View.VISIBLE);
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        showDialog(null, "确定取消解约吗", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick( View v) {
                                CancelReliceTask cancelReliceTask = new CancelReliceTask();
                                // signId is sent as a string; on success CancelReliceTask reloads
                                // the record so the screen shows the new status.
                                cancelReliceTask.execute("" + detailVo.getApplySignInfo().signId);
                            }
                        }, null);
                    }
                });
                break;
            case "32": //解约取消
                tv_status.setText("解约取消");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                break;
            case "33": //已解约
                tv_status.setText("已解约");
                layApp.removeAllViews();
                // Both "33" and "34" use the terminated card; createSignBreak toggles rows by
                // auditCode only for "33".
                layApp.addView(createSignBreak(detail));
                break;
            case "34": //解约未通过
                tv_status.setText("解约未通过");
                layApp.removeAllViews();
                layApp.addView(createSignBreak(detail));

                break;
            case "41": //续约待确认
                tv_status.setText("续约待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                break;
            case "42": //续签已取消
                tv_status.setText("续签已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "43": //已续约
                tv_status.setText("已续约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        showDialog(null, "确定解约吗", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick( View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("Key1", "" + detailVo.getApplySignInfo().signId);
                                bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());
                                com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                            }
                        }, null);
                    }
                });
                break;
            case "44": //续签未通过
                tv_status.setText("续签未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "201": //退款成功
                tv_status.setText("退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "202": //续签退款成功
                tv_status.setText("续签退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "203": //退款失败
                tv_status.setText("退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "204": //续签退款失败
                tv_status.setText("续签退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
        }
    }

    /**
     * Looks up region entries on the main thread from the in-memory cache, then fetches the
     * district's streets on a worker thread. Both outcomes end in hander, which calls getAddress.
     */
    private void getStreet() {
        if (signApplyVo.getFamilymenberVo().getProvince() != null) {
            province = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getProvince());
        }
        if (signApplyVo.getFamilymenberVo().getCity() != null) {
            city = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getCity());
        }
        if (signApplyVo.getFamilymenberVo().getDistrict() != null) {
            district = RegionCache.getInstance().allMap.get(signApplyVo.getFamilymenberVo().getDistrict());
            if (district != null) {
                if (district.regionCode != null && !district.regionCode.equals("")) {
                    parentKey = district.regionCode;
                } else {
                    parentKey = district.parent;
                }
            }
        }
        // The request runs off the main thread because Android does not allow network calls there.
        // Results return through hander rather than touching views from this thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    ResponseVo vo = HttpApi2.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String json = vo.responseJson;
                    if (json == null || json.equals("")) {
                        // Message 2 means no usable street list; hander treats it like 1, and
                        // getAddress then skips the street part.
                        hander.sendEmptyMessage(2);
                        return;
                    }
                    // The response's "items" field is parsed by fastjson into StreetVo objects. A
                    // missing field makes getString throw, which lands in the catch and sends 2.
                    JSONObject object = new JSONObject(json);
                    String stree = object.getString("items");
                    streetVoList = JSON.parseArray(stree, StreetVo.class);
                    if (streetVoList != null && streetVoList.size() > 0) {
                        hander.sendEmptyMessage(1);
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread. The loading dialog opened by GetSignHistoryDetailTask stays up
     * through the street lookup and is closed here whatever message arrived.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Joins the province, city and district names, the first street whose key equals the family
     * member's street code, and the free-text address, with no separators. For example, "P", "C",
     * "D", street "S" and address "No. 5" give "PCDSNo. 5". Missing parts are left out.
     */
    public void getAddress() {
        String address = "";
        if (province != null) {
            address += province.province;
        }
        if (city != null) {
            address += city.city;
        }
        if (district != null) {
            address += district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo streetVo : streetVoList) {
                if (streetVo.key.equals(signApplyVo.getFamilymenberVo().getStreet())) {
                    address += streetVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(signApplyVo.getFamilymenberVo().getAddress())) {
            address += signApplyVo.getFamilymenberVo().getAddress();
        }
        tv_address.setText(address);
    }

    /**
     * Card for application-stage states. It shows pay type, emergency contact and phone, with "无"
     * for empty, and the apply time. The remark row is shown only for "14" and "44" and holds
     * resultDesc or "无".
     */
    private View createSignConfirm(SignHistoryDetail detail) {
        LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_confirm, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) view.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) view.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = (TextView) view.findViewById(R.id.tv_apply_time);
        LinearLayout ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        // Only this card formats the contact phone through getPhoneStr; the other cards show it as
        // stored.
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : CommonUtil.getPhoneStr(detail.contactPhone));
        tv_apply_time.setText(detail.getApplyDt());
        if (detail.getStatus().equals("14") || detail.getStatus().equals("44")) {
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        } else {
            ll_remark.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Card for signed states ("13", "16", "43"). The confirm time and person come from the
     * last-modified fields, and the remark is filled without changing its row's visibility.
     */
    private View createSigned(SignHistoryDetail detail) {
        LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.item_signed, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) view.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) view.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = (TextView) view.findViewById(R.id.tv_apply_time);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        TextView tv_confirm_time = (TextView) view.findViewById(R.id.tv_confirm_time);
        TextView tv_confirm_people = (TextView) view.findViewById(R.id.tv_confirm_people);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_apply_time.setText(detail.getApplyDt());
        tv_confirm_time.setText(detail.lastmodifyDt);
        tv_confirm_people.setText(detail.lastmodifyUser);
        tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        return view;
    }

    /**
     * Card for terminated states. Termination reasons arrive as one comma-separated string and are
     * shown as numbered lines.
     */
    private View createSignBreak(SignHistoryDetail detail) {
        LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_breaked, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) view.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) view.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
        TextView tv_cancel_reason = (TextView) view.findViewById(R.id.tv_cancel_reason);
        TextView tv_confirm_time = (TextView) view.findViewById(R.id.tv_confirm_time);
        TextView tv_check_people = (TextView) view.findViewById(R.id.tv_check_people);
        LinearLayout ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        LinearLayout ll_check_person = (LinearLayout) view.findViewById(R.id.ll_check_person);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.cancelDt);
        tv_check_people.setText(detail.lastmodifyUser);
        StringBuilder stringBuilderIng = new StringBuilder();
        if (!StringUtil.isEmpty(detail.reason)) {
            String[] split = detail.reason.split(",");
            // "a" becomes "1.a" and "a,b,c" becomes "1.a\n2.b\n3.c". String.split drops trailing
            // empty parts, so "a," also gives "1.a".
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

        // For "33" an auditCode of -1 hides the remark and reviewer rows, and any other code shows
        // them. For "34" the rows keep their layout visibility.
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
        return view;
    }

    /**
     * Card for termination requested or withdrawn ("31", "32"), with the same numbered reason
     * formatting as createSignBreak.
     */
    private View createSignBreakCancel(SignHistoryDetail detail) {
        LinearLayout view = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_break_cancel, null);
        LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) view.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) view.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_apply_time = (TextView) view.findViewById(R.id.tv_cancel_apply_time);
        TextView tv_cancel_reason = (TextView) view.findViewById(R.id.tv_cancel_reason);
        TextView tv_cancel_person = (TextView) view.findViewById(R.id.tv_cancel_person);
        TextView tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
        LinearLayout ll_check_person = (LinearLayout) view.findViewById(R.id.ll_check_person);
        LinearLayout ll_cancel_time = (LinearLayout) view.findViewById(R.id.ll_cancel_time);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.cancelDt);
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
        // cancelDt fills both the apply-time and the cancel-time rows.
        tv_cancel_apply_time.setText(detail.cancelDt);
        // While the request is still pending ("31") the reviewer and cancel-time rows are hidden;
        // for "32" they are shown.
        if (detail.getStatus().equals("31")) {
            ll_check_person.setVisibility(View.GONE);
            ll_cancel_time.setVisibility(View.GONE);
        } else {
            ll_check_person.setVisibility(View.VISIBLE);
            ll_cancel_time.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Sends the applyId from signApplyVo's current family member. For status "41" it calls the
     * renewal service's cancelRenewSignInfo, otherwise the resident service's cancelSign.
     */
    private class CancelSignTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(signApplyVo.getFamilymenberVo().getApplyId());
            if (detailVo.getApplySignInfo().getStatus().equals("41")) {
                return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.renewSignService", "cancelRenewSignInfo", list);
            }
            return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "cancelSign", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // On success, the cancel and refresh broadcasts are sent and the screen closes. On
            // failure, it stays open with the same data.
            if (result.statue == 1) {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约成功" : "取消签约成功", Toast.LENGTH_SHORT).show();
                // One Intent is reused: the cancel action is broadcast first, then the action is
                // switched and the refresh is broadcast, so listeners get two separate broadcasts.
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

    /**
     * Loads the record by applyId through getSignRecordDetail. It runs at start and again after a
     * termination request is withdrawn.
     */
    class GetSignHistoryDetailTask extends AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(signApplyVo.getFamilymenberVo().getApplyId());
            return HttpApi2.parserData(SignHistoryDetailVo.class, "*.jsonRequest", "fds.residentSignService", "getSignRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.data != null) {
                // Missing sign info or package info is treated as an empty record; detailVo keeps
                // its previous value and nothing is redrawn.
                if (result.data.getApplySignInfo() == null || result.data.getApplyPackageInfo() == null) {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On success the loading dialog is left open: setData runs first and getStreet
                // then closes the dialog through hander.
                detailVo = result.data;
                setData();
                getStreet();
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Withdraws a pending termination for the signId passed to execute, with no loading dialog.
     * Success hides the termination button, broadcasts the refresh action and reloads the record,
     * which runs setData and setStatus again.
     */
    private class CancelReliceTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "fds.pcnSignCancelService", "cancelApply", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                Toast.makeText(baseContext, "解约取消成功", Toast.LENGTH_SHORT).show();
                ll_break.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.refresh");
                sendBroadcast(intent);
                // Replacing the field means onDestroy cancels this newest load rather than the
                // finished first one.
                mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
                mGetSignHistoryDetailTask.execute();
            } else {
                Toast.makeText(baseContext, "解约取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The server sends whole seconds as a string, so "90" becomes 90000 ms and the first tick, one
     * second later, shows 89 seconds. Non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    private void setTimeDown() {
        countdownTime = Long.valueOf(detailVo.getApplySignInfo().countdown) * 1000;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Cancels the tracked tasks and removes pending countdown ticks so none of them updates views
     * of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(cancekSignTask);
        AsyncTaskUtil.cancelTask(mGetSignHistoryDetailTask);
        handler.removeCallbacks(runnable);
    }
}
