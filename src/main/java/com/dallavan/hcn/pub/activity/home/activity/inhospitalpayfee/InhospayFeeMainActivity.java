/*
 * Runs an inpatient deposit top-up screen: the user picks a hospital, a patient and an amount, and
 * then pays. The hospital comes from the first locally stored visited hospital, from a broadcast
 * carrying an orgVo, or from SearchTask after a location fix. A patient arrives through the
 * EventBus handlers refresh and onChangePatient, which load pay types and start GetHosRecord.
 * Paying chains GetRecordIdTAsk (deposit request) into CreateOrderTask (payment order), which then
 * hands off to dealResult, hPayApi.doPay or pay. The state these steps share is
 * pmSelectHospitalVo, family, mInHosRecardVo, payType and the text of et_money, which each request
 * reads when it runs.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialog;
import com.dallavan.hcn.pub.activity.home.model.NewPMOrderVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.RecordIdVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for paying inpatient deposits; getPayType, pay, hPayApi, zfpayTapeFlage, tradeType,
 * optType, pmTradeVo and the loading dialog are inherited and used here without being declared.
 */
public class InhospayFeeMainActivity extends BasePayActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_left_blue;
    private RelativeLayout rl_select_hospital, rl_hospital_name;
    private RelativeLayout rl_top;
    private TextView tv_name; // 文本控件
    private TextView tv_patient; // 下拉图标
    private TextView tv_pay_his; // 交易记录
    private TextView tv_hospital_name; // 医院名字
    private TextView tv1;
    private TextView tv_hos_num; // 住院号
    private TextView tv_total;
    private TextView tv2; // 预交金剩余
    private TextView tv_pay_fee;
    private TextView tv_money1, tv_money2, tv_money3, tv_money4; // 快速充值金额
    private TextView tv_check_detail; // 查看费用明细
    private EditText et_money; // 充值金额输入
    private TextView textViewMessage; // 未绑定住院号提示
    private LinearLayout emptyView; // 布局空间
    private FamilyVo family;
    private TextView tv_num;
    private TextView tv_money;
    private TextView tv;
    private TextView btn_pay;
    private ImageView iv;
    /**
     * Built once in initData from the starting amount; nothing else in this class reads it after
     * that.
     */
    private PrecalMainVo mPrecalMainVo;
    /**
     * Current hospital; the broadcast receiver, SearchTask and initData replace it, and every
     * request reads its orgId, so it must be set before a patient's record is loaded.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Set by the position callback just before SearchTask starts, and sent as the search
     * coordinates.
     */
    String mLatitude;
    String mLongitude;
    /**
     * Of these task handles, onDestroy cancels only mGetFamilyDataTask and searchTask.
     */
    private GetFamilyDataTask mGetFamilyDataTask;
    private GetHosRecord mGetHosRecord;
    private CreateOrderTask createOrderTask;
    private GetRecordIdTAsk mGetRecordIdTAsk;

    /**
     * First record returned by GetHosRecord; null until it loads and again after a hospital
     * change, and while null the pay button refuses to start.
     */
    private InHosRecardVo mInHosRecardVo;
    private SearchTask searchTask;
    /**
     * Request code for the location settings screen; onActivityResult uses it to run checkGps
     * again.
     */
    private final int GPS_SETTING = 1;
    private RelativeLayout rl_alipay, rl_weixin,rl_yinlian;
    private ImageView iv_alipay, iv_weixin;
    private TextView tv_alipay_t, tv_alipay_b, tv_weixin_t, tv_weixin_b;
    private LinearLayout ll_alipay, ll_weixin;
    /**
     * Empty means no method is chosen; a tap on a pay row sets it, a second tap on the same row
     * clears it, and CreateOrderTask sends it.
     */
    public String payType = "";
    private CheckBox cb_alipay, cb_weixin,cb_yinlian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before init and initData use them, and init
        // puts "4000" into et_money before initData parses it, because Double.valueOf on empty
        // text throws NumberFormatException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_pay_fee_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        init();
        initData();
        checkGps();
        setClick();
        initIDListener();
        // The isRegistered guard keeps the activity from registering with EventBus twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // On Tiramisu and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps do not reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Finds the three pay rows and their check boxes; only the rows get listeners, and onClick
     * toggles the boxes.
     */
    private void initIDListener() {
        rl_alipay = findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = findViewById(R.id.cb_alipay);
        cb_weixin = findViewById(R.id.cb_weixin);
        cb_yinlian = findViewById(R.id.cb_yinlian);
    }

    private void setClick() {
        // Replaces nothing set earlier; iv_back had no listener from initView.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens hospital selection for service type "0103"; a hospital delivered with the action
        // registered in onCreate reaches broadcastReceiver.
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0103");
                startActivity(intentSel);
            }
        });
        // Replaces the onClick(this) listener that initView gave tv_patient, so taps on it go to
        // patient selection and not to onClick.
        setFamilyClick();
        // Replaces the listener from initView; the history screen gets the current hospital,
        // patient and record, any of which may still be null.
        tv_pay_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext, PayFeeHistoryActivity.class);
                intentSel.putExtra("hos", pmSelectHospitalVo);
                intentSel.putExtra("family", family);
                intentSel.putExtra("mInHosRecardVo", mInHosRecardVo);
                startActivity(intentSel);
            }
        });
    }

    @Override
    public void findView() {

    }

    public void initData() {
        //查询所有已经缴费的医院
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)) {
            pmSelectHospitalVo = his.get(0);
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        } else {
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0103");
            startActivity(intentSel);
        }
        mPrecalMainVo = new PrecalMainVo();
        // The text here is the "4000" that init wrote, so the amount becomes 4000.0.
        mPrecalMainVo.setAmount(Double.valueOf(et_money.getText().toString().trim()));
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        // Concatenating a double gives "4000.0" as the total fee string.
        pmPreSettlementResultVo.totalFee = mPrecalMainVo.getAmount() + "";
        // tradeType is sent with the payment order in CreateOrderTask.
        tradeType = "01";
        optType = "1";
    }

    private void init() {
        // Preselects the fourth quick amount, 4000, as the starting amount.
        changMoney(4);

    }

    /**
     * Maps index 1 to 4 onto the amount index times 1000 and highlights the chosen chip; any other
     * index changes nothing.
     */
    private void changMoney(int index) {
        switch (index) {
            case 1:
                // setText fires the TextWatcher, which deselects and greys all four chips, so the
                // chip must be selected after this call and not before.
                et_money.setText("1000");
                tv_money.setText("¥1000");
                tv_money1.setSelected(true);
                tv_money1.setTextColor(getResources().getColor(R.color.white));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                break;
            case 2:
                et_money.setText("2000");
                tv_money.setText("¥2000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(true);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.white));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 3:
                et_money.setText("3000");
                tv_money.setText("¥3000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(true);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.white));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
                break;
            case 4:
                et_money.setText("4000");
                tv_money.setText("¥4000");
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(true);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }

    private void initView() {
        // Nearly every view here gets onClick(this), but onClick acts only on the ids in its
        // switch.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_patient.setOnClickListener(this);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        tv_hos_num.setOnClickListener(this);
        tv_pay_his = (TextView) findViewById(R.id.tv_pay_his);
        tv_pay_his.setOnClickListener(this);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        textViewMessage.setOnClickListener(this);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_pay_fee.setOnClickListener(this);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        tv_check_detail.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setOnClickListener(this);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money1.setOnClickListener(this);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money2.setOnClickListener(this);
        tv_money3 = (TextView) findViewById(R.id.tv_money3);
        tv_money3.setOnClickListener(this);
        tv_money4 = (TextView) findViewById(R.id.tv_money4);
        tv_money4.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.tv);
        tv.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // Pay button background is fixed; nothing in this class changes it with the amount or the
        // method.
        btn_pay.setBackgroundResource(R.drawable.green_corners_n);

        // Starts in the empty state: the empty view is shown and the patient name hidden until
        // GetHosRecord finds a record and setHeadView shows it.
        emptyView.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit redraws the display amount and clears the chip highlight, including
                // edits made by changMoney itself.
                String str = s.toString();
                if (!StringUtils.isEmpty(str)) {
                    // A lone "." is skipped because parseDouble would throw on it; above 20000 the
                    // text is replaced, which fires this watcher again with "20000", and that pass
                    // stops since 20000 is not above 20000. Typing 25000 ends as 20000 and ¥20000.
                    if (!".".equals(str) && Double.parseDouble(str) > 20000) {
                        str = "20000";
                        et_money.setText(str + "");
                    }
                } else {
                    // Empty input shows as ¥0.
                    str = "0";
                }
                tv_money.setText("¥" + str);
                tv_money1.setSelected(false);
                tv_money2.setSelected(false);
                tv_money3.setSelected(false);
                tv_money4.setSelected(false);
                tv_money1.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money2.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money3.setTextColor(getResources().getColor(R.color.gray_text_6));
                tv_money4.setTextColor(getResources().getColor(R.color.gray_text_6));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 最多保留两位小数
                String temp = s.toString();
                // A dot at position 0 or no dot at all (-1) returns early.
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                // Deletes the third decimal digit: for "12.345" posDot is 2 and 6 - 2 - 1 = 3 > 2,
                // so index 5 goes and "12.34" remains.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });

    }

    /**
     * Tells other EventBus subscribers which hospital is now current.
     */
    private void changeOrg() {

        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));

    }

    /**
     * After a hospital change: drops the earlier hospital's record, with the 缴费记录 button that
     * needs it, and loads the patient's record at the current hospital.
     */
    private void reloadHosRecord() {
        mInHosRecardVo = null;
        tv_pay_his.setVisibility(View.GONE);
        // With no patient yet, nothing is loaded here; the record loads when refresh or
        // onChangePatient supplies one.
        if (family != null) {
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order of steps: store the new hospital, show its name, announce it, load its pay
            // types, then drop and reload the record for the current patient.
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
                getPayType(pmSelectHospitalVo.orgId);
                reloadHosRecord();
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Chips set the amount, tv_check_detail opens the one-day inventory for the patient,
        // btn_pay starts payment, and the three rows choose the pay method.
        switch (v.getId()) {
            case R.id.tv_money1:
                changMoney(1);
                break;
            case R.id.tv_money2:
                changMoney(2);
                break;
            case R.id.tv_money3:
                changMoney(3);
                break;
            case R.id.tv_money4:
                changMoney(4);
                break;
            case R.id.tv_check_detail:
                Intent intent = new Intent(baseContext, OneDayInventoryActivity.class);
                intent.putExtra("family", family);
                startActivity(intent);
                break;
            case R.id.btn_pay:
                // Paying needs a non-empty amount above zero, a patient with a loaded inpatient
                // record and a chosen payType. Only then does the deposit request start.
                if (!StringUtil.isEmpty(et_money.getText().toString().trim()) && !".".equals(et_money.getText().toString().trim()) && Double.valueOf(et_money.getText().toString().trim()) > 0) {
                    if (family == null || mInHosRecardVo == null) {
                        showToast("请先选择就诊人");
                    } else if (!payType.equals("")) {
                        mGetRecordIdTAsk = new GetRecordIdTAsk();
                        mGetRecordIdTAsk.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showToast("请输入充值金额");
                }

                break;
            // The code set into payType depends on zfpayTapeFlage; if the box was already checked,
            // the tap clears payType and unchecks it, so two taps leave no method chosen. Either
            // way the other two boxes are unchecked.
            case R.id.rl_alipay://阿里支付
                if (zfpayTapeFlage) {
                    payType = "06-2";
                } else {
                    payType = "2";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                }else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            // Same toggle as the rl_alipay row, with its own pair of codes.
            case R.id.rl_weixin://微信支付
                if (zfpayTapeFlage) {
                    payType = "06-3";
                } else {
                    payType = "3";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                }else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_yinlian://银联支付
                // This row uses "4" whatever zfpayTapeFlage is, and a second tap clears it to
                // empty.
                payType = "4";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                }else {
                    cb_yinlian.setChecked(true);
                }
                break;
        }
    }

    /**
     * Returns a new NewPMOrderVo with no fields set on each call.
     */
    public NewPMOrderVo getOrderInfo() {
        return new NewPMOrderVo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the location settings screen runs the check again, whatever resultCode
        // is.
        if (requestCode == GPS_SETTING)
            checkGps();
    }

    public void checkGps() {
        // Only from Marshmallow up is GPS state checked and the settings dialog shown; cancel has
        // no handler, so the dialog just closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    },
                    null);

        } else {
            // With GPS on, or below Marshmallow, a position is requested only if location
            // permission is granted; otherwise a toast asks for it.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPos = new PositionUtil(baseContext);
                mPos.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(final double latitude, final double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        // Coordinates are also saved in SessionData as strings for other screens
                        // to read.
                        SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                        SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                        mLatitude = String.valueOf(latitude);
                        mLongitude = String.valueOf(longitude);
                        // SearchTask is started on the UI thread, since AsyncTask must be executed
                        // from the main thread and the callback may not run there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> poiList) {
                    }

                    @Override
                    public void getAddress(Address mAddress) {
                        // Posts an empty runnable; the address result is not used.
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the family and search tasks; then the receiver is unregistered and set to null
        // so this block does not run a second time.
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(searchTask);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    /**
     * Second step of payment: creates the payment order for the record id returned by
     * doHospDeposit.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        String recordId;

        public CreateOrderTask(String odsInpatientRecordId) {
            recordId = odsInpatientRecordId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", pmSelectHospitalVo.orgId);
            map.put("patientId", family.mpiId);
            // Amount and payType are read when the task runs, so a change made after tapping pay
            // is what gets sent.
            map.put("totalFee", et_money.getText().toString().trim());
            map.put("payType", payType);
            map.put("tradeType", tradeType);
            // The same record id goes out both as externalTradeNo and as odsInpatientRecordId.
            map.put("externalTradeNo", recordId);
            map.put("odsInpatientRecordId", recordId);
            map.put("openId", "");
            list.add(map);
            return HttpApi2.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            // Closes the loading dialog that GetRecordIdTAsk opened and kept open through a
            // successful deposit request.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                // For payType "99" no payment call is made and dealResult receives "2" at once.
                if(payType.equals("99")){
                    dealResult("2");
                }else if (zfpayTapeFlage) {
                    pmTradeVo = result.data;
                    // tradeInfo is split on "&" and its second and third parts go to doPay, e.g.
                    // "a&b&c" passes "b" and "c".
                    String[] split = pmTradeVo.tradeInfo.split("&");
                    hPayApi.doPay(baseContext, split[1], split[2], new HPayResultListener() {
                        @Override
                        public void result(String resultCode, String resultDesc) {
                            Log.i("longyao", resultCode + "=====" + resultDesc);
                            // Only result code "1001" leads to queryResultFromServer; other codes
                            // are logged and nothing more happens.
                            if ("1001".equals(resultCode)) {
                                queryResultFromServer();
                            }
                        }
                    });
                } else {
                    pmTradeVo = result.data;
                    // Otherwise the inherited pay method handles the order with the chosen
                    // payType.
                    pay(payType, pmTradeVo);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }


    /**
     * First step of payment: sends the deposit request and passes the returned record id to
     * CreateOrderTask.
     */
    class GetRecordIdTAsk extends AsyncTask<Void, Void, ResultModel<RecordIdVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here stays up on success and is closed by CreateOrderTask, or here
            // on failure.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<RecordIdVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Reads family.certificate and mInHosRecardVo without checks; btn_pay starts this task
            // only after confirming both family and the record are non-null.
            map.put("nationality", family.certificate.source);
            map.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
            map.put("mpiId", family.mpiId);
            map.put("tenantId", "hcn.hlbe");
            map.put("certificateType", family.certificate.certificateType);
            map.put("certificateNo", family.certificate.certificateNo);
            map.put("payAmount", et_money.getText().toString().trim());
            map.put("orgId", pmSelectHospitalVo.orgId);
            map.put("tradeMode", "98");
            list.add(map);
            return HttpApi2.parserData(RecordIdVo.class, "*.jsonRequest", "hcn.inpatientQueue", "doHospDeposit", list);
        }

        @Override
        protected void onPostExecute(ResultModel<RecordIdVo> result) {
            if (result.statue == 1 && result.data != null) {
                createOrderTask = new CreateOrderTask(result.data.getOdsInpatientRecordId());
                createOrderTask.execute();
            } else {
                result.showToast(baseContext);
                closeLoadingDialog();
            }
        }
    }


    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        // Only sets rows to visible for codes "2", "3" and "4"; other codes are ignored and no row
        // is hidden here.
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo vo = list.get(i);
            if (vo.payType.equals("2")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("3")) {
                rl_weixin.setVisibility(View.VISIBLE);
            }else if (vo.payType.equals("4")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String resultCode) {
        // Code "0" opens the failure screen; any other code opens InHosPayResultActivity, which
        // gets the code with the hospital, patient and record.
        if (resultCode.equals("0")) {
            Intent successIntent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(successIntent);
        } else {
            Intent successIntent = new Intent(baseContext, InHosPayResultActivity.class);
            successIntent.putExtra("resultCode", resultCode);
            successIntent.putExtra("hos", pmSelectHospitalVo);
            successIntent.putExtra("family", family);
            successIntent.putExtra("mInHosRecardVo", mInHosRecardVo);
            startActivity(successIntent);
        }
    }

    /**
     * A new FamilyVo becomes the current patient. Pay types and the inpatient record are then
     * reloaded for the current hospital, if one is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FamilyVo mFamilyVo) {
        this.family = mFamilyVo;
        tv_name.setText(family.personName);
        if (pmSelectHospitalVo != null) {
            getPayType(pmSelectHospitalVo.orgId);
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }

    }

    /**
     * totalFee and totalBalance are parsed with Double.valueOf before formatting, so they must
     * hold numeric strings.
     */
    private void setHeadView(InHosRecardVo inHosRecardVo) {
        tv_name.setVisibility(View.VISIBLE);
        tv_hos_num.setText("住院号  " + StringUtil.notNull(inHosRecardVo.getInHospitalRecordNumber()));
        tv_total.setText("￥" + NumUtil.numberFormatString(Double.valueOf(inHosRecardVo.getTotalFee())));
        tv_pay_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(inHosRecardVo.getTotalBalance())));
    }

    /**
     * Loads the patient's hospitalization records with status "1" at the current hospital; family
     * and pmSelectHospitalVo must both be set, which every caller checks.
     */
    private class GetHosRecord extends AsyncTask<Void, Void, ResultModel<List<InHosRecardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<InHosRecardVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("nationality", family.certificate.source);
            map.put("status", "1");
            map.put("certificateType", family.certificate.certificateType);
            map.put("certificateNo", family.certificate.certificateNo);
            map.put("orgId", pmSelectHospitalVo.orgId);
            list.add(map);
            return HttpApi2.parserArray(InHosRecardVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listHospitalizationRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<InHosRecardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result or a status other than 1 leaves the screen as it was, with no toast.
            if (result != null && result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {

                    // Only the first record is kept and shown; it also becomes the record the pay
                    // button and history need.
                    mInHosRecardVo = result.list.get(0);

                    setHeadView(result.list.get(0));

                    tv_pay_his.setVisibility(View.VISIBLE);

                    emptyView.setVisibility(View.GONE);
                } else {
                    // With no record, the empty view returns and history is hidden; mInHosRecardVo
                    // keeps whatever value it had before.
                    emptyView.setVisibility(View.VISIBLE);
                    tv_pay_his.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Attaches the patient-selection listener; the hospital is read when the tap happens, not when
     * the listener is attached.
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_patient);
        tv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                boolean support = true;
                // support becomes false once any service property has code "011211" with data "2";
                // with no hospital or no properties it stays true.
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                            support = false;
                            break;
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        // Builds a new FamilyVo from the chosen PatientVo, copying only the name, mpiId and
        // certificate number and type; certificate.source, which the record and deposit requests
        // send as nationality, is not set here.
        PatientVo mPatientVo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        tv_name.setText(family.personName);
        // As in refresh, pay types and the record reload only when a hospital is already set.
        if (pmSelectHospitalVo != null) {
            getPayType(pmSelectHospitalVo.orgId);
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }

    }


    /**
     * Looks up hospitals offering service "0103" near the stored coordinates, asking for page 1
     * with a page size of 1, so at most one hospital comes back.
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
            // mLatitude and mLongitude were set by the position callback before this task started.
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0103");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null && result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    // 仅在最近的医院与当前医院不同时切换
                    if (pmSelectHospitalVo == null || !pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                        // Switching repeats what the broadcast does except posting the change
                        // event: it reattaches the patient listener, loads pay types and reloads
                        // the record.
                        pmSelectHospitalVo = result.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        setFamilyClick();
                        getPayType(pmSelectHospitalVo.orgId);
                        reloadHosRecord();
                    }
                }
            }

        }
    }

    /**
     * Loads the account's family members and shows them in a bottom dialog, where a chosen member
     * can come back through refresh.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        private GetFamilyDataTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request takes a single argument, Boolean true.
            list.add(Boolean.valueOf(true));
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person",
                    "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a load-failed toast, a status other than 1 shows the server
            // message, and an empty list shows nothing.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialog.showBottomDialog(InhospayFeeMainActivity.this, result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
