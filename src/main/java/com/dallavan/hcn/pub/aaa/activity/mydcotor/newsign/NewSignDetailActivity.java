/*
 * Drives the confirmation step of a family-doctor signing: it reads the draft application, doctor
 * team, renewal mode and emergency contacts from the launching intent, then fills the person
 * header, team details, chosen service packages, total price and a readable home address. The
 * address is resolved from region codes through RegionCache plus a background street lookup whose
 * handler message triggers getAddress. A broadcast receiver takes back the payment method picked
 * in DicActivity and address changes sent from the address screen. GetPayTypeTask loads the
 * payment settings at start; these decide whether the pay-type row shows and whether validate()
 * requires it. Submitting after the agreement check and validate() runs ChangeApplyTask when the
 * flag extra is true, or SignApplyTask otherwise, and the result routes either to the payment
 * screen or to the result screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewSignPayActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.activity.common.DicActivity;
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
import com.dallavan.hcn.pub.model.app.sign.SignTypeIsOpenVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Setup order matters: initData must run before findView, which reads signApplyVo, mFamilymenberVo
 * and mTeamsBean, and initView must run before findView and setOnClick, which both use the views
 * it binds.
 */
public class NewSignDetailActivity extends XBaseActivity{

    
    /**
     * 工具栏部分的视图
     */
    private Toolbar toolbar;
    /**
     * appbarlayout 的父容器
     */
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Its vertical offset decides whether the expanded header (with iv_finish) or the collapsed
     * mToolbar2 is shown; see the listener added in findView.
     */
    private AppBarLayout mAppBarLayout;
    /**
     * 返回键
     */
    private LinearLayout  ll_back2;
    /**
     * AppBarLayout 对应的Toolbar 上显示的东西
     */
    private View mToolbar2;
    
    /**
     * Values of the Key1 intent extra that mark a renewal. Either one makes SignApplyTask send the
     * old signId to confirmRenewSign, while only FROM_RENEW_STILL also forwards Key1 and Key2 to
     * the team and doctor screens and goes straight to the result screen on success.
     */
    public static int FROM_RENEW_STILL = 1;
    public static int FROM_RENEW_OTHER = 2;
    /**
     * Static, so it is shared by every instance of this activity and is overwritten by each
     * initData call; 0 when the Key1 extra is absent, which selects the plain confirmSign path.
     */
    public static int whereFrom;
    /**添加服务包**/
    private LinearLayout ll_service_wrapper;

    /**
     * Previous signing id from the Key2 extra, default 0; it is sent to the server only in the two
     * renewal modes.
     */
    private int signId;

    /**
     * Person being signed, taken from signApplyVo in initData and replaced by the address-change
     * broadcast; getAddressText, the agreement click and both submit tasks dereference it.
     */
    private FamilymenberVo mFamilymenberVo;

    /**
     * Kept so a resubmit can cancel the earlier request first and onDestroy can cancel it.
     */
    private SignApplyTask signApplyTask;

    private GetPayTypeTask mGetPayTypeTask;

    /**
     * Doctor team from the "item" extra; supplies the team id, leader id and the organisation ids
     * sent with the application.
     */
    private TeamsBean mTeamsBean;

    /**
     * Holds the selected service packages; its list is what both submit tasks send and what the
     * totals are summed from. findView builds a new one on each call.
     */
    private SignServicePackageAdapter signServicePackageAdapter;

    private TextView tv_address;

    /**
     * Draft application passed between screens as the "signVo" extra; its package list is synced
     * from the adapter before the draft is forwarded, so the next screen sees deletions made here.
     */
    private SignApplyVo signApplyVo;

    private ChangeApplyTask changeApplyTask;

    /**
     * Prefill values from the Key3 and Key4 extras; the submit tasks read the edit boxes, not
     * these fields.
     */
    private String emergencyContact;

    private String emergencyContactPhone;

    private RoundImageView iv_header;
    /**
     * 返回键
     */
    private ImageView ivback2;

    private TextView tv_name;

    private TextView tv_age;

    private TextView tv_sex;

    private TextView tv_cardtype;

    private TextView tv_cardnumber;

    private TextView tel;

    private TextView tv_phonenumber;

    private LinearLayout ll_doc;

    private RelativeLayout rl_address;

    private TextView tv_organization;

    private TextView tv_doc_name;

    private TextView tv_team_name;

    private TextView tv_doc_title;

    private TextView tv_doctor;

    private RelativeLayout rl_doctor;

    private TextView tv_service;

    private RelativeLayout rl_service;

    private MaxGridView mgv_service;

    private TextView tv_service_num;

    private TextView tv_service_title;

    private RoundImageView riv_head;

    private TextView tv_total_price;

    private TextView tv_agreement;

    private LinearLayout ll_agreement;

    private ImageView iv_read;

    private TextView tv_submit_sign;

