/*
 * Shows a discharge settlement for one hospital and one patient, and lets the user pay any amount
 * still due. The hospital comes from stored visit history, from a broadcast carrying a chosen
 * hospital, or from the first result of a location-based search. The patient comes from the latest
 * stored patient, the logged-in user or EventBus events. Every change of hospital or patient calls
 * getData, whose GetDataTask stores the result in outHosSeletmentVo and draws it through setView.
 * The pay button runs CreateOrderTask, which reads outHosSeletmentVo, family, pmSelectHospitalVo
 * and payType, then hands the order to the inherited pay flow or to hPayApi. initView must run
 * before any method that writes to the views.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialog;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes tradeType, optType, pmPreSettlementResultVo, pmTradeVo, zfpayTapeFlage, hPayApi, pay,
 * getPayType, queryResultFromServer, showDialog and the loading dialog from BasePayActivity. The
 * activity is also the click listener for the three pay-type rows and the pay button.
 */
public class OutHosSettlementActivity extends BasePayActivity implements View.OnClickListener {

    private RelativeLayout rl_select_hospital;
    private TextView tv_hospital_name;
    private ImageView iv_hospital_more;
    private ImageView iv_hospital_loc;
    private ImageView iv_back;
    private RelativeLayout rl_hospital_name;
    private ImageView iv_refresh;
    private ImageView iv_search;
    private RelativeLayout rl_top;
    private TextView tv;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_type;
    private TextView tv_patient;
    private TextView tv_hos_num;
    private TextView textViewMessage;
    private LinearLayout emptyView;
    private TextView tv_hosbed_num;
    private TextView tv_date_time;
    private TextView tv_inhos_diagnose;
    private TextView tv_outhos_diagnose;
    private RelativeLayout rl_detail;
    private TextView tv1;
    private TextView tv_inhos_total;
    private TextView tv2;
    private TextView tv_ybbx_fee;
    private TextView tv3;
    private TextView tv_yjze_fee;
    private TextView tv4;
    private TextView tv_dtje_fee;
    private TextView tv_check_detail;
    private ImageView iv_left_blue;
    private RelativeLayout rl_paytype;
    private ImageView iv_alipay;
    private TextView tv_alipay_t;
    private TextView tv_alipay_b;
    private LinearLayout ll_alipay;
    private CheckBox cb_alipay;
    private RelativeLayout rl_alipay;
    private ImageView iv_weixin;
    private TextView tv_weixin_t;
    private TextView tv_weixin_b;
    private LinearLayout ll_weixin;
    private CheckBox cb_weixin;
    private RelativeLayout rl_weixin;
    private ImageView iv;
    private TextView tv_num;
    private TextView tv_money;
    private TextView btn_pay;

    /**
     * Holds the settlement request most recently started; getData replaces it on every call and
     * does not cancel the earlier one.
     */
    private GetDataTask task;
    /**
     * The pay button reads this and does nothing while it is empty; otherwise it must parse as a
     * double.
     */
    private String totalPrice;
    /**
     * Holds the last settlement returned with success status and data. A non-success response sets
     * it back to null, and CreateOrderTask adds order fields only while it is non-null.
     */
    private OutHosSeletmentVo outHosSeletmentVo;

    /**
     * Request code for the system location settings screen; onActivityResult runs checkGps again
     * when that screen returns.
     */
    private final int GPS_SETTING = 1;
    /**
     * Holds the chosen pay code, with "" meaning none. The pay-type rows set it, the pay button
     * sets it to "99" for a total of zero or less, and CreateOrderTask sends it twice, at top
     * level and inside extraData.
     */
    public String payType = "";
    /**
     * Coordinates as strings, filled by the position callback just before SearchTask starts, which
     * sends them as the search location.
     */
    String mLatitude;
    String mLongitude;
    private SearchTask searchTask;
    /**
     * Becomes true once a hospital arrives through the broadcast; after that, SearchTask results
     * no longer replace the selection.
     */
    private boolean picked;
    private CreateOrderTask createOrderTask;
    private GetFamilyDataTask mGetFamilyDataTask;
    private LinearLayout ll_allFee;
    private TextView tvPayText;
    /**
     * Fresh instance whose amount seeds pmPreSettlementResultVo.totalFee in initData.
     */
    private PrecalMainVo mPrecalMainVo;
    /**
     * 医院信息
     */
    public PMSelectHospitalVo pmSelectHospitalVo;

