/*
 * Lets a patient top up the deposit for a current hospital stay. It picks a hospital, shows the
 * latest admission record with its fees, takes an amount and starts payment through the base pay
 * activity. The hospital comes from visit history, an EventBus event or a location search
 * (checkGps, then SearchTask), and setting it reloads the pay types and runs GetHosRecord, except
 * in changeOrg, where the pay types reload only when family is non-null. The pay button runs
 * GetRecordIdTAsk, whose returned record goes to taskTradeInfo and is later read by getOrderInfo.
 * The fields pmSelectHospitalVo, family, mInHosRecardVo, mRecordIdVo and payPrice are shared
 * between the UI handlers, the background tasks and the pay overrides.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.RecordIdVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewInhospayFeeMainActivity extends XBasePayActivity implements View.OnClickListener{
    private LinearLayout emptyView;


    /**
     * Coordinates as strings, written by the location callback in checkGps and read by SearchTask
     * when it builds its request.
     */
    String mLongitude, mLatitude;
    private SearchTask searchTask;
    private GetRecordIdTAsk mGetRecordIdTAsk;
    private GetHosRecord mGetHosRecord;
    /**
     * First admission record returned by GetHosRecord; the pay button, the order body and the
     * history and result screens all read it.
     */
    private InHosRecardVo mInHosRecardVo;

    /**
     * Currently chosen hospital, set by initIntentData, changeOrg or SearchTask; while null, the
     * admission record and pay types are not loaded.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Patient the deposit is for; built in initData and replaced whole in onChangePatient.
     */
    private FamilyVo family;


    private TextView tv_yajin_fee, tv_pay_fee, tv_shenyu_fee;
    private TextView tv_money1, tv_money2, tv_money3,tv_money4;
    /**
     * Deposit record returned by the server in GetRecordIdTAsk; its inpatient record id becomes
     * the external trade number in getOrderInfo.
     */
    private RecordIdVo mRecordIdVo;

    private EditText et_money;
    private TextView tv1, tv2,tv_money,tv,tv_check_detail;
    private TextView tv_num, tv_total, tv_hos_num;//住院号码,住院总费用
    private TextView tv_pay_his,textViewMessage;

    /**
     * Amount to pay as a string, written by the amount TextWatcher and changMoney; it is "0" when
     * the input is blank or not a number.
     */
    private String payPrice;

    private TextView btn_pay;
    private ImageView iv_back;
    private TextView tv_hospital_name;
    private RelativeLayout rl_select_hospital,rl_top,rl_hospital_name;

    private TextView tv_name,tv_patient;

    /**
     * Opens the result screen with the trade status, hospital, admission record and patient; this
     * activity is not finished here.
     */
    @Override
    protected void handleTradeState(String tradeStatus) {
        Intent successIntent = new Intent(baseContext,InHosPayResultActivity.class);
        successIntent.putExtra("resultCode",tradeStatus);
        successIntent.putExtra("hos",pmSelectHospitalVo);
        successIntent.putExtra("mInHosRecardVo",mInHosRecardVo);
        successIntent.putExtra("family",family);
        startActivity(successIntent);
    }

    /**
     * The hospital org id serves as the pay type id, so it stays unset until a hospital is chosen.
     */
    @Override
    protected String getPayTypeId(){
        return  orgId;
    }

    @Override
    protected String getModuleId() {
        return "4";
    }


    @Override
    protected String getOptionType() {
        return "1";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    /**
     * Org id of pmSelectHospitalVo, kept in step with it wherever the hospital changes.
     */
    private String orgId;

    /**
     * Uses the first entry from the locally stored visited hospitals. When there is none, the
     * hospital picker is opened instead, and orgId stays unset until the nearest hospital is found
     * or changeOrg receives a PMSelectHospitalVo.
     */
    @Override
    protected void initIntentData() {
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if(!StringUtils.isEmpty(his)){
            pmSelectHospitalVo = his.get(0);
            orgId = pmSelectHospitalVo.orgId;

        }else{
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0115");
            startActivity(intentSel);
        }
    }

    /**
     * Builds one order map with the hospital code, optional mobile, trade number, amount and
     * chosen pay type, plus a body holding business type, patient code and admission number.
     * mRecordIdVo must already be set, since externalTradeNo reads it before any null check;
     * GetRecordIdTAsk sets it just before taskTradeInfo.
     */
    @Override
    protected List<Object> getOrderInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> temp = new HashMap<String,Object>();
        HashMap<String,Object> infoMap = new HashMap<String,Object>();
        temp.put("hospitalCode",orgId);
        if(!StringUtil.isEmpty(family.phoneNo)){
            temp.put("mobile", family.phoneNo);
        }
        temp.put("externalTradeNo",mRecordIdVo.getOdsInpatientRecordId());
        temp.put("amt", payPrice);
        temp.put("payType",this.curPayType);

        infoMap.put("busType","4");
        if(mRecordIdVo!=null) {
            infoMap.put("patientCode", mRecordIdVo.getOdsInpatientRecordId());
        }
        if(mInHosRecardVo!=null) {
            infoMap.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
        }
        temp.put("body",infoMap);
        list.add(temp);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_pay_fee_main_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);

        // Views must exist before initData, which writes tv_name, and before setClick and
        // setListener, which attach listeners to them.
        findView();
        initData();
        checkGps();
        setClick();
        setListener();
        // Registration lets onChangePatient and changeOrg receive events from the patient and
        // hospital pickers; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The pay button listener set here replaces the activity-wide listener attached in findView.
     */
    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast asks the user to choose a payment method; it appears only when none is
                // chosen while a pay type id exists.
                if(TextUtils.isEmpty(getCurPayType())&&!TextUtils.isEmpty(getPayTypeId())){
                    showToast("请先选择支付方式");
                    return;
                }
                // A blank or zero amount, or no admission record, makes the tap do nothing, with no message.
                if(mInHosRecardVo != null && !StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice())>0.0){
                    mGetRecordIdTAsk = new GetRecordIdTAsk();
                    mGetRecordIdTAsk.execute();
                }
            }
        });
    }

    /**
     * Returning from the location settings screen reruns checkGps, so the dialog shows again while
     * GPS stays off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    private final int GPS_SETTING = 1;

    /**
     * On Android M and later with GPS off, shows a dialog whose confirm button opens location
     * settings; cancel does nothing. Otherwise, without location permission it only shows a toast
     * and no hospital search happens. With permission, it asks PositionUtil for a position.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康城市申请以下权限:\n " +
                            "获取和存储您的位置信息", "确定", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(
                                    "android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    }, null);
        } else {
            if (!PermissionUtil.checkLocationPermission(baseContext)) {
                showToast("请授权app定位功能权限");
                return;
            }
            PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getAddress(Address address) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void getPoi(List<Poi> pio) {

                }

                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude+"");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude+"");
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
            });
            mPos.getPosition();

        }

    }

    /**
     * Fills family from the most recently used patient, or from the logged-in user when there is
     * none. Loading the pay types and admission record needs a hospital, so it is skipped while
     * pmSelectHospitalVo is null and left to changeOrg or SearchTask.
     */
    public void initData() {
        family = new FamilyVo();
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
            family.sex = AppApplication.userInfoVo.sex;
            family.dob = AppApplication.userInfoVo.dob;

            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
        tv_name.setText(family.personName);
        tv_name.setVisibility(View.VISIBLE);
        if(pmSelectHospitalVo!=null) {
            taskPayTypeList();
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
    }


    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name= (RelativeLayout) findViewById(R.id.rl_hospital_name);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Most views get the activity as their click listener, but onClick only acts on the preset
        // amounts and the detail link, so taps on the others do nothing.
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


        this.emptyView = (LinearLayout) findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setOnClickListener(this);

        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_total.setOnClickListener(this);

        tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setOnClickListener(this);

        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_yajin_fee = (TextView) findViewById(R.id.tv_yajin_fee);
        tv_shenyu_fee = (TextView) findViewById(R.id.tv_shenyu_fee);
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
        // Preset listeners set here for tv_patient and tv_pay_his are replaced later by
        // setFamilyClick and setClick.
        btn_pay.setBackgroundResource(R.drawable.green_corners_n);

        emptyView.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.GONE);
        // Keeps payPrice and the amount label in step with the typed amount.
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                if(!StringUtils.isEmpty(str))
                {
                    double money;
                    try {
                        money = Double.parseDouble(str);
                    } catch (NumberFormatException e) {
                        money = 0;
                        str = "0";
                    }
                    if(money>20000){
                        str = "20000";
                        // setText fires this watcher again with "20000", which passes the cap
                        // check, so the recursion stops after one level.
                        et_money.setText(str);
                    }
                }
                else
                    str="0";

                tv_money.setText("¥"+str);
                payPrice = str;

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                    return;
                }

            }
        });

        if(pmSelectHospitalVo!=null) {
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        }
        // Starts with the fourth preset (4000) selected, which also sets payPrice.
        changMoney(4);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The picker is opened with type "0103", unlike the "0115" used in initIntentData; the
        // chosen hospital comes back through changeOrg.
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0103");
                startActivity(intentSel);
            }
        });
        // Replaces the tv_patient listener that findView set.
        setFamilyClick();

        tv_pay_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSel = new Intent(baseContext, PayFeeHistoryActivity.class);
                intentSel.putExtra("hos", pmSelectHospitalVo);
                intentSel.putExtra("family", family);
                intentSel.putExtra("mInHosRecardVo", mInHosRecardVo);
                startActivity(intentSel);
            }
        });
    }

    /**
     * Opens the patient chooser with the current hospital. support is false when any service
     * property with code "011211" has data "2", and true otherwise, including when there is no
     * hospital or no properties. The chosen patient returns through onChangePatient.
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
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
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

    /**
     * Replaces the whole family object. Only the name, mpiId and certificate fields are copied, so
     * sex and dob are not set here. The admission record and pay types reload only when a
     * hospital is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        // The cards info is read here but not used.
        event.getCardsInfoVo();

        PatientVo mPatientVo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        family.certificate.source = mPatientVo.getCertificate().source;
        tv_name.setText(family.personName);
        if(pmSelectHospitalVo != null) {
            taskPayTypeList();
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
    }


    /**
     * Receives the hospital from the picker on the main thread, updates orgId and the title, then
     * reloads pay types and the admission record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeOrg(PMSelectHospitalVo item) {
        pmSelectHospitalVo = item;
        orgId = pmSelectHospitalVo.orgId;

        tv_hospital_name.setText(pmSelectHospitalVo.fullName);

        if(family!=null){
            taskPayTypeList();
        }
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    /**
     * Handles the preset amount buttons and the today's new charges detail link; other ids fall
     * through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.tv_check_detail://查看今日新增费用明细
                Intent intent = new Intent(baseContext, OneDayInventoryActivity.class);
                intent.putExtra("family",family);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets the amount to one of four presets (1 to 4 give 1000 to 4000) and highlights that button
     * in white. Any other value does nothing. The setText call fires the amount TextWatcher, which
     * clears all highlights, so the highlight steps must follow it.
     */
    private void changMoney(int type) {
        switch (type) {
            case 1:
                et_money.setText("1000");
                payPrice = "1000";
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
                payPrice = "2000";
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
                payPrice = "3000";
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
                payPrice = "4000";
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


    /**
     * Fills the header: admission code, deposit (totalBalance), remaining (totalBalance minus
     * selfFee), total fee and self-paid fee, each formatted by NumUtil. For example, a balance of
     * 5000 and a self fee of 1200 show 3800 remaining.
     */
    private void setHeadView(InHosRecardVo inHosRecardVo){
        tv_name.setVisibility(View.VISIBLE);
        tv_hos_num.setText("住院号码  "+ StringUtil.notNull(inHosRecardVo.getInHospitalRecordCode()));
        tv_yajin_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(inHosRecardVo.getTotalBalance()).doubleValue()));
        tv_shenyu_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(inHosRecardVo.getTotalBalance()-inHosRecardVo.getSelfFee()).doubleValue()));
        tv_total.setText("￥" + NumUtil.numberFormatString(inHosRecardVo.getTotalFee()));
        tv_pay_fee.setText("￥" + NumUtil.numberFormatString(inHosRecardVo.getSelfFee()));
    }

    /**
     * Cancels every task that may still be running, so none touches views after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(mGetHosRecord);
        AsyncTaskUtil.cancelTask(mGetRecordIdTAsk);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Queries the server for one hospital (page 1, size 1) offering service "0103" near the stored
     * coordinates.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... args) {
            List<Object> list = new ArrayList();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0103");
            list.add(map);

            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen",
                    "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);

            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                // If the result is the hospital already chosen, nothing is reloaded; otherwise the
                // found hospital replaces the current one, including one taken from visit history.
                if(pmSelectHospitalVo!=null&&pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId))
                    return;
                pmSelectHospitalVo = result.list.get(0);
                orgId = pmSelectHospitalVo.orgId;
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                setFamilyClick();
                taskPayTypeList();
                mGetHosRecord = new GetHosRecord();
                mGetHosRecord.execute();
            }
        }

    }


    /**
     * Registers the deposit with the server for the current patient, admission number, typed
     * amount and hospital, and returns the record used to start the trade.
     */
    class GetRecordIdTAsk extends AsyncTask<Void, Void, ResultModel<RecordIdVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays open on success and is closed here only on failure, so the
            // trade step that follows runs with it still showing.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<RecordIdVo> doInBackground(Void... args) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("nationality", family.certificate.source);
            map.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
            map.put("mpiId", family.mpiId);
            map.put("tenantId", "hcn.hlbe");
            map.put("certificateType", family.certificate.certificateType);
            map.put("certificateNo", family.certificate.certificateNo);
            // The amount is read from the input text itself, not from payPrice.
            map.put("payAmount", et_money.getText().toString().trim());
            map.put("orgId", pmSelectHospitalVo.orgId);
            map.put("tradeMode", "98");
            list.add(map);

            return HttpApi2.parserData(RecordIdVo.class, "*.jsonRequest", "hcn.inpatientQueue",
                    "doHospDeposit", list);

        }

        @Override
        protected void onPostExecute(ResultModel<RecordIdVo> result) {
            if (result.statue == 1 && result.data!=null) {
                mRecordIdVo = result.data;
                // taskTradeInfo is given the new record id through mRecordIdVo, which getOrderInfo
                // reads.
                taskTradeInfo();
            }else{
                result.showToast(baseContext);
                closeLoadingDialog();

            }

        }
    }

    /**
     * Loads the patient's admission records at the chosen hospital, filtered by status "1" and
     * query type "2", and shows the first one.
     */
    private class GetHosRecord extends AsyncTask<Void, Void, ResultModel<List<InHosRecardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<InHosRecardVo>> doInBackground(Void... args) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("nationality", family.certificate.source);
            map.put("status", "1");
            map.put("queryType", "2");
            map.put("certificateType", family.certificate.certificateType);
            map.put("certificateNo", family.certificate.certificateNo);
            map.put("orgId", pmSelectHospitalVo.orgId);
            list.add(map);
            return HttpApi2.parserArray(InHosRecardVo.class, "*.jsonRequest", "hcn.inpatientQueue",
                    "listHospitalizationRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<InHosRecardVo>> result) {
            super.onPostExecute(result);
            // The dialog closes whatever the result. A failed request leaves the screen as it was.
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                // Success with records shows the header and history link and hides the empty view;
                // an empty list shows the empty view and hides the history link.
                if (result.list != null && result.list.size() > 0) {
                    mInHosRecardVo = result.list.get(0);
                    setHeadView(result.list.get(0));
                    tv_pay_his.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    tv_pay_his.setVisibility(View.GONE);
                }
            }
        }

    }


}