    /**
     * Region codes and texts copied from the person; its codes are sent as the top-level address
     * fields and it is passed to the doctor-team picker as "item".
     */
    private NewAddressVo mNewAddressVo = new NewAddressVo();

    private LinearLayout ll_bottom;

    private EditText tv_emergency_contact;

    private EditText tv_emergency_contact_phone;

    /**
     * Region records found in RegionCache by code in getStreet and read by getAddress; street is
     * built in getAddress only when both a street code and its text are known.
     */
    BaseRegionVo street, district, city, province;
    private LinearLayout l_back;
    private TextView tv_pay_type;
    /**
     * Current payment choice; starts with index "0" and an empty name, is replaced by the picker
     * broadcast or by the draft's saved pay type, and its index is sent as payType.
     */
    ChoiceItem choiceItems = new ChoiceItem("0","");
    private RelativeLayout rl_payType;
    private View dview;
    private ImageView iv_finish;
    /**
     * Payment settings from GetPayTypeTask; while null, validate() skips the pay-type check and
     * the picker opens with an empty list.
     */
    private SignTypeIsOpenVo mSignTypeIsOpenVo;
    /**
     * Toggled by the agreement row; submit only shows a toast while it is false.
     */
    boolean is_agree = false;
    /**
     * Filled on the worker thread in getStreet and read on the main thread by getAddress after the
     * handler message arrives.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();

    /**
     * From the "flag" extra; true sends the edit through ChangeApplyTask (updateSign) instead of
     * SignApplyTask, and it is forwarded to the team and doctor screens.
     */
    boolean flage=false;