    /**
     * The patient whose certificate type and number identify both the settlement query and the
     * order. onChangeFamily replaces the object, while onChangePatient edits its fields in place.
     */
    private FamilyVo family;
    private RelativeLayout rl_yinlian;
    private CheckBox cb_yinlian;
    /**
     * The bottom pay bar; setView shows it only when the pending cost is zero or less, and a
     * failed query hides it.
     */
    private LinearLayout ll_butom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView binds the views that initData and setClick write to, and
        // initIDListener re-binds the pay rows and attaches this activity as their listener.
        // getData then queries with whatever hospital initData found, or an empty hospital code if
        // there is none. checkGps may later start SearchTask, which can switch the hospital and
        // query again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_pay_fee_main);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        checkGps();
        setClick();
        initIDListener();
        getData();
        // The check keeps a second registration from throwing when the activity is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A broadcast with this action carries the hospital picked elsewhere. On API 33 and above
        // the receiver is registered as not exported, so other apps cannot send it this action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen repeats the check whatever the resultCode, so if GPS
        // is still off the dialog opens again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and the broadcast receiver. The receiver field is cleared so
        // the null check skips a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Reads the hospital from the "orgVo" extra, marks it as picked so SearchTask leaves it alone,
     * shows its full name and reloads the settlement.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.dallavan.mhealthp.visit.hos.his") {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                picked = true;
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * Called from onCreate, changeOrg and the three EventBus handlers; each call sends a fresh
     * query built from the current pmSelectHospitalVo and family.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * Taps land on the rows, not on the CheckBoxes, and onClick sets the boxes itself. The three
     * rows stay hidden until showPayType reveals them.
     */
    private void initIDListener() {
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
    }

