/*
 * Shows a resident's pending family-doctor signing application for review and submits it. The
 * person, team, service packages, prices, pay type, emergency contact and address come from the
 * launching intent and are shown on screen. Address, team, package and pay-type edits happen in
 * other screens, which report back by relaunching this activity through onNewIntent or by
 * broadcasts caught in broadcastReceiver. GetPayTypeTask fills mSignTypeIsOpenVo at start, and
 * that value drives the pay-type row, the pay-type choices, validation and the payment deadline.
 * On submit, one of two AsyncTasks sends the request through HttpApi2: ChangeApplyTask when the
 * "flag" extra is true, SignApplyTask otherwise. The result then routes to the payment screen or
 * to the result screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewMyInfoAddarssActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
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
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the intent extras "cost", "discount", "flag", "item" (TeamsBean), "Key1" (renew mode),
 * "Key2" (sign id), "signVo" (SignApplyVo), "Key3" and "Key4" (emergency contact name and phone).
 * Screens opened from here receive signApplyVo and mTeamsBean and may start this activity again
 * with updated copies.
 */
public class NewestSignDetailActivity extends XBaseActivity {

    private ImageView iv_finish;
    private LinearLayout l_back;
    private LinearLayout ll_back2;
    private Toolbar toolbar;
    private View mToolbar2;
    private ImageView ivback2;
    private TextView tv_more, tv_discount_price;
    private View dview;
    private AppBarLayout mAppBarLayout;
    private RoundImageView riv_head;
    private RoundImageView iv_header;
    private LinearLayout ll_service_wrapper;
    /**
     * 基本信息
     */
    private TextView tv_name;
    private TextView tv_age, tv_total_price;
    private TextView tv_sex;
    private TextView tv_cardtype;
    private TextView tv_cardnumber;
    private TextView tel;
    private TextView tv_phonenumber;
    private TextView tv_team_name;
    private TextView tv_doc_name, tv_pay_type, tv_submit_sign;
    private TextView tv_organization;
    /**
     * Pay settings returned by GetPayTypeTask. It stays null until that task succeeds, and it
     * stays null if the task fails. While null, the pay-type picker gets an empty list, validate
     * skips the pay-type check, and SignApplyTask leaves payType out of its request.
     */
    private SignTypeIsOpenVo mSignTypeIsOpenVo;
    /**
     * 居住信息
     */
    private TextView tv_address;
    private RelativeLayout rl_address;
    /**
     * 绑定医生
     */
    private TextView tv_doc_title;
    private TextView tv_doctor;
    private RelativeLayout rl_doctor;
    private RelativeLayout rl_payType;
    private LinearLayout ll_doc;
    /**
     * 服务信息
     */
    private TextView tv_service_title;
    private TextView tv_service_num, tv_service;
    private RelativeLayout rl_service;
    private MaxGridView mgv_service;
    private SignServicePackageAdapter signServicePackageAdapter;
    /**
     * The person being signed, taken from signApplyVo in initData or replaced by the
     * address-change broadcast. getAddress and getAddressText write the readable region names back
     * into this object, so the same instance carries both the codes and the texts.
     */
    private FamilymenberVo mFamilymenberVo;
    /**
     * The chosen doctor team. It supplies the team, leader and org ids to both submit tasks, and
     * it is forwarded to the team and service screens.
     */
    private TeamsBean mTeamsBean;
    /**
     * Existing sign id from extra "Key2", defaulting to 0. It is forwarded in renew mode and sent
     * as "signId" by SignApplyTask when whereFrom is either renew value.
     */
    private int signId;
    /**
     * TYPEUP and TYPEDOWN are the two display modes passed to the service adapter through setType.
     * tv_more toggles between them.
     */
    public static final int TYPEUP = 1;
    public static final int TYPEDOWN = 2;
    /**
     * Renew modes read from extra "Key1"; any other value, including the default 0, means a
     * first-time sign. FROM_RENEW_STILL also makes outgoing intents carry "Key1" and "Key2".
     */
    public static int FROM_RENEW_STILL = 1;
    public static int FROM_RENEW_OTHER = 2;
    /**
     * Static, so its value is shared by every instance of this activity and is overwritten on each
     * initData call.
     */
    public static int whereFrom;
    /**
     * Current adapter mode. It survives onNewIntent because only findView's list size check, not
     * initData, decides whether it is applied again.
     */
    public int currenType = TYPEUP;

    private EditText tv_emergency_contact;
    private EditText tv_emergency_contact_phone;
    private SignApplyVo signApplyVo;
    /**
     * Address codes and texts sent with the request. They are copied from mFamilymenberVo in
     * initData and in the address broadcast, and the texts are filled later by getAddress.
     */
    private NewAddressVo mNewAddressVo = new NewAddressVo();
    private String emergencyContact, emergencyContactPhone;
    private CoordinatorLayout mCoordinatorLayout;
    private ImageView iv_read;
    private TextView tv_agreement;
    private LinearLayout ll_agreement;