    /**
     * findView runs from both onCreate and onNewIntent; this guard keeps a single offset listener
     * on the app bar.
     */
    private boolean offsetListenerAdded = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_signdetail);

        // Lets the layout draw under a transparent status bar while the header is expanded; the
        // offset listener switches the colour once it collapses.
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        initData();
        initView();
        findView();
        setOnClick();
        // One receiver covers the action handed to DicActivity for the pay-type result and the
        // address-change action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.app.signpay.type");
        filter.addAction("com.dallavan.mhealthp.app.change.address.type");
        registerReceiver(broadcastReceiver, filter);
        // Payment settings are fetched each time the screen opens, since they control the pay row
        // and validation.
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData read the new extras instead of the ones from
        // the first launch.
        setIntent(intent);

        initData();
        initView();
        findView();
        setOnClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.app.signpay.type");
        filter.addAction("com.dallavan.mhealthp.app.change.address.type");
        // Unregistering first keeps a single registration of the receiver, with the same filter as
        // onCreate.
        unregisterReceiver(broadcastReceiver);
        registerReceiver(broadcastReceiver, filter);
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();



    }

    private void setOnClick() {
        // iv_finish is the close control shown while the app bar is expanded; ll_back2 below is
        // the second back control.
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the address editor with the draft and flag true; address updates come back through
        // the address-change action handled by broadcastReceiver.
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                intent.putExtra("item", signApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
        // All three branches sync the adapter's list into the draft before sending it. Because
        // flage is tested first, an edit flow never forwards the renewal keys, even when whereFrom
        // is FROM_RENEW_STILL.
        tv_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flage){
                    Intent intent1 = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent1.putExtra("item",mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    startActivity(intent1);
                }else if(whereFrom==FROM_RENEW_STILL){
                    Intent intent1 = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent1.putExtra("item",mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    intent1.putExtra("Key2",signId);
                    intent1.putExtra("Key1",FROM_RENEW_STILL);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent1.putExtra("item",mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    startActivity(intent1);
                }

            }
        });
        // The picker receives mNewAddressVo as "item", not the team; the renewal keys are added
        // only for FROM_RENEW_STILL.
        tv_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whereFrom==FROM_RENEW_STILL){
                    Intent intent1 = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent1.putExtra("item",mNewAddressVo);
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    intent1.putExtra("Key2",signId);
                    intent1.putExtra("Key1",FROM_RENEW_STILL);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent1.putExtra("item",mNewAddressVo);
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    startActivity(intent1);
                }

            }
        });
        // Same target as tv_service but without the flag branch, so FROM_RENEW_STILL forwards the
        // renewal keys whatever flage holds.
        ll_service_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whereFrom==FROM_RENEW_STILL){
                    Intent intent1 = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent1.putExtra("item",mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    intent1.putExtra("Key2",signId);
                    intent1.putExtra("Key1",FROM_RENEW_STILL);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(baseContext, TeamNewDetailActivity.class);
                    intent1.putExtra("item",mTeamsBean);
                    signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                    intent1.putExtra("signVo",signApplyVo);
                    intent1.putExtra("flag",flage);
                    startActivity(intent1);
                }

            }
        });
        // Opens the package detail as not yet signed; spbag is true when the package has a nonzero
        // spServiceId.
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                intent.putExtra("service", signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                intent.putExtra("spbag", signServicePackageAdapter.getItem(position).getSpServiceId()!=0);
                startActivity(intent);

            }
        });
        rl_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the choices from the comma-separated ZFFS codes: "1" maps to the
                // pay-at-hospital label, "2" to the online label, and any other code is skipped.
                // For example "2,1" yields online then pay-at-hospital in that order, and an empty
                // or missing ZFFS yields an empty list.
                ArrayList<ChoiceItem> dataList = new ArrayList<>();
                if (mSignTypeIsOpenVo != null) {
                    if (!StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)) {
                        String s[] = mSignTypeIsOpenVo.ZFFS.split(",");
                        for (int i = 0; i < s.length; i++) {
                            String type = s[i];
                            if (type.equals("1")) {
                                dataList.add(new ChoiceItem("1", "到院支付"));
                            }else if(type.equals("2")){
                                dataList.add(new ChoiceItem("2", "在线支付"));
                            }
                        }
                    }
                }
                // The current choice goes as "result" so the picker can mark it; the new choice
                // returns as a broadcast with the given action, which the receiver turns into
                // choiceItems and the label.
                Intent intent1 = new Intent(baseContext, DicActivity.class);
                intent1.putExtra("title", "支付方式");
                intent1.putExtra("data", dataList);
                intent1.putExtra("result", choiceItems);
                intent1.putExtra("action", "com.dallavan.mhealthp.app.signpay.type");
                startActivity(intent1);
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to show without a draft; past this point mFamilymenberVo and mTeamsBean
                // are dereferenced directly.
                if(signApplyVo==null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1",mFamilymenberVo.mpiId);
                bundle.putString("Key2",mTeamsBean.getTeamId());
                SignPersonBean signPersonBean = new SignPersonBean();
                signPersonBean.address=getAddressText();
                // Id number and id type both prefer getIdOrNo and getIdType, falling back to
                // idCard and idCardType when those are empty.
                signPersonBean.idCard=StringUtil.isEmpty(mFamilymenberVo.getIdOrNo())?mFamilymenberVo.idCard:mFamilymenberVo.getIdOrNo();//签约人证件号
                signPersonBean.idCardType= DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType())?mFamilymenberVo.idCardType:mFamilymenberVo.getIdType());//签约人证件类型1身份证
                signPersonBean.personName=mFamilymenberVo.getPersonName();
                signPersonBean.phoneNo=mFamilymenberVo.getPhoneNo();//签约手机号，
                // Package names come from the draft's list, which the delete listener keeps in
                // step with the adapter; an empty list leaves signPackNameList unset.
                if(signApplyVo.getPcnApplyPack()!=null && signApplyVo.getPcnApplyPack().size()>0) {
                    ArrayList<String> serList = new ArrayList<String>();
                    for (int i=0;i<signApplyVo.getPcnApplyPack().size();i++){
                        serList.add(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                    }
                    signPersonBean.signPackNameList = serList;

                }
                bundle.putSerializable("Key4",signPersonBean);
                IntentHelper.openClass(baseContext, AgreementDetailActivity.class,bundle);
            }
        });
        ll_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement state and swaps both the tick image and the submit button
                // background to match.
                if (is_agree) {
                    is_agree = false;
                    iv_read.setImageResource(R.drawable.btn_checked_p);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                } else {
                    is_agree = true;
                    tv_submit_sign.setBackgroundResource(R.drawable.green_corners_n);
                    iv_read.setImageResource(R.drawable.check_common_dx);
                }
            }
        });
        tv_submit_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before validate(), so a missing address or package is
                // reported only once the agreement is ticked.
                if (!is_agree) {
                    Toast.makeText(baseContext, "请先阅读协议", Toast.LENGTH_SHORT).show();
                } else if (validate()) {
                    // Cancelling the previous task of the same kind before starting a new one
                    // keeps repeated taps from leaving two requests running.
                    if(flage){
                        AsyncTaskUtil.cancelTask(changeApplyTask);
                        changeApplyTask = new ChangeApplyTask();
                        changeApplyTask.execute();
                    }else{
                        AsyncTaskUtil.cancelTask(signApplyTask);
                        signApplyTask = new SignApplyTask();
                        signApplyTask.execute();
                    }

                }
            }
        });
    }

    private void initData() {
        // Every extra has a default: flag false, Key1 and Key2 zero, and null for the objects and
        // strings.
        flage = getIntent().getBooleanExtra("flag",false);
        mTeamsBean  = (TeamsBean) getIntent().getSerializableExtra("item");
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        emergencyContact=getIntent().getStringExtra("Key3");
        emergencyContactPhone=getIntent().getStringExtra("Key4");
        // Without a draft or a person, the address fields stay empty and no street lookup runs.
        if(signApplyVo==null||signApplyVo.getFamilymenberVo()==null){
            return;
        }
        mFamilymenberVo = signApplyVo.getFamilymenberVo();

        // Only codes are copied here; the readable texts are filled later by getAddress.
        mNewAddressVo.province = mFamilymenberVo.province;
        mNewAddressVo.city = mFamilymenberVo.city;
        mNewAddressVo.district = mFamilymenberVo.district;
        mNewAddressVo.street = mFamilymenberVo.street;
        mNewAddressVo.address = mFamilymenberVo.address;

        boolean isAddress = false;

        if (mFamilymenberVo != null) {
            isAddress = true;

        }
        // The street lookup runs only when a province code is present, so the address line is
        // filled only in that case or by the address broadcast.
        if (!StringUtil.isEmpty(mFamilymenberVo.province) & isAddress) {
            getStreet();
        }
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the picked item and shows its name; its index becomes the payType sent on
            // submit.
            if("com.dallavan.mhealthp.app.signpay.type".equals(intent.getAction())){
                choiceItems = (ChoiceItem) intent.getSerializableExtra("result");
                tv_pay_type.setText(choiceItems.itemName);
            }else if("com.dallavan.mhealthp.app.change.address.type".equals(intent.getAction())){
                // The new person replaces both the field and the draft's copy, and its codes and
                // texts overwrite mNewAddressVo. Unlike getAddress, no region lookup is done; the
                // texts carried on the received object are used as they are.
                mFamilymenberVo= (FamilymenberVo) intent.getSerializableExtra("result");
                signApplyVo.setFamilymenberVo(mFamilymenberVo);
                mNewAddressVo.province = mFamilymenberVo.province;
                mNewAddressVo.city = mFamilymenberVo.city;
                mNewAddressVo.district = mFamilymenberVo.district;
                mNewAddressVo.street = mFamilymenberVo.street;
                mNewAddressVo.address = mFamilymenberVo.address;
                mNewAddressVo.districtText=mFamilymenberVo.districtText;
                mNewAddressVo.streetText=mFamilymenberVo. streetText;
                tv_address.setText("居住地址  "+StringUtil.notNull(getAddressText()));
            }
        }
    };
    @Override
    public void findView() {

        // The offset listener is added once; the view-filling code below runs on every call.
        if (!offsetListenerAdded) {
        offsetListenerAdded = true;
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // An offset of 0 means fully expanded, and an absolute offset at or beyond
                // getTotalScrollRange means fully collapsed, which also sets the primary status
                // bar colour.
                if (verticalOffset == 0) {
                    mToolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewSignDetailActivity.this, getResources().getColor(R.color.colorPrimary));
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    // In between, the switch point is 255 pixels of scroll. For example an offset
                    // of -100 gives 155, which keeps the expanded look with a transparent status
                    // bar, while -300 gives -45, which shows mToolbar2 and hides iv_finish.
                    int alpha = 255 - Math.abs(verticalOffset);
                    if (alpha < 0) {
                        Log.e("alpha", "" + alpha);
                        iv_finish.setVisibility(View.GONE);
                        mToolbar2.setVisibility(View.VISIBLE);
                    } else {
                        iv_finish.setVisibility(View.VISIBLE);
                        StatusBarUtil.setStatusBarColor(NewSignDetailActivity.this, getResources().getColor(R.color.transparent));
                        mToolbar2.setVisibility(View.GONE);
                    }

                }
            }
        });
        }

        if (mFamilymenberVo != null) {
            // Sex code "1" shows male; any other value, null included, shows female.
            if ("1".equals(mFamilymenberVo.getSex())) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
            tv_name.setText(mFamilymenberVo.getPersonName());
            tv_age.setText(mFamilymenberVo.getAge() + "岁");
            tv_cardnumber.setText(mFamilymenberVo.idCard);
            // Same id-type preference as the agreement click: getIdType first, idCardType when
            // that is empty.
            tv_cardtype.setText(DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType())?mFamilymenberVo.idCardType:mFamilymenberVo.getIdType()));
            tv_phonenumber.setText(mFamilymenberVo.getPhoneNo());
                // Both header images load the same avatar, with a placeholder drawable as
                // fallback.
                BitmapUtil.showNetWorkImage(baseContext, iv_header, "https://weixin.hospital.example/hcn-web/upload/" + mFamilymenberVo.getAvatar(), R.drawable.avatar_none);
                BitmapUtil.showNetWorkImage(baseContext, riv_head, "https://weixin.hospital.example/hcn-web/upload/" + mFamilymenberVo.getAvatar(), R.drawable.avatar_none);
        }

        if (mTeamsBean != null) {

            tv_team_name.setText(mTeamsBean.getTeamName());
            tv_doc_name.setText(mTeamsBean.getTeamLeaderName());
            tv_organization.setText(mTeamsBean.getLeaderOrgName());
        }

        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service,true);
        // After a deletion the draft's list is resynced, the count is updated and the total is
        // recomputed. For example prices 120 and 80.5 give 200.5, formatted by NumUtil; an empty
        // list instead shows the add-package wrapper again and a total of ¥0.0.
        signServicePackageAdapter.setOnClickDelItemListener(new SignServicePackageAdapter.OnClickDelItemListener() {
            @Override
            public void onClickDel(int position) {
                signServicePackageAdapter.removeItem(position);
                signApplyVo.setPcnApplyPack(signServicePackageAdapter.getmList());
                tv_service_num.setText("共" + signServicePackageAdapter.getCount() + "个");
                if (signServicePackageAdapter.getCount() == 0) {
                    ll_service_wrapper.setVisibility(View.VISIBLE);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    tv_total_price.setText("¥0.0");
                }else{
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    double cost=0;
                    for (ServicePackageBean order2 : signServicePackageAdapter.getmList()) {
                        cost += Double.valueOf(order2.price);
                    }
                    tv_total_price.setText("¥" + NumUtil.numberFormatString(cost));
                }
            }
        });
        // The count and total below are set only for a non-empty list, so an empty draft leaves
        // whatever the layout shows.
        if(signApplyVo.getPcnApplyPack()!=null && signApplyVo.getPcnApplyPack().size()>0) {
            signServicePackageAdapter.setmList(signApplyVo.getPcnApplyPack());
        }
        mgv_service.setAdapter(signServicePackageAdapter);
        if(signApplyVo.getPcnApplyPack()!=null && signApplyVo.getPcnApplyPack().size()>0) {
            tv_service_num.setText("共"+signApplyVo.getPcnApplyPack().size()+"个");
        }
        if(signApplyVo.getPcnApplyPack()!=null && signApplyVo.getPcnApplyPack().size()>0){
            double cost=0;
            for (ServicePackageBean order2 : signApplyVo.getPcnApplyPack()) {
                cost += Double.valueOf(order2.price);
            }
            tv_total_price.setText("¥" + NumUtil.numberFormatString(cost));
        }
        // Restores the saved pay type from the draft: "1" and "2" become choice items with
        // matching labels, and any other value leaves the default choice untouched.
        if(signApplyVo.getSignApply()!=null) {
            if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("1")) {
                choiceItems = new ChoiceItem("1", "到医支付");
                tv_pay_type.setText(choiceItems.itemName);
            } else if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("2")) {
                choiceItems = new ChoiceItem("2", "在线支付");
                tv_pay_type.setText(choiceItems.itemName);
            }
        }
        // Prefills the emergency contact only when an extra was given, so the edit boxes keep
        // their layout content otherwise.
        if(!StringUtil.isEmpty(emergencyContact)){
            tv_emergency_contact.setText(emergencyContact);
        }
        if(!StringUtil.isEmpty(emergencyContactPhone)){
            tv_emergency_contact_phone.setText(emergencyContactPhone);
        }
    }

    /**
     * Binds every view used later; it must run before findView and setOnClick.
     */
    private void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        mToolbar2 = findViewById(R.id.toolbar2);
        ll_back2 = (LinearLayout) findViewById(R.id.ll_back2);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tel = (TextView) findViewById(R.id.tel);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        ivback2 = (ImageView) findViewById(R.id.ivback2);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
        tv_service_title = (TextView) findViewById(R.id.tv_service_title);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        tv_service = (TextView) findViewById(R.id.tv_service);
        rl_service = (RelativeLayout) findViewById(R.id.rl_service);
        ll_service_wrapper = (LinearLayout) findViewById(R.id.ll_service_wrapper);
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_emergency_contact = (EditText) findViewById(R.id.tv_emergency_contact);
        tv_emergency_contact_phone = (EditText) findViewById(R.id.tv_emergency_contact_phone);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.mCoordinatorLayout);
        iv_read = (ImageView) findViewById(R.id.iv_read);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_submit_sign = (TextView) findViewById(R.id.tv_submit_sign);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_payType = (RelativeLayout) findViewById(R.id.rl_payType);
        dview = findViewById(R.id.dview);
    }


    /**
     * The first failing check shows its toast and returns false. The pay type is required only
     * when the settings are loaded and KTZF is "1".
     */
    private boolean validate() {
        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.KTZF)
                && mSignTypeIsOpenVo.KTZF.equals("1") && StringUtil.isEmpty(tv_pay_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return false;
        }else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (signServicePackageAdapter.getCount() == 0) {
            Toast.makeText(this, "请选择服务包", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 提交签约申请
     */
    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        /**
         * Builds a single map as the only request parameter, holding pcnApplyPack (one entry per
         * selected package), signApply (the person, team and contact data) and the address codes.
         */
        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... voids) {

            List<Object> params = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            ArrayList<HashMap<String, Object>> listService = new ArrayList<>();
            if (signServicePackageAdapter.getmList()!= null) {
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> priceMap = new HashMap<>();
                    priceMap.put("applyId",mFamilymenberVo.getApplyId());// 申请编号
                    priceMap.put("price", servicePackageBean.price);// 服务包总价
                    priceMap.put("serviceId", servicePackageBean.getSpPackId());// 服务包编号
                    priceMap.put("serviceName", servicePackageBean.getSpPackName());// 服务包名称
                    priceMap.put("tenantId", "hcn.hlbe");

                    listService.add(priceMap);
                }
            }
            map.put("pcnApplyPack", listService);
            HashMap<String, Object> signMap = new HashMap<>();
            signMap.put("applyId", mFamilymenberVo.getApplyId()); // 申请ID
            // Application time is the current time formatted with DateUtil.format.
            signMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            signMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            signMap.put("doctorId", mTeamsBean.getTeamLeaderId()); // 医生编号
            signMap.put("mpiId", mFamilymenberVo.getMpiId());
            signMap.put("orgId", mTeamsBean.getLeaderOrgId()); // 机构编号
            signMap.put("personGroup", "");
            signMap.put("signCycle",1);
            signMap.put("status", 1);
            signMap.put("teamId", mTeamsBean.getTeamId());
            signMap.put("tel", mFamilymenberVo.phoneNo);
            signMap.put("tenantId", "hcn.hlbe");
            // Contact name and phone are sent trimmed, and only when non-empty.
            if(!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())){
                signMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if(!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())){
                signMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }

            // payType is sent only when the settings are loaded, ZFFS is non-empty and KTZF is
            // "1"; otherwise the key is absent.
            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)
                    && mSignTypeIsOpenVo.KTZF.equals("1")) {
                signMap.put("payType", choiceItems.index);
            }

            map.put("signApply", signMap);
            // Each address code is added only when non-empty, so a missing level is omitted rather
            // than sent blank.
            if(!StringUtil.isEmpty(mNewAddressVo.province))
                map.put("province",mNewAddressVo.province);// 省
            if(!StringUtil.isEmpty(mNewAddressVo.city))
                map.put("city",mNewAddressVo.city);// 市
            if(!StringUtil.isEmpty(mNewAddressVo.district))
                map.put("district",mNewAddressVo.district);// 区县
            if(!StringUtil.isEmpty(mNewAddressVo.street))
                map.put("street",mNewAddressVo.street);// 街道
            if(!StringUtil.isEmpty(mNewAddressVo.address))
                map.put("address",mNewAddressVo.address);// 地址
            // Renewals add the old signId and call confirmRenewSign; every other case calls
            // confirmSign with the same map.
            if (whereFrom == FROM_RENEW_STILL || whereFrom == FROM_RENEW_OTHER) {
                map.put("signId", signId);// 老的签约编号
                params.add(map);
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService",
                        "confirmRenewSign", params);
            }
            params.add(map);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService",
                    "confirmSign", params);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // Success needs both statue 1 and data; anything else shows the result's own toast.
            if (result.statue == 1 && result.data != null) {
                // FROM_RENEW_STILL skips any payment and goes straight to the result screen.
                if (whereFrom == FROM_RENEW_STILL) {
                    com.dalroro.healthy.utils.IntentHelper.openClass(NewSignDetailActivity.this,NewSignResultActivity.class);
                    finish();
                    return;
                }

                SignResultBean signResult = result.data;

                // Payment is needed only when the server's totalFee is positive and its returned
                // payType is "2". For example totalFee 200.5 with payType "2" opens the pay
                // screen, while a fee of 0 goes to the result screen even if online payment was
                // chosen.
                if (signResult.totalFee > 0 && !StringUtil.isEmpty(signResult.signApply.payType)
                        && signResult.signApply.payType.equals("2")) {
                    // ZFSJXZ "1" sets remainTime to 1800, "2" to 3600 and any other value to -1;
                    // with no settings or an empty ZFSJXZ the server's remainTime is kept.
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                            signResult.remainTime = 1800L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            signResult.remainTime = 3600L;
                        } else {
                            signResult.remainTime = -1L;
                        }
                    }
                    Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                    signResult.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", signResult);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent1 = new Intent(baseContext, NewSignResultActivity.class);
                    intent1.putExtra("doctorname",tv_doctor.getText().toString());
                    // One Intent is reused: it is sent with the signcomplete action, then its
                    // action is changed and it is sent again as refresh.
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(intent);
                    intent.setAction("com.dallavan.mhealthp.sign.refresh");
                    sendBroadcast(intent);
                    startActivity(intent1);
                    finish();
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Sends an edit of an existing signing through updateSign. It differs from SignApplyTask in
     * using getOrgId, sending an empty socialSecurityNo and always sending payType, and it sums
     * the package prices into totalCost for its own payment decision.
     */
    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... voids) {

            List<Object> params = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            ArrayList<HashMap<String, Object>> listService = new ArrayList<>();
            // Reset on each run so repeated submits do not add to the previous total.
            totalCost = 0;
            if (signServicePackageAdapter.getmList()!= null) {
                for (ServicePackageBean servicePackageBean : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> priceMap = new HashMap<>();
                    priceMap.put("applyId",mFamilymenberVo.getApplyId());// 申请编号
                    priceMap.put("price", servicePackageBean.price);// 服务包总价
                    priceMap.put("serviceId", servicePackageBean.getSpPackId());// 服务包编号
                    priceMap.put("serviceName", servicePackageBean.getSpPackName());// 服务包名称
                    priceMap.put("tenantId", "hcn.hlbe");
                    totalCost+=servicePackageBean.price;
                    listService.add(priceMap);
                }
            }
            map.put("pcnApplyPack", listService);
            HashMap<String, Object> signMap = new HashMap<>();
            signMap.put("applyId", mFamilymenberVo.getApplyId()); // 申请ID
            signMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            signMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            signMap.put("doctorId", mTeamsBean.getTeamLeaderId()); // 医生编号
            signMap.put("mpiId", mFamilymenberVo.getMpiId());
            signMap.put("orgId", mTeamsBean.getOrgId()); // 机构编号
            signMap.put("personGroup", "");
            signMap.put("signCycle",1);
            signMap.put("status", 1);
            signMap.put("socialSecurityNo", "");
            signMap.put("teamId", mTeamsBean.getTeamId());
            signMap.put("tel", mFamilymenberVo.phoneNo);
            signMap.put("tenantId", "hcn.hlbe");
            if(!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())){
                signMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if(!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())){
                signMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }

            // Sent unconditionally; if no method was picked or restored, this is the initial index
            // "0".
            signMap.put("payType", choiceItems.index);

            map.put("signApply", signMap);
            if(!StringUtil.isEmpty(mNewAddressVo.province))
                map.put("province",mNewAddressVo.province);// 省
            if(!StringUtil.isEmpty(mNewAddressVo.city))
                map.put("city",mNewAddressVo.city);// 市
            if(!StringUtil.isEmpty(mNewAddressVo.district))
                map.put("district",mNewAddressVo.district);// 区县
            if(!StringUtil.isEmpty(mNewAddressVo.street))
                map.put("street",mNewAddressVo.street);// 街道
            if(!StringUtil.isEmpty(mNewAddressVo.address))
                map.put("address",mNewAddressVo.address);// 地址
            params.add(map);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService",
                    "updateSign", params);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 is checked; the returned data is not used, and the payment data is
            // rebuilt locally from the adapter, the team and the person.
            if (result.statue == 1 ) {
                SignResultBean signResult= new SignResultBean();
                // Payment is needed when the local totalCost is positive and the chosen index is
                // "2". For example packages at 50 and 30 give 80, which opens the pay screen if
                // online payment was picked.
                if (totalCost > 0&&choiceItems.index.equals("2")) {
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {
                            signResult.remainTime = 1800L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            signResult.remainTime = 3600L;
                        } else {
                            signResult.remainTime = -1L;
                        }
                    }
                    signResult.pcnApplyPack=signServicePackageAdapter.getmList();
                    signResult.totalFee=totalCost;
                    // Package count as a string, taken from the adapter that was just sent.
                    signResult.signPackNum=signServicePackageAdapter.getCount()+"";
                    SignApply mSignApply = new SignApply();
                    mSignApply.orgId=mTeamsBean.getOrgId();
                    mSignApply.applyId=mFamilymenberVo.getApplyId();
                    mSignApply.status=mFamilymenberVo.getStatus();
                    signResult.signApply=mSignApply;

                    Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                    signResult.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", signResult);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent1 = new Intent(baseContext, NewSignResultActivity.class);
                    intent1.putExtra("doctorname",tv_doctor.getText().toString());
                    // Unlike SignApplyTask, only the signcomplete broadcast is sent here, not the
                    // refresh one.
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(intent);
                    startActivity(intent1);
                    finish();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Parent key for the street query: the district's regionCode when non-empty, else its parent;
     * it keeps its earlier value when no district record is found.
     */
    private String parentKey;// 查询参数

    /**
     * 获取街道
     */
    private void getStreet() {
        // The loading dialog is closed by the handler, which every outcome of the thread below
        // reaches.
        showLoadingDialog();
        // Each level is looked up in RegionCache by its code; a code absent from allMap leaves
        // that level null.
        if (mFamilymenberVo.province != null)
            province = RegionCache.getInstance().allMap.get(mFamilymenberVo.province);
        if (mFamilymenberVo.city != null)
            city = RegionCache.getInstance().allMap.get(mFamilymenberVo.city);
        if (mFamilymenberVo.district != null) {
            district = RegionCache.getInstance().allMap.get(mFamilymenberVo.district);
            if (district != null && district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else if (district != null) {
                parentKey = district.parent;
            }
        }
        new Thread() {
            public void run() {
                try {
                    // Requests the street-level children (sliceType 4) of parentKey and parses the
                    // "items" array into streetVoList.
                    ResponseVo vo = HttpApi2.get("hcn.base.dictionary.region.dic?parentKey="
                            + parentKey + "&sliceType=4", "", "");
                    String responseJson = vo.responseJson;
                    if (responseJson == null || responseJson.equals("")) {
                        // Message 1 means streets were found and 2 means none, an empty response
                        // or an error.
                        hander.sendEmptyMessage(2);
                    } else {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        streetVoList = JSON.parseArray(
                                jsonObject.getString("items"), StreetVo.class);
                        if (streetVoList == null || streetVoList.size() <= 0)
                            hander.sendEmptyMessage(2);
                        else
                            hander.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. It ignores msg.what, so the address is built even when the street lookup failed, just
     * without street text.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Fills the readable region texts on the person and on mNewAddressVo, then shows the address
     * line built by getAddressText.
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
            mFamilymenberVo.districtText = district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            // The first street whose key equals the person's street code supplies streetText; with
            // no match, streetText keeps whatever it held before.
            for (StreetVo streetVo : streetVoList) {
                if (streetVo.key.equals(mFamilymenberVo.street)) {
                    address += streetVo.text;
                    mFamilymenberVo.streetText = streetVo.text;
                    break;
                }
            }
        }
        // A street record is built only when both the code and its text are known.
        if (!StringUtil.isEmpty(mFamilymenberVo.street)
                && !StringUtil.isEmpty(mFamilymenberVo.streetText)) {
            street = new BaseRegionVo();
            street.street = mFamilymenberVo.streetText;
            street.regionCode=mFamilymenberVo.street;
        }
        if (province != null) mFamilymenberVo.provinceText = province.province;
        if (city != null) mFamilymenberVo.cityText = city.city;
        if (district != null) mFamilymenberVo.districtText = district.district;
        // Mirrors the texts into mNewAddressVo so they travel to the doctor-team picker along with
        // the codes.
        mNewAddressVo.districtText=mFamilymenberVo.districtText;
        mNewAddressVo.streetText=mFamilymenberVo. streetText;
        tv_address.setText("居住地址  "+StringUtil.notNull(getAddressText()));
    }

    /**
     * Joins the non-null parts with no separator; street text is used only when a street code is
     * also set. For example provinceText "X", cityText "Y", a null districtText, streetText "S"
     * with a null street code and address "Z" give "XYZ".
     */
    private String getAddressText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mFamilymenberVo.provinceText != null) {
            stringBuilder.append(mFamilymenberVo.provinceText);
        }
        if (mFamilymenberVo.cityText != null) {
            stringBuilder.append(mFamilymenberVo.cityText);
        }
        if (mFamilymenberVo.districtText != null) {
            stringBuilder.append(mFamilymenberVo.districtText);
        }
        if (mFamilymenberVo.street != null && mFamilymenberVo.streetText != null) {
            stringBuilder.append(mFamilymenberVo.streetText);
        }

        if (mFamilymenberVo.address != null) {
            stringBuilder.append(mFamilymenberVo.address);
        }
        return stringBuilder.toString();
    }
    /**
     * Written by ChangeApplyTask on its worker thread and read in its onPostExecute.
     */
    double totalCost = 0;
    /**
     * 支付方式下拉框
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<SignTypeIsOpenVo>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignTypeIsOpenVo> doInBackground(Void... voids) {
            // The single parameter "QYZF" selects which settings group queryPayByParamType
            // returns.
            List<Object> params = new ArrayList<>();
            params.add("QYZF");
            return HttpApi2.parserData(SignTypeIsOpenVo.class, "*.jsonRequest", "pcn.pcnBaseParamService",
                    "queryPayByParamType", params);
        }

        @Override
        protected void onPostExecute(ResultModel<SignTypeIsOpenVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                mSignTypeIsOpenVo = result.data;
                // KTZF "0" hides the pay-type row and its divider, and any other value shows them;
                // on failure mSignTypeIsOpenVo keeps its earlier value, which is null on first
                // load.
                if (mSignTypeIsOpenVo.KTZF.equals("0")) {
                    rl_payType.setVisibility(View.GONE);
                    dview.setVisibility(View.GONE);
                } else {
                    rl_payType.setVisibility(View.VISIBLE);
                    dview.setVisibility(View.VISIBLE);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any request still running is cancelled so its callbacks do not touch this finished
        // screen.
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(changeApplyTask);
        AsyncTaskUtil.cancelTask(signApplyTask);
        // Setting the receiver to null after unregistering means a later call finds nothing left
        // to unregister.
        if(broadcastReceiver!=null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }

    }
}