    /**
     * With visit history, takes its first hospital and shows its name. Without it, the picker
     * opens with type "0115" and pmSelectHospitalVo stays null until the broadcast or SearchTask
     * sets it.
     */
    public void initData() {
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)) {
            pmSelectHospitalVo = his.get(0);
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        } else {
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0115");
            startActivity(intentSel);
        }
        // Seeds the inherited pre-settlement with a fresh PrecalMainVo amount and fixes tradeType
        // and optType for the base pay flow; tradeType is also sent in the order.
        mPrecalMainVo = new PrecalMainVo();
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        pmPreSettlementResultVo.totalFee = mPrecalMainVo.getAmount() + "";
        tradeType = "10";
        optType = "02";
        family = new FamilyVo();
        // A stored latest patient wins, and its sex and date of birth are copied too, though the
        // labels wait for setView. Otherwise the logged-in user is used and the name, sex, age and
        // hospital-number labels are filled at once, with the number shown as not yet known.
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = mPatientVo.getPersonName();
            family.mpiId = mPatientVo.getMpiId();
            family.sex = mPatientVo.getSex();
            family.dob = mPatientVo.getDob();
            family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
            family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        } else {
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            tv_name.setText(StringUtil.notNull(family.personName));
            tv_sex.setText(StringUtil.notNull(family.getSexValue()));
            tv_age.setText(family.getAge() + "岁");
            tv_hos_num.setText("住院号码  暂无");
        }

    }

    /**
     * The hospital row opens the picker with type "0103", where the picker opened from initData
     * uses "0115"; the patient label is wired by setFamilyClick.
     */
    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0103");
                startActivity(intentSel);
            }
        });
        setFamilyClick();
    }


    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        tvPayText.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo vo = list.get(i);
            if (vo.payType.equals("2")) {
                rl_alipay.setVisibility(View.VISIBLE);

            } else if (vo.payType.equals("3")) {
                rl_weixin.setVisibility(View.VISIBLE);

            } else if (vo.payType.equals("4")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String resultCode) {
        if (resultCode.equals("0")) {
            Intent successIntent = new Intent(baseContext, OutHosSelementFailActivity.class);
            startActivity(successIntent);
        } else {
            Intent successIntent = new Intent(baseContext, OutHosSelementPayResultActivity.class);
            successIntent.putExtra("resultCode", resultCode);
            startActivity(successIntent);
        }
    }

    /**
     * Binds every view by id; the pay button is the only click listener attached here.
     */
    private void initView() {
        ll_butom = (LinearLayout) findViewById(R.id.ll_butom);
        ll_allFee = (LinearLayout) findViewById(R.id.ll_all_fee);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
        iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv = (TextView) findViewById(R.id.tv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        tv_hosbed_num = (TextView) findViewById(R.id.tv_hosbed_num);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        tv_inhos_diagnose = (TextView) findViewById(R.id.tv_inhos_diagnose);
        tv_outhos_diagnose = (TextView) findViewById(R.id.tv_outhos_diagnose);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv_inhos_total = (TextView) findViewById(R.id.tv_inhos_total);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv_ybbx_fee = (TextView) findViewById(R.id.tv_ybbx_fee);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv_yjze_fee = (TextView) findViewById(R.id.tv_yjze_fee);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv_dtje_fee = (TextView) findViewById(R.id.tv_dtje_fee);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        iv_left_blue = (ImageView) findViewById(R.id.iv_left_blue);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
        tv_alipay_t = (TextView) findViewById(R.id.tv_alipay_t);
        tv_alipay_b = (TextView) findViewById(R.id.tv_alipay_b);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        tv_weixin_t = (TextView) findViewById(R.id.tv_weixin_t);
        tv_weixin_b = (TextView) findViewById(R.id.tv_weixin_b);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        iv = (ImageView) findViewById(R.id.iv);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tvPayText = (TextView) findViewById(R.id.tvPayText);
        btn_pay.setOnClickListener(this);
    }


    /**
     * 检查GPS是否打开
     */
    public void checkGps() {
        // GPS is checked only on Android M and above, and before the permission check. If it is
        // off, the dialog sends the user to the system location settings; if permission is
        // missing, only a toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            // 转到手机设置界面，用户设置GPS
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING); // 设置完成后返回到原来的界面
                }
            }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            // Each coordinate delivery stores the values in SessionData and in the fields, then
            // starts a SearchTask on the UI thread, where AsyncTask.execute must be called.
            PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                    mLatitude = String.valueOf(latitude);
                    mLongitude = String.valueOf(longitude);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchTask = new SearchTask();
                            searchTask.execute();
                        }
                    });
                }

                @Override
                public void getPoi(List<Poi> pio) {
                }

                @Override
                public void getAddress(Address address) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
            mPos.getPosition();
        } else {
            showToast("请授权app定位功能权限");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                if (zfpayTapeFlage) {
                    payType = "06-2";
                } else {
                    payType = "2";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
                if (zfpayTapeFlage) {
                    payType = "06-3";
                } else {
                    payType = "3";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian:
                payType = "4";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            case R.id.btn_pay:
                // A total above zero needs a chosen pay type or a toast appears. A total of zero
                // or less creates the order with payType "99" whatever row is selected; for
                // example, "0.00" goes straight to the order with "99".
                if (StringUtil.isEmpty(totalPrice))
                    return;
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
        }

    }

    /**
     * Patient labels are always updated. An empty in-hospital record number shows only the empty
     * view and leaves the earlier cost texts as they were. Every cost string read below must parse
     * as a double.
     */
    private void setView(final OutHosSeletmentVo data) {
        tv_name.setText(StringUtil.notNull(data.getPatientName()));
        tv_sex.setText(StringUtil.notNull(data.getSexText()));
        tv_age.setText(data.getPatientAge());
        tv_hos_num.setText("住院号码 " + StringUtil.notNull(data.getInHospitalRecordCode(), "暂无"));

        if (StringUtil.isEmpty(data.getInHospitalRecordNumber())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            tv_money.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
            emptyView.setVisibility(View.GONE);
            // Joins department, ward and the room suffix; for example, a department of "Surgery"
            // and ward "12" gives "Surgery12房".
            tv_hosbed_num.setText(StringUtil.notNull(data.getDepartmentName()) + data.getWardNumber() + "房");
            tv_inhos_diagnose.setText(StringUtil.notNull(data.getHospitalizedDiagnosis()));
            tv_outhos_diagnose.setText(StringUtil.notNull(data.getLeaveHospitalDiagnosis()));
            // Builds one styled line from the admission date, the word "共", the day count in the
            // action bar color and "天".
            tv_date_time.setText(new SpanUtils().append(StringUtil.notNull(data.getHospitalizedDate())).append("共")
                    .append(data.getDays()).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                    .append("天").create());
            tv_type.setVisibility(View.VISIBLE);
            // Cost type "1" and "2" get their labels. Any other value makes the tag INVISIBLE, so
            // it still takes up its space.
            if (data.getCostType().equals("1")) {
                tv_type.setText("自费");
            } else if (data.getCostType().equals("2")) {
                tv_type.setText("医保");
            } else {
                tv_type.setVisibility(View.INVISIBLE);
            }
            // A positive pending cost is labelled as a refund and hides the pay bar. Zero or
            // below, for example "-120.5", is labelled as due, shows the pay bar and asks the base
            // class for this hospital's pay types, so pmSelectHospitalVo must be set by then.
            if (Double.valueOf(data.getPaymentPendingCost()) > 0) {
                tv4.setText("待退金额");
                ll_butom.setVisibility(View.GONE);
            } else {
                tv4.setText("待缴金额");
                ll_butom.setVisibility(View.VISIBLE);
                getPayType(pmSelectHospitalVo.orgId);
            }
            tv_inhos_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
            tv_ybbx_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getMedicalExpensesCost())));
            tv_yjze_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getDepositCost())));
            tv_dtje_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getPaymentPendingCost())));

        }


        // The listener is attached again on every setView. The record number comes from this data,
        // while family and hospital are read when the user taps.
        ll_allFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext, OutHosSettlementDetailActivity.class);
                intentSel.putExtra("family", family);
                intentSel.putExtra("hos", pmSelectHospitalVo);
                intentSel.putExtra("inHospitalRecordNumber", data.getInHospitalRecordNumber());
                startActivity(intentSel);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo mFamilyVo) {
        family = mFamilyVo;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(OutSelmentEvent outSelmentEvent) {
        getData();
    }

    /**
     * A new hospital needs nothing more than a fresh settlement query.
     */
    private void changeOrg() {
        getData();
    }

    /**
     * Opens the patient chooser with the hospital and service code "0104". The "support" extra
     * starts true and turns false only when a service property has code "011211" and data exactly
     * "2". For example, properties [("011211","1"), ("011211","2")] give false.
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_patient);
        tv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                boolean mark = true;
                if (pmSelectHospitalVo != null) {
                    if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                        for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                            if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                                mark = false;
                                break;
                            }
                        }
                    }
                }
                intent.putExtra("support", mark);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        getData();
    }


    /**
     * Sends one createPaymentOrder request whose single argument is a map with the total, org,
     * payType, tradeType and an extraData map of patient and record details. If outHosSeletmentVo
     * is null, the map goes out empty.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            // The pay time is the device's local clock in "yyyy-MM-dd HH:mm:ss", taken when the
            // task runs, not when the button was tapped.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            HashMap<String, Object> infoMap = new HashMap<>();
            if (outHosSeletmentVo != null) {
                infoMap.put("patientIdentityCardNumber", family.certificate.certificateNo);
                infoMap.put("cost", outHosSeletmentVo.getTotalCost());
                infoMap.put("patientCode", outHosSeletmentVo.getPatientCode());
                infoMap.put("payType", payType);
                infoMap.put("payTime", dateName);
                infoMap.put("inHospitalRecordNumber", outHosSeletmentVo.getInHospitalRecordNumber());
                infoMap.put("hospitalCode", pmSelectHospitalVo.orgId);
                infoMap.put("patientIdentityCardType", family.certificate.certificateType);
                map.put("extraData", infoMap);
                map.put("totalFee", outHosSeletmentVo.getTotalCost());
                map.put("orgId", pmSelectHospitalVo.orgId);
                map.put("payType", payType);
                map.put("tradeType", tradeType);
            }

            list.add(map);
            return HttpApi2.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (payType.equals("99")) {
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage) {
                        pmTradeVo = result.data;
                        String[] split = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, split[1], split[2], new HPayResultListener() {
                            @Override
                            public void result(String s, String s1) {
                                Log.i("longyao", s + "=====" + s1);
                                if ("1001".equals(s)) {
                                    queryResultFromServer();
                                }
                            }
                        });
                    } else {
                        pmTradeVo = result.data;
                        pay(payType, pmTradeVo);
                    }
                }
            } else {
                result.showToast(baseContext);
            }

        }
    }

    /**
     * Queries getDischargeSettlementInfo with the hospital code, or "" when no hospital is set,
     * plus the patient's certificate type and number.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHosSeletmentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHosSeletmentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            if (pmSelectHospitalVo != null) {
                map.put("hospitalCode", pmSelectHospitalVo.orgId);
            } else {
                map.put("hospitalCode", "");
            }
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            list.add(map);
            return HttpApi2.parserData(OutHosSeletmentVo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getDischargeSettlementInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHosSeletmentVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A non-success status clears the settlement, hides the pay bar and shows the message.
            // Only a null result shows the error view.
            if (result != null) {
                // A success status with null data matches neither branch, so the screen and
                // outHosSeletmentVo stay as they were.
                if (result.statue == 1 && result.data != null) {
                    outHosSeletmentVo = result.data;
                    setView(result.data);
                } else if (result.statue != 1) {
                    outHosSeletmentVo = null;
                    emptyView.setVisibility(View.VISIBLE);
                    ll_butom.setVisibility(View.GONE);
                    result.showToast(baseContext);
                }
            } else {
                showErrorView();

                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the family member list with a single true argument. A non-empty list opens the bottom
     * selection dialog, an empty one does nothing, and a non-success status shows its own toast.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialog.showBottomDialog(OutHosSettlementActivity.this, result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Asks for one hospital (page 1, size 1) offering service "0115" near the stored coordinates,
     * with a fixed tenant and an empty keyword. It shows no loading dialog.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0115");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            // A hospital the user picked is kept.
            if (result != null && result.statue == 1 && !picked) {
                if (result.list != null && result.list.size() > 0) {
                    if (pmSelectHospitalVo != null) {
                        // The nearest hospital matches the current selection by orgId, so the
                        // screen keeps its data and no reload runs.
                        if (pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                            return;
                        }
                    }
                    // A different hospital replaces the selection and re-registers the patient
                    // click listener, then reloads the settlement data for it.
                    pmSelectHospitalVo = result.list.get(0);
                    tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                    setFamilyClick();
                    changeOrg();
                }
            }
        }
    }
}