    private LinearLayout ll_bottom;
    /**
     * Selected pay type. Index "0" with an empty name is the default until the picker broadcast or
     * an existing signApply payType replaces it. ChangeApplyTask always sends this index, and only
     * index "2" sends it to the payment screen.
     */
    ChoiceItem choiceItems = new ChoiceItem("0", "");
    /**
     * cost holds the undiscounted total and discount the discounted total from the extras. They
     * are shown only until a package is deleted, after which onClickDel recomputes both from the
     * list.
     */
    private double cost;
    /**
     * Discounted total accumulated inside ChangeApplyTask.doInBackground. The submit handler
     * resets it to 0 before each run so repeated submits do not add up. Example: packages at 50 ×
     * 2 and 30 × 1 give 130.
     */
    double totalCost;
    private double discount;
    /**
     * Whether the agreement box is ticked; submitting is refused with a toast while this is false.
     */
    boolean is_agree = false;
    /**
     * Street entries loaded by getStreet from the region service. getAddress searches them for the
     * member's street code to find its readable name.
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();
    /**
     * Value of the "flag" extra. When true, submit updates an existing application through
     * ChangeApplyTask instead of creating one, and it is forwarded to every child screen.
     */
    boolean flage = false;
    /**
     * Guards findView so the AppBarLayout offset listener is added once, even though findView runs
     * again on every onNewIntent.
     */
    private boolean offsetListenerAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_signdetail_new);
        // Lets the header image draw under a transparent status bar. The offset listener in
        // findView recolours the bar once the header collapses.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // Order matters: initData reads the extras, initView binds the views, findView fills those
        // views from the data, and setOnClick attaches handlers to them. Moving findView or
        // setOnClick before initView would dereference unbound views.
        initData();
        initView();
        findView();
        setOnClick();
        // Listens for the pay-type result from DicActivity and the edited member from the address
        // screen, which return their results as broadcasts rather than activity results.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.app.signpay.type");
        filter.addAction("com.dallavan.mhealthp.app.change.address.type");
        registerReceiver(broadcastReceiver, filter);
        // Loads pay settings once per launch. Its result decides whether the pay-type row is
        // visible and whether validate demands a pay type.
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        initView();
        findView();
        setOnClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.app.signpay.type");
        filter.addAction("com.dallavan.mhealthp.app.change.address.type");
        // Unregistering first keeps a single registration of the receiver. Registering again
        // without it would deliver each broadcast twice.
        unregisterReceiver(broadcastReceiver);
        registerReceiver(broadcastReceiver, filter);
        mGetPayTypeTask = new GetPayTypeTask();
        mGetPayTypeTask.execute();
    }

    /**
     * Handles the two registered actions. A pay-type result replaces choiceItems and its label. An
     * address result replaces the member and copies its codes and texts into mNewAddressVo, then
     * rebuilds the label from texts the sender already filled, without a new region lookup.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.app.signpay.type".equals(intent.getAction())) {
                // The "result" extra must be a ChoiceItem; its itemName becomes the label that
                // validate later checks for emptiness.
                choiceItems = (ChoiceItem) intent.getSerializableExtra("result");
                tv_pay_type.setText(choiceItems.itemName);
            } else if ("com.dallavan.mhealthp.app.change.address.type".equals(intent.getAction())) {
                mFamilymenberVo = (FamilymenberVo) intent.getSerializableExtra("result");
                // Puts the new member back into signApplyVo so later child screens and the
                // agreement preview see the edited address.
                signApplyVo.setFamilymenberVo(mFamilymenberVo);
                mNewAddressVo.province = mFamilymenberVo.province;
                mNewAddressVo.city = mFamilymenberVo.city;
                mNewAddressVo.district = mFamilymenberVo.district;
                mNewAddressVo.street = mFamilymenberVo.street;
                mNewAddressVo.address = mFamilymenberVo.address;
                mNewAddressVo.districtText = mFamilymenberVo.districtText;
                mNewAddressVo.streetText = mFamilymenberVo.streetText;
                tv_address.setText("居住地址  " + StringUtil.notNull(getAddressText()));
            }
        }
    };

    /**
     * Attaches every click handler. It runs again on each onNewIntent, and setting a listener
     * again replaces the previous one, so handlers do not stack.
     */
    private void setOnClick() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewestSignDetailActivity.this.finish();
            }
        });

        ll_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewestSignDetailActivity.this.finish();
            }
        });
        // Opens the address editor with the current application. The edited member comes back
        // through the address-change broadcast, not through an activity result.
        rl_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
                intent.putExtra("item", signApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);

            }
        });
        // Splits the current list by spServiceId: non-zero entries are special services and zero
        // entries are ordinary packs. It stores both lists in signApplyVo so the team detail
        // screen opens with the current selection. A true flage takes precedence over the renew
        // check.
        tv_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ServicePackageBean> dataApplyPackList = new ArrayList<>();
                List<ServicePackageBean> dataSpecialServiceList = new ArrayList<>();
                if (signServicePackageAdapter.getmList() != null) {
                    for (ServicePackageBean service : signServicePackageAdapter.getmList()) {
                        if (service.spServiceId != 0) {
                            dataSpecialServiceList.add(service);
                        } else {
                            dataApplyPackList.add(service);
                        }
                    }
                }
                if (flage) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(dataApplyPackList);
                    signApplyVo.setSpecialServiceListPack(dataSpecialServiceList);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                } else {
                    // Renew-still is the only branch that also forwards the sign id and the renew
                    // mode, so the relaunched screen keeps renew behaviour.
                    if (whereFrom == FROM_RENEW_STILL) {// 重新续约
                        Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(dataApplyPackList);
                        signApplyVo.setSpecialServiceListPack(dataSpecialServiceList);
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        intent.putExtra("Key2", signId);
                        intent.putExtra("Key1", FROM_RENEW_STILL);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                        intent.putExtra("item", mTeamsBean);
                        signApplyVo.setPcnApplyPack(dataApplyPackList);
                        signApplyVo.setSpecialServiceListPack(dataSpecialServiceList);
                        intent.putExtra("signVo", signApplyVo);
                        intent.putExtra("flag", flage);
                        startActivity(intent);
                    }
                }
            }
        });
        // Opens team selection with the current address codes and the application. In renew-still
        // mode the sign id and the mode are added so they survive the round trip.
        tv_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whereFrom == FROM_RENEW_STILL) {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);// 签约id
                    intent.putExtra("Key1", FROM_RENEW_STILL);// 重新续约
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                }
            }
        });
        // The wrapper is made visible when the last package is deleted. Both lists are emptied
        // before opening the team detail screen, so the selection starts from nothing there.
        ll_service_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (whereFrom == FROM_RENEW_STILL) {// 重新续约
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(new ArrayList<>());
                    signApplyVo.setSpecialServiceListPack(new ArrayList<>());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", FROM_RENEW_STILL);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    signApplyVo.setPcnApplyPack(new ArrayList<>());
                    signApplyVo.setSpecialServiceListPack(new ArrayList<>());
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    startActivity(intent);
                }
            }
        });
        // Flips between the two modes and reattaches the same list and adapter. Reattaching makes
        // the grid rebuild its cells for the new mode. The control is only visible when there are
        // more than four packages.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Opens the detail of the tapped entry. "spbag" is true when the entry has a non-zero
        // spServiceId, meaning it is a special service; "isSigned" is always false here.
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                intent.putExtra("service", signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                intent.putExtra("spbag", signServicePackageAdapter.getItem(position).getSpServiceId() != 0);
                startActivity(intent);
            }
        });
        // Builds the choices from the comma-separated ZFFS value. Token "1" becomes
        // pay-at-hospital and "2" becomes online payment, and other tokens are skipped. Example:
        // "2,1" gives online then pay-at-hospital. A null or empty value gives an empty list.
        rl_payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ChoiceItem> dataList = new ArrayList<>();
                if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS)) {
                    String[] array = mSignTypeIsOpenVo.ZFFS.split(",");
                    for (int i = 0; i < array.length; i++) {
                        String s = array[i];
                        if (s.equals("1")) {
                            dataList.add(new ChoiceItem("1", "到院支付"));
                        } else if (s.equals("2")) {
                            dataList.add(new ChoiceItem("2", "在线支付"));
                        }
                    }
                }
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "支付方式");
                intent.putExtra("data", dataList);
                // Passes the current selection for the picker to mark, and the action name the
                // picker uses to broadcast the chosen item back to the receiver.
                intent.putExtra("result", choiceItems);
                intent.putExtra("action", "com.dallavan.mhealthp.app.signpay.type");
                startActivity(intent);

            }
        });
        // Builds the agreement preview from the member, the team and the current address text. If
        // signApplyVo is null, nothing opens.
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signApplyVo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", mFamilymenberVo.mpiId);
                bundle.putString("Key2", mTeamsBean.getTeamId());
                // 试拼协议入参
                SignPersonBean signPersonBean = new SignPersonBean();
                signPersonBean.address = getAddressText();
                // Prefers the value of getIdOrNo and falls back to idCard when that is empty; the
                // id type uses the same fallback before being mapped to its display text.
                signPersonBean.idCard = StringUtil.isEmpty(mFamilymenberVo.getIdOrNo()) ? mFamilymenberVo.idCard : mFamilymenberVo.getIdOrNo();
                signPersonBean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(mFamilymenberVo.getIdType()) ? mFamilymenberVo.idCardType : mFamilymenberVo.getIdType());
                signPersonBean.personName = mFamilymenberVo.getPersonName();
                signPersonBean.phoneNo = mFamilymenberVo.getPhoneNo();
                // Only ordinary packs from signApplyVo are listed by name; special services are
                // not included. The list is that of the last child-screen round trip, not the live
                // adapter list.
                if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
                    ArrayList<String> serList = new ArrayList<>();
                    for (int i = 0; i < signApplyVo.getPcnApplyPack().size(); i++) {
                        serList.add(signApplyVo.getPcnApplyPack().get(i).getSpPackName());
                    }
                    signPersonBean.signPackNameList = serList;
                }
                bundle.putSerializable("Key4", signPersonBean);
                IntentHelper.openClass(baseContext, AgreementDetailActivity.class, bundle);
            }
        });
        // Toggles agreement consent. The submit button's background only mirrors the state
        // visually; the submit handler checks is_agree itself.
        ll_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        EffectUtil.addClickEffect(tv_submit_sign);
        // Submitting needs consent first, then validate. Any earlier task of the same kind is
        // cancelled before a new one starts, so only one request of each kind runs.
        tv_submit_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_agree) {
                    if (validate()) {
                        if (flage) {
                            AsyncTaskUtil.cancelTask(changeApplyTask);
                            totalCost = 0;
                            changeApplyTask = new ChangeApplyTask();
                            changeApplyTask.execute();
                        } else {
                            AsyncTaskUtil.cancelTask(signApplyTask);
                            signApplyTask = new SignApplyTask();
                            signApplyTask.execute();
                        }

                    }
                } else {
                    Toast.makeText(baseContext, "请先阅读协议", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Reads all extras with defaults: 0 for the amounts and ids, false for flag. When the
     * application or its member is missing, it stops before copying the address or starting the
     * street lookup.
     */
    private void initData() {
        cost = getIntent().getDoubleExtra("cost", 0.00);
        discount = getIntent().getDoubleExtra("discount", 0.00);
        flage = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        whereFrom = getIntent().getIntExtra("Key1", 0);// FROM_RENEW_STILL 或 FROM_RENEW_OTHER
        signId = getIntent().getIntExtra("Key2", 0);
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        emergencyContact = getIntent().getStringExtra("Key3");
        emergencyContactPhone = getIntent().getStringExtra("Key4");
        if (signApplyVo == null || signApplyVo.getFamilymenberVo() == null) {
            return;
        }
        mFamilymenberVo = signApplyVo.getFamilymenberVo();
        // Copies the address codes to mNewAddressVo; the readable texts arrive later from
        // getAddress once the street lookup finishes.
        mNewAddressVo.province = mFamilymenberVo.province;
        mNewAddressVo.city = mFamilymenberVo.city;
        mNewAddressVo.district = mFamilymenberVo.district;
        mNewAddressVo.street = mFamilymenberVo.street;
        mNewAddressVo.address = mFamilymenberVo.address;
        boolean hasFamily = mFamilymenberVo != null ? true : false;
        // The street lookup needs a province code. Without one, no lookup runs and the address
        // label keeps whatever text it already had.
        if (hasFamily & !StringUtil.isEmpty(mFamilymenberVo.province)) {
            getStreet();
        }
    }

    @Override
    public void findView() {
        if (!offsetListenerAdded) {
        offsetListenerAdded = true;
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the header is fully expanded, so the floating back icon shows and
                // the second toolbar hides.
                if (verticalOffset == 0) {
                    mToolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else {
                    // Fully collapsed when the scrolled amount reaches the total scroll range;
                    // then the second toolbar and the primary status bar colour take over.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        iv_finish.setVisibility(View.GONE);
                        StatusBarUtil.setStatusBarColor(NewestSignDetailActivity.this, getResources().getColor(R.color.colorPrimary));// 状态栏
                        mToolbar2.setVisibility(View.VISIBLE);

                    } else {
                        // Between the two states, 255 pixels of scroll is the threshold. Example:
                        // offset -100 gives 155, which keeps the expanded look with a transparent
                        // bar. Offset -300 gives -45, which switches to the second toolbar but
                        // leaves the status bar colour unchanged.
                        int i = 255 - Math.abs(verticalOffset);
                        if (i < 0) {
                            iv_finish.setVisibility(View.GONE);
                            mToolbar2.setVisibility(View.VISIBLE);
                        } else {
                            iv_finish.setVisibility(View.VISIBLE);
                            StatusBarUtil.setStatusBarColor(NewestSignDetailActivity.this, getResources().getColor(R.color.transparent));// 状态栏
                            mToolbar2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        }
        if (mFamilymenberVo != null) {
            // Sex "1" shows male; any other value, including null, shows female.
            if ("1".equals(mFamilymenberVo.getSex())) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
            tv_name.setText(mFamilymenberVo.getPersonName());
            tv_age.setText(mFamilymenberVo.getAge() + "岁");
            tv_cardnumber.setText(mFamilymenberVo.idCard);
            String idType = StringUtil.isEmpty(mFamilymenberVo.getIdType()) ? mFamilymenberVo.idCardType : mFamilymenberVo.getIdType();
            tv_cardtype.setText(DictionariesUtil.getIdtype(idType));
            tv_phonenumber.setText(mFamilymenberVo.getPhoneNo());
            // Both avatar views load the same upload path plus the member's avatar value and fall
            // back to avatar_none.
            BitmapUtil.showNetWorkImage(baseContext, iv_header, "https://upload-host.example/hcn-web/upload/" + mFamilymenberVo.getAvatar(), R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(baseContext, riv_head, "https://upload-host.example/hcn-web/upload/" + mFamilymenberVo.getAvatar(), R.drawable.avatar_none);
        }

        if (mTeamsBean != null) {
            tv_team_name.setText(mTeamsBean.getTeamName());
            tv_doc_name.setText(mTeamsBean.getTeamLeaderName());
            tv_organization.setText(mTeamsBean.getLeaderOrgName());
        }
        // A new adapter is created on every findView call, so the list always reflects the current
        // signApplyVo rather than earlier deletions.
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service_new, true);
        // Handles deletion of a package from the grid. It updates the count and the visibility of
        // "more" at the four-item limit, then shows either zero totals with the service prompt or
        // recomputed totals.
        signServicePackageAdapter.setOnClickDelItemListener(new SignServicePackageAdapter.OnClickDelItemListener() {
            @Override
            public void onClickDel(int position) {
                signServicePackageAdapter.removeItem(position);
                tv_service_num.setText("共" + signServicePackageAdapter.getmList().size() + "个");
                if (signServicePackageAdapter.getmList().size() <= 4) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
                if (signServicePackageAdapter.getmList().size() == 0) {
                    ll_service_wrapper.setVisibility(View.VISIBLE);
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    tv_total_price.setText("¥0.0");
                    tv_discount_price.setText("¥0.0");
                    tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
                } else {
                    tv_submit_sign.setBackgroundResource(R.drawable.gray_corners);
                    // Local totals over the remaining items; the cost field is not changed.
                    // Example: price 100, discountPrice 80, times 2 gives 200 struck through and
                    // 160 as the payable total.
                    double cost = 0f;
                    double discost = 0f;
                    for (ServicePackageBean item : signServicePackageAdapter.getmList()) {
                        cost += item.price * item.times;
                        discost += item.discountPrice * item.times;
                    }
                    tv_total_price.setText("¥" + NumUtil.numberFormatString(discost));
                    tv_discount_price.setText("¥" + NumUtil.numberFormatString(cost));
                    tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

                }
            }
        });
        // Ordinary packs come first, then special services; the adapter and the submit tasks tell
        // them apart only by spServiceId.
        List<ServicePackageBean> servicePackageBeanList = new ArrayList<>();
        if (signApplyVo.getPcnApplyPack() != null && signApplyVo.getPcnApplyPack().size() > 0) {
            servicePackageBeanList.addAll(signApplyVo.getPcnApplyPack());
        }
        if (signApplyVo.getSpecialServiceListPack() != null && signApplyVo.getSpecialServiceListPack().size() > 0) {
            servicePackageBeanList.addAll(signApplyVo.getSpecialServiceListPack());
        }
        signServicePackageAdapter.setmList(servicePackageBeanList);
        // The mode is applied and "more" is shown only above four packages; with four or fewer the
        // adapter keeps its default mode.
        if (servicePackageBeanList.size() > 4) {
            signServicePackageAdapter.setType(currenType);
            tv_more.setVisibility(View.VISIBLE);
        } else {
            tv_more.setVisibility(View.GONE);
        }
        mgv_service.setAdapter(signServicePackageAdapter);
        tv_service_num.setText("共" + signServicePackageAdapter.getCount() + "个");
        // Initial totals come from the extras, not from the list; they are recomputed only when a
        // package is deleted.
        tv_total_price.setText("¥" + NumUtil.numberFormatString(discount));
        tv_discount_price.setText("¥" + NumUtil.numberFormatString(cost));
        tv_discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        // Preselects the pay type from an existing application when its payType is "1" or "2";
        // otherwise choiceItems keeps its current value.
        if (signApplyVo.getSignApply() != null) {
            if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("1")) {
                choiceItems = new ChoiceItem("1", "到医支付");
                tv_pay_type.setText(choiceItems.itemName);
            } else if (!StringUtil.isEmpty(signApplyVo.getSignApply().getPayType()) && signApplyVo.getSignApply().getPayType().equals("2")) {
                choiceItems = new ChoiceItem("2", "在线支付");
                tv_pay_type.setText(choiceItems.itemName);
            }
        }
        // Prefills the emergency contact fields from extras "Key3" and "Key4"; the submit tasks
        // read the edited text back from these fields.
        if (!StringUtil.isEmpty(emergencyContact)) {
            tv_emergency_contact.setText(emergencyContact);
        }
        if (!StringUtil.isEmpty(emergencyContactPhone)) {
            tv_emergency_contact_phone.setText(emergencyContactPhone);
        }
    }

    /**
     * Binds every view field; it must run before findView and setOnClick, which use these fields
     * without null checks.
     */
    private void initView() {
        mAppBarLayout = findViewById(R.id.appBarLayout);
        mToolbar2 = findViewById(R.id.toolbar2);
        ll_back2 = findViewById(R.id.ll_back2);
        iv_finish = findViewById(R.id.iv_finish);
        riv_head = findViewById(R.id.riv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        tv_sex = findViewById(R.id.tv_sex);
        tv_cardtype = findViewById(R.id.tv_cardtype);
        tv_cardnumber = findViewById(R.id.tv_cardnumber);
        tel = findViewById(R.id.tel);
        tv_phonenumber = findViewById(R.id.tv_phonenumber);
        ivback2 = findViewById(R.id.ivback2);
        iv_header = findViewById(R.id.iv_header);
        tv_address = findViewById(R.id.tv_address);
        rl_address = findViewById(R.id.rl_address);
        tv_doc_title = findViewById(R.id.tv_doc_title);
        tv_doctor = findViewById(R.id.tv_doctor);
        rl_doctor = findViewById(R.id.rl_doctor);
        tv_team_name = findViewById(R.id.tv_team_name);
        tv_doc_name = findViewById(R.id.tv_doc_name);
        tv_organization = findViewById(R.id.tv_organization);
        ll_doc = findViewById(R.id.ll_doc);
        tv_service_title = findViewById(R.id.tv_service_title);
        tv_service_num = findViewById(R.id.tv_service_num);
        tv_service = findViewById(R.id.tv_service);
        rl_service = findViewById(R.id.rl_service);
        ll_service_wrapper = findViewById(R.id.ll_service_wrapper);
        mgv_service = findViewById(R.id.mgv_service);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_emergency_contact = findViewById(R.id.tv_emergency_contact);
        tv_emergency_contact_phone = findViewById(R.id.tv_emergency_contact_phone);
        mCoordinatorLayout = findViewById(R.id.mCoordinatorLayout);
        iv_read = findViewById(R.id.iv_read);
        tv_agreement = findViewById(R.id.tv_agreement);
        ll_agreement = findViewById(R.id.ll_agreement);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_submit_sign = findViewById(R.id.tv_submit_sign);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_payType = findViewById(R.id.rl_payType);
        dview = findViewById(R.id.dview);
        tv_more = findViewById(R.id.tv_more);
        tv_discount_price = findViewById(R.id.tv_discount_price);
    }

    /**
     * Fetches pay settings for parameter type "QYZF" behind the loading dialog.
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<SignTypeIsOpenVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignTypeIsOpenVo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList();
            list.add("QYZF");
            return HttpApi2.parserData(SignTypeIsOpenVo.class, "*.jsonRequest", "pcn.pcnBaseParamService", "queryPayByParamType", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignTypeIsOpenVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On success, KTZF "0" hides the pay-type row and its divider; any other value shows
            // them.
            if (result.statue == 1 && result.data != null) {
                mSignTypeIsOpenVo = result.data;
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

    private GetPayTypeTask mGetPayTypeTask;

    /**
     * Checks run in this order and the first failure shows its toast. A pay type is required only
     * when KTZF is "1"; then come a non-empty address label and at least one package.
     */
    private boolean validate() {
        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.KTZF) && mSignTypeIsOpenVo.KTZF.equals("1")) {// 可线上支付
            if (StringUtil.isEmpty(tv_pay_type.getText().toString())) {
                Toast.makeText(baseContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Once getAddress has run, the label always carries its fixed prefix, so this check only
        // fails before the street lookup or address broadcast has set the label.
        if (TextUtils.isEmpty(tv_address.getText().toString())) {
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (signServicePackageAdapter.getCount() == 0) {
            Toast.makeText(this, "请选择服务包", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Region entries resolved from RegionCache for the member's codes; getAddress turns them into
     * display names.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    /**
     * Region code used as the parent key in the street request. It is the district's regionCode
     * when non-empty and the district's parent otherwise.
     */
    private String parentKey;

    /**
     * Resolves province, city and district from the cached region map, then loads streets on a
     * background thread. The loading dialog opened here is closed by hander when the thread
     * reports back.
     */
    private void getStreet() {
        showLoadingDialog();
        if (mFamilymenberVo.province != null) {
            province = RegionCache.getInstance().allMap.get(mFamilymenberVo.province);
        }
        if (mFamilymenberVo.city != null) {
            city = RegionCache.getInstance().allMap.get(mFamilymenberVo.city);
        }
        if (mFamilymenberVo.district != null) {
            district = RegionCache.getInstance().allMap.get(mFamilymenberVo.district);
            if (district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else {
                parentKey = district.parent;
            }
        }
        new Thread() {

            public void run() {
                try {
                    // Requests street entries under parentKey with slice type 4. The response's
                    // "items" array is parsed into streetVoList.
                    ResponseVo responseVo = HttpApi2.get("hcn.base.dictionary.region.dic" + "?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String json = responseVo.responseJson;
                    if (!(json == null || json.equals(""))) {
                        JSONObject object = new JSONObject(json);
                        streetVoList = JSON.parseArray(object.getString("items"), StreetVo.class);
                        // Message 1 means streets were found and 2 means none were found or the
                        // request failed. hander treats both the same way, so the dialog always
                        // closes and the label is rebuilt.
                        if (streetVoList == null || streetVoList.size() <= 0) {
                            hander.sendEmptyMessage(2);
                        } else {
                            hander.sendEmptyMessage(1);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // Failures still send a message, so the loading dialog does not stay open.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created on the main thread, so its messages run there and may update views. It ignores
     * msg.what.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Writes the readable province, city, district and street names into mFamilymenberVo and their
     * district and street parts into mNewAddressVo, then refreshes the address label. The street
     * name is taken from the first entry whose key equals the member's street code.
     */
    public void getAddress() {
        String addressText = "";
        if (province != null) {
            addressText += province.province;
        }
        if (city != null) {
            addressText += city.city;
        }
        if (district != null) {
            addressText += district.district;
            mFamilymenberVo.districtText = district.district;
        }
        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo streetVo : streetVoList) {
                if (streetVo.key.equals(mFamilymenberVo.street)) {
                    addressText += streetVo.text;
                    mFamilymenberVo.streetText = streetVo.text;
                    break;
                }
            }
        }
        // A street region entry is built only when both the street code and its readable name are
        // known.
        if (!StringUtil.isEmpty(mFamilymenberVo.street) && !StringUtil.isEmpty(mFamilymenberVo.streetText)) {
            street = new BaseRegionVo();
            street.street = mFamilymenberVo.streetText;
            street.regionCode = mFamilymenberVo.street;
        }
        if (province != null) {
            mFamilymenberVo.provinceText = province.province;
        }
        if (city != null) {
            mFamilymenberVo.cityText = city.city;
        }
        if (district != null) {
            mFamilymenberVo.districtText = district.district;
        }
        mNewAddressVo.districtText = mFamilymenberVo.districtText;
        mNewAddressVo.streetText = mFamilymenberVo.streetText;
        tv_address.setText("居住地址  " + StringUtil.notNull(getAddressText()));
    }

    /**
     * Joins the readable parts in order province, city, district and street, skipping null parts,
     * and then appends the detailed address.
     */
    private String getAddressText() {
        StringBuilder sb = new StringBuilder();
        if (mFamilymenberVo.provinceText != null) {
            sb.append(mFamilymenberVo.provinceText);
        }
        if (mFamilymenberVo.cityText != null) {
            sb.append(mFamilymenberVo.cityText);
        }
        if (mFamilymenberVo.districtText != null) {
            sb.append(mFamilymenberVo.districtText);
        }
        if (mFamilymenberVo.streetText != null) {
            sb.append(mFamilymenberVo.streetText);
        }
        sb.append(mFamilymenberVo.address);
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetPayTypeTask);
        AsyncTaskUtil.cancelTask(changeApplyTask);
        AsyncTaskUtil.cancelTask(signApplyTask);
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Updates an existing application through "updateSign". It sends the live adapter list, the
     * team, the contact fields, the pay type and the address codes, then opens either the payment
     * screen or the result screen.
     */
    private class ChangeApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... unused) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> hashmap = new HashMap<>();

            ArrayList<HashMap<String, Object>> serviceMapList = new ArrayList<>();
            ArrayList<HashMap<String, Object>> spSserviceMapList = new ArrayList<>();
            if (signServicePackageAdapter.getmList() != null) {
                for (ServicePackageBean service : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> itemmap = new HashMap<>();
                    itemmap.put("applyId", mFamilymenberVo.getApplyId());
                    // The price of each item is the discounted unit price times the number of
                    // times. Example: 40 × 3 sends 120 and adds 120 to totalCost.
                    itemmap.put("price", service.discountPrice * service.times);
                    itemmap.put("serviceId", service.getSpPackId());
                    itemmap.put("serviceName", service.getSpPackName());
                    itemmap.put("tenantId", "hcn.hlbe");
                    itemmap.put("times", service.times);
                    itemmap.put("spPackId", service.spPackId);
                    itemmap.put("spServiceId", service.spServiceId);
                    itemmap.put("spServiceName", service.spServiceName);
                    // Items with a non-zero spServiceId go to the special-service list; all others
                    // go to the pack list.
                    if (service.spServiceId != 0) {
                        spSserviceMapList.add(itemmap);
                    } else {
                        serviceMapList.add(itemmap);
                    }
                    // 累加服务包优惠价
                    totalCost += service.discountPrice * service.times;
                }
            }
            hashmap.put("pcnApplyPack", serviceMapList);
            hashmap.put("pcnApplySpecialService", spSserviceMapList);
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("applyId", mFamilymenberVo.getApplyId());
            infoMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            infoMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            infoMap.put("doctorId", mTeamsBean.getTeamLeaderId());
            infoMap.put("mpiId", mFamilymenberVo.getMpiId());
            // This request uses the team's orgId, while SignApplyTask sends the leader's org id.
            infoMap.put("orgId", mTeamsBean.getOrgId());
            infoMap.put("personGroup", "");
            infoMap.put("signCycle", 1);
            infoMap.put("status", 1);
            infoMap.put("socialSecurityNo", "");
            infoMap.put("teamId", mTeamsBean.getTeamId());
            infoMap.put("tel", mFamilymenberVo.phoneNo);
            infoMap.put("tenantId", "hcn.hlbe");
            infoMap.put("source", "1");
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                infoMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                infoMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // The pay type is always included here, even the default index "0".
            infoMap.put("payType", choiceItems.index);
            hashmap.put("signApply", infoMap);
            // Address codes are sent only when non-empty, so an empty code leaves that key out of
            // the request.
            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                hashmap.put("province", mNewAddressVo.province);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                hashmap.put("city", mNewAddressVo.city);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                hashmap.put("district", mNewAddressVo.district);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                hashmap.put("street", mNewAddressVo.street);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                hashmap.put("address", mNewAddressVo.address);
            }
            list.add(hashmap);
            return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "updateSign", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Success needs only statue 1 here; the response data is not read and the payment data
            // is built locally.
            if (result.statue == 1) {
                SignResultBean data = new SignResultBean();
                // Goes to payment only when the locally summed total is above zero and the pay
                // index is "2". Otherwise the completion broadcast is sent and the result screen
                // opens.
                if (totalCost > 0 && choiceItems.index.equals("2")) {// 在线支付
                    if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                        // ZFSJXZ "1" gives 1800 and "2" gives 3600, the seconds in the minutes
                        // noted beside it; any other non-empty value gives -1. When the settings
                        // or ZFSJXZ are missing, remainTime keeps its default.
                        if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {// （1：30分钟，2：60分钟）
                            data.remainTime = 1800L;
                        } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                            data.remainTime = 3600L;
                        } else {
                            data.remainTime = -1L;
                        }
                    }
                    // 若总价格大于零携带
                    List<ServicePackageBean> spSserviceMapList = new ArrayList<>();
                    List<ServicePackageBean> serviceMapList = new ArrayList<>();
                    for (ServicePackageBean service : signServicePackageAdapter.getmList()) {
                        if (service.spServiceId != 0) {
                            spSserviceMapList.add(service);
                        } else {
                            serviceMapList.add(service);
                        }
                    }
                    data.pcnApplyPack = serviceMapList;
                    data.specialServiceList = spSserviceMapList;
                    data.totalFee = totalCost;
                    // The package count is the adapter's item count at the time of the response,
                    // written as a string.
                    data.signPackNum = signServicePackageAdapter.getCount() + "";
                    SignApply mSignApply = new SignApply();
                    mSignApply.orgId = mTeamsBean.getOrgId();
                    mSignApply.applyId = mFamilymenberVo.getApplyId();
                    mSignApply.status = mFamilymenberVo.getStatus();
                    data.signApply = mSignApply;

                    Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                    data.doctorName = tv_doctor.getText().toString();
                    intent.putExtra("vo", data);
                    startActivity(intent);
                    finish();
                } else {// 非在线支付
                    Intent intent = new Intent(baseContext, NewSignResultActivity.class);
                    intent.putExtra("doctorname", tv_doctor.getText().toString());
                    Intent intent1 = new Intent();
                    intent1.setAction("com.dallavan.mhealthp.sign.signcomplete");
                    sendBroadcast(intent1);
                    startActivity(intent);
                    finish();
                }
            } else {
                closeLoadingDialog();
                result.showToast(baseContext);
            }
        }
    }

    private ChangeApplyTask changeApplyTask;

    /**
     * Creates a sign or a renewal. It sends the live adapter list with suitableObject, the team,
     * the contact fields, an optional pay type and the address codes, then routes by the server's
     * totalFee and payType.
     */
    private class SignApplyTask extends AsyncTask<Void, Void, ResultModel<SignResultBean>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<SignResultBean> doInBackground(Void... unused) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> hashmap = new HashMap<>();

            ArrayList<HashMap<String, Object>> serviceMapList = new ArrayList<>();
            ArrayList<HashMap<String, Object>> spSserviceMapList = new ArrayList<>();
            if (signServicePackageAdapter.getmList() != null) {
                for (ServicePackageBean service : signServicePackageAdapter.getmList()) {
                    HashMap<String, Object> itemmap = new HashMap<>();
                    itemmap.put("suitableObject", service.suitableObject);
                    itemmap.put("applyId", mFamilymenberVo.getApplyId());
                    itemmap.put("price", service.discountPrice * service.times);
                    itemmap.put("serviceId", service.getSpPackId());
                    itemmap.put("serviceName", service.getSpPackName());
                    itemmap.put("tenantId", "hcn.hlbe");
                    itemmap.put("times", service.times);
                    itemmap.put("spPackId", service.spPackId);
                    // spServiceId is added only when non-zero, so ordinary packs carry no such key
                    // in this request.
                    if (service.spServiceId != 0) {
                        itemmap.put("spServiceId", service.spServiceId);
                    }
                    itemmap.put("spServiceName", service.spServiceName);
                    if (service.spServiceId != 0) {
                        spSserviceMapList.add(itemmap);
                    } else {
                        serviceMapList.add(itemmap);
                    }
                }
            }
            hashmap.put("pcnApplyPack", serviceMapList);
            hashmap.put("pcnApplySpecialService", spSserviceMapList);
            HashMap<String, Object> infoMap = new HashMap<>();
            infoMap.put("applyId", mFamilymenberVo.getApplyId());
            infoMap.put("applyDt", DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()));
            infoMap.put("applyUser", AppApplication.userInfoVo.mpiId);
            infoMap.put("doctorId", mTeamsBean.getTeamLeaderId());
            infoMap.put("mpiId", mFamilymenberVo.getMpiId());
            infoMap.put("orgId", mTeamsBean.getLeaderOrgId());
            infoMap.put("personGroup", "");
            infoMap.put("source", "1");
            infoMap.put("signCycle", 1);
            infoMap.put("status", 1);
            infoMap.put("teamId", mTeamsBean.getTeamId());
            infoMap.put("tel", mFamilymenberVo.phoneNo);
            infoMap.put("tenantId", "hcn.hlbe");
            if (!StringUtil.isEmpty(tv_emergency_contact.getText().toString().trim())) {
                infoMap.put("contactName", tv_emergency_contact.getText().toString().trim());
            }
            if (!StringUtil.isEmpty(tv_emergency_contact_phone.getText().toString().trim())) {
                infoMap.put("contactPhone", tv_emergency_contact_phone.getText().toString().trim());
            }
            // payType is sent only when ZFFS is non-empty and KTZF is "1"; otherwise the server
            // receives no pay type.
            if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFFS) && mSignTypeIsOpenVo.KTZF.equals("1")) {
                infoMap.put("payType", choiceItems.index);
            }
            hashmap.put("signApply", infoMap);
            if (!StringUtil.isEmpty(mNewAddressVo.province)) {
                hashmap.put("province", mNewAddressVo.province);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.city)) {
                hashmap.put("city", mNewAddressVo.city);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.district)) {
                hashmap.put("district", mNewAddressVo.district);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.street)) {
                hashmap.put("street", mNewAddressVo.street);
            }
            if (!StringUtil.isEmpty(mNewAddressVo.address)) {
                hashmap.put("address", mNewAddressVo.address);
            }
            // Either renew mode calls "confirmRenewSign" with the existing sign id. A first sign,
            // where whereFrom is any other value, calls "confirmSign" without it.
            if (whereFrom == FROM_RENEW_STILL || whereFrom == FROM_RENEW_OTHER) {
                hashmap.put("signId", signId);// 签约
                list.add(hashmap);
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmRenewSign", list);
            } else {
                list.add(hashmap);
                return HttpApi2.parserData(SignResultBean.class, "*.jsonRequest", "fds.residentSignService", "confirmSign", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<SignResultBean> result) {
            closeLoadingDialog();
            super.onPostExecute(result);
            // Unlike ChangeApplyTask, success here also requires response data, because the
            // routing reads totalFee and signApply.payType from it.
            if (result.statue == 1 && result.data != null) {
                if (whereFrom == FROM_RENEW_STILL) {// 重新续约
                    SignResultBean data = result.data;
                    // Online payment is chosen from the server's reply: totalFee above zero and
                    // payType "2". The remaining time follows the same ZFSJXZ mapping as in
                    // ChangeApplyTask.
                    if (data.totalFee > 0 && !StringUtil.isEmpty(data.signApply.payType) && data.signApply.payType.equals("2")) {// 在线支付
                        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                            if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {// （1：30分钟，2：60分钟）
                                data.remainTime = 1800L;
                            } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                                data.remainTime = 3600L;
                            } else {
                                data.remainTime = -1L;
                            }
                        }

                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        data.doctorName = tv_doctor.getText().toString();
                        intent.putExtra("vo", data);
                        startActivity(intent);
                    } else {// 非在线支付
                        // The renew result screen opens with no extras and no broadcasts are sent;
                        // finish runs after either renew branch.
                        com.dalroro.healthy.utils.IntentHelper.openClass(NewestSignDetailActivity.this, NewSignResultActivity.class);
                    }
                    finish();
                } else {
                    SignResultBean data = result.data;
                    if (data.totalFee > 0 && !StringUtil.isEmpty(data.signApply.payType) && data.signApply.payType.equals("2")) {// 在线支付
                        if (mSignTypeIsOpenVo != null && !StringUtil.isEmpty(mSignTypeIsOpenVo.ZFSJXZ)) {
                            if (mSignTypeIsOpenVo.ZFSJXZ.equals("1")) {// （1：30分钟，2：60分钟）
                                data.remainTime = 1800L;
                            } else if (mSignTypeIsOpenVo.ZFSJXZ.equals("2")) {
                                data.remainTime = 3600L;
                            } else {
                                data.remainTime = -1L;
                            }
                        }

                        Intent intent = new Intent(baseContext, NewSignPayActivity.class);
                        data.doctorName = tv_doctor.getText().toString();
                        intent.putExtra("vo", data);
                        startActivity(intent);
                        finish();
                    } else {// 非在线支付
                        Intent intent = new Intent(baseContext, NewSignResultActivity.class);
                        intent.putExtra("doctorname", tv_doctor.getText().toString());
                        // The same intent is sent twice, first with the completion action and then
                        // with the refresh action, so receivers of either action are told.
                        Intent intent1 = new Intent();
                        intent1.setAction("com.dallavan.mhealthp.sign.signcomplete");
                        sendBroadcast(intent1);
                        intent1.setAction("com.dallavan.mhealthp.sign.refresh");
                        sendBroadcast(intent1);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    private SignApplyTask signApplyTask;
}
