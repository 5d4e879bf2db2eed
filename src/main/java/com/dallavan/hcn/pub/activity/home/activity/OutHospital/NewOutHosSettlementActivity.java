/*
 * Shows a patient's discharge settlement at one hospital and starts the payment for it.
 * initIntentData picks the hospital and patient first. onCreate then either loads the settlement
 * at once (isMsg) or finds the device's location and asks the server for one nearby hospital, and
 * that reply starts the load. GetDataTask's reply goes to setView, which works out the balance,
 * sets payPrice and shows or hides the pay bar. The pay button runs TaskPrecalTask, which sends
 * the record number stored by the last successful load and opens the pay screen with the result.
 * EventBus events for a new patient, a new hospital or an OutSelmentEvent each reload the
 * settlement through getData, using the shared fields pmSelectHospitalVo, orgId and family.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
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
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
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

public class NewOutHosSettlementActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv4,tv3,tv2,tv1,tv,tvPayText;
    private NestedScrollView mNestedScrollView;
    private View diver;
    private LinearLayout ll_butom;
    private OutPrecalVo mOutPrecalVo;
    private OutHosSeletmentVo outHosSeletmentVo;
    private LinearLayout ll_allFee;
    private ImageView iv_back;
    private ImageView iv_hospital_more;
    private ImageView iv_hospital_loc;
    private TextView tv_hospital_name;
    public PMSelectHospitalVo pmSelectHospitalVo;
    private RelativeLayout rl_select_hospital;
    private RelativeLayout rl_hospital_name;
    private ImageView iv_refresh;
    private ImageView iv_search;
    private RelativeLayout rl_top;
    private boolean isMsg;
    private LinearLayout emptyView;
    private TextView textViewMessage;
    private ImageView iv_left_blue;
    private ImageView iv;
    private RelativeLayout rl_detail;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_type;
    private TextView tv_hos_num;
    private TextView tv_hosbed_num;
    private TextView tv_date_time;
    private TextView tv_inhos_diagnose;
    private TextView tv_outhos_diagnose;
    private TextView tv_inhos_total;
    private TextView tv_ybbx_fee;
    private TextView tv_yjze_fee;
    private TextView tv_dtje_fee;
    private TextView tv_check_detail;
    /**
     * Absolute value of the settlement balance as text, or null when there is nothing to pay. The
     * pay button acts only when this parses to a number above zero.
     */
    private String payPrice;
    private String totalPrice;
    private TextView tv_num;
    private TextView tv_money;
    private TextView btn_pay;
    /**
     * Request code for the system location settings screen; onActivityResult matches it to run the
     * GPS check again.
     */
    private final int GPS_SETTING = 1;
    private String orgId;
    private TextView tv_patient;
    private FamilyVo family;
    public String payType = "";
    private GetDataTask task;
    /**
     * Each of the three task fields holds only the most recently started task of its kind, and
     * onDestroy cancels that one.
     */
    private TaskPrecalTask mTaskPrecalTask;

    /**
     * Sources are applied in order, so later ones win. The hospital comes from the visit history,
     * then is replaced by the orgId/orgName extras. The patient comes from the latest patient or
     * the logged-in user, then is replaced by a UserInfoVo extra.
     */
    protected void initIntentData() {
        UserInfoVo userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("UserInfoVo");
        String mOrgId = getIntent().getStringExtra("orgId");
        String orgName = getIntent().getStringExtra("orgName");
        isMsg = getIntent().getBooleanExtra("isMsg", false);
        // The first entry of the visited-hospital history becomes the default hospital.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)) {
            pmSelectHospitalVo = his.get(0);
            orgId = pmSelectHospitalVo.orgId;
        } else {
            // With no history and no extras, pmSelectHospitalVo stays null and the hospital picker
            // opens with the same type code used by the hospital row and SearchTask.
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0115");
            startActivity(intentSel);
        }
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
            // This fallback copies only name, mpiId and certificate; sex and dob are not set from
            // the user here.
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
        // Both extras must be non-empty. The result is a hospital object that has only orgId and
        // fullName filled in.
        if (!TextUtils.isEmpty(mOrgId) && !TextUtils.isEmpty(orgName)) {
            pmSelectHospitalVo = new PMSelectHospitalVo();
            pmSelectHospitalVo.orgId = mOrgId;
            pmSelectHospitalVo.fullName = orgName;
            orgId = mOrgId;
        }
        // Runs last, so a UserInfoVo passed in the intent overrides both the latest patient and
        // the logged-in user.
        if (userInfoVo != null) {
            family.personName = userInfoVo.personName;
            family.mpiId = userInfoVo.mpiId;
            family.sex = userInfoVo.sex;
            family.dob = userInfoVo.dob;
            family.certificate.certificateNo = userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = userInfoVo.certificate.certificateType;
        }

    }

    /**
     * initIntentData must run before initView, because initView fills the hospital name and
     * patient header from the fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_pay_fee_main_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initIntentData();
        initView();
        // On the location path no load starts here; it starts only when SearchTask returns at
        // least one hospital, or when an event arrives.
        if (isMsg) {
            getData();
        } else {
            checkGps();
        }
        setClick();
        setListener();
        // The registration check stops a second register call, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The new intent's extras are not read. The settlement is reloaded with the current patient
     * and hospital, and only once a hospital is known.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (family != null && pmSelectHospitalVo != null) {
            getData();
        }
    }

    /**
     * Called after initView, so this listener replaces the one initView set to the activity, whose
     * onClick is empty. Example: a payPrice of "200.0" starts the pre-calculation; null or "0.0"
     * does nothing.
     */
    protected void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(payPrice) && Double.valueOf(payPrice) > 0) {
                    mTaskPrecalTask = new TaskPrecalTask();
                    mTaskPrecalTask.execute();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from location settings runs the check again. If GPS is still off, the dialog
        // shows again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    private void initView() {
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        diver = findViewById(R.id.diver);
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
        iv = (ImageView) findViewById(R.id.iv);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tvPayText = (TextView) findViewById(R.id.tvPayText);
        // This listener is overwritten by setListener, which runs later in onCreate.
        btn_pay.setOnClickListener(this);
        // The hospital name is shown only if initIntentData found a hospital; otherwise SearchTask
        // or changeOrg fills it in later.
        if (pmSelectHospitalVo != null) {
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        }
        if (family != null) {
            tv_name.setText(StringUtil.notNull(family.personName));
            tv_sex.setText(StringUtil.notNull(family.getSexValue()));
            tv_age.setText(family.getAge() + "岁");
            // Placeholder text until setView writes the record code.
            tv_hos_num.setText("住院号码" + "  " + "暂无");
            tv_type.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * On API 23 and above with GPS off, a dialog offers the system location settings, opened for a
     * result; its cancel action is null. Otherwise the location permission must already be
     * granted. It is not requested here, only reported by a toast.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);//此为设置完成后返回到获取界面
                }
            }, null);
        } else {
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPos = new PositionUtil(baseContext);
                mPos.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        // Coordinates are saved to SessionData as strings and kept in fields that
                        // SearchTask reads in the background.
                        SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                        SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                        mLatitude = String.valueOf(latitude);
                        mLongitude = String.valueOf(longitude);
                        // The location callback may not run on the main thread, and
                        // AsyncTask.execute must be called from the main thread, so the search is
                        // posted there.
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
                    public void getAddress(final Address address) {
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
                intentSel.putExtra("type", "0115");
                startActivity(intentSel);
            }
        });
        setFamilyClick();
    }

    @Override
    public void findView() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the patient chooser with the current hospital and a service code. The support flag
     * tells the chooser whether any patient is accepted.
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
                if (pmSelectHospitalVo != null) {
                    // A hospital with no service properties leaves support true.
                    if (pmSelectHospitalVo.servicePropertys == null || pmSelectHospitalVo.servicePropertys.size() <= 0) {
                        //支持任何就诊人
                    } else {
                        // Example: properties [{011211,"1"}] keep support true; [{011211,"2"}] set
                        // it false and stop the loop.
                        for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                            //建档规则  0-不限，1-匹配必填项,2-匹配所有项
                            if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                                support = false;
                                break;
                            }
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });
    }

    /**
     * Updates the family's name, mpiId and certificate, but not its sex or dob. The header's sex
     * and age are taken from the PatientVo directly. Then the settlement is reloaded for the new
     * patient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        tv_name.setText(StringUtil.notNull(mPatientVo.getPersonName()));
        tv_sex.setText(StringUtil.notNull(mPatientVo.getSexValue()));
        tv_age.setText(mPatientVo.getAge() + "岁");
        tv_type.setVisibility(View.INVISIBLE);
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling the tasks keeps a late reply from touching views after the screen is gone.
        AsyncTaskUtil.cancelTask(mTaskPrecalTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    private PrecalMainVo mPrecalMainVo;

    /**
     * Reloads the settlement without changing the hospital or patient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(OutSelmentEvent outSelmentEvent) {
        getData();

    }


    /**
     * Any PMSelectHospitalVo posted on the bus becomes the current hospital, replacing one found
     * by history, extras or location search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeOrg(PMSelectHospitalVo item) {
        pmSelectHospitalVo = item;
        orgId = pmSelectHospitalVo.orgId;
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        // family is created in initIntentData before registration, so in practice this reload
        // always runs.
        if (family != null) {
            getData();
        }
    }

    /**
     * Each call starts a new task and overwrites the field, so only the latest load can be
     * cancelled in onDestroy.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }


    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHosSeletmentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is closed in onPostExecute on every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHosSeletmentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // With no hospital an empty code is sent. The patient is identified only by
            // certificate type and number.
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
        protected void onPostExecute(ResultModel<OutHosSeletmentVo> modelResultModel) {
            super.onPostExecute(modelResultModel);
            closeLoadingDialog();
            // statue 1 with null data leaves the screen as it was. A non-success status clears
            // the amount and hides the pay bar. Only a null result shows the error view.
            if (modelResultModel != null) {
                if (modelResultModel.statue == 1) {
                    if (modelResultModel.data != null) {
                        // Stored before setView so TaskPrecalTask can read the record number
                        // later. On a failed reload the older object stays, but payPrice is nulled
                        // and the pay button stops acting.
                        outHosSeletmentVo = modelResultModel.data;
                        setView(modelResultModel.data);
                    }
                } else {
                    payPrice = null;
                    ll_butom.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    showToast(modelResultModel.message);
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Header fields are overwritten only when the server sends them, so values from the local
     * patient stay otherwise.
     */
    private void setView(final OutHosSeletmentVo data) {
        if (!StringUtil.isEmpty(data.getPatientName())) {
            tv_name.setText(data.getPatientName());
        }
        if (!StringUtil.isEmpty(data.getPatientSex())) {
            tv_sex.setText(StringUtil.notNull(data.getSexText()));
        }
        if (!StringUtil.isEmpty(data.getPatientAge())) {
            tv_age.setText(data.getPatientAge() + "岁");
        }

        // Shows getInHospitalRecordCode, while the gate below and the detail screen use
        // getInHospitalRecordNumber.
        tv_hos_num.setText("住院号码 " + StringUtil.notNull(data.getInHospitalRecordCode(), "暂无"));

        // Balance = insurance cost + deposit − total cost. Positive means a refund is owed; zero
        // or negative means the patient owes. Example: insurance 300, deposit 1000, total 1500
        // gives −200, so the screen shows an amount due with the pay bar visible. With a 2000
        // deposit the balance is +800, a refund.
        final double momey = data.getMedicalExpensesCost() + data.getDepositCost() - data.getTotalCost();
        // With no inpatient record number, only the empty view shows. payPrice is cleared and the
        // pay bar hidden; the fee rows are not updated on this path.
        if (StringUtil.isEmpty(data.getInHospitalRecordNumber())) {
            payPrice = null;
            ll_butom.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // payPrice holds the absolute value, so it is positive on the refund path too; that path
        // hides the pay bar below instead. Example: −200 gives "200.0".
        payPrice = Math.abs(momey) + "";
        tv_money.setText("¥" + NumUtil.numberFormatString(Math.abs(momey)) + "");
        emptyView.setVisibility(View.GONE);
        tv_hosbed_num.setText(StringUtil.notNull(data.getDepartmentName()) + StringUtil.notNull(data.getWardNumber()) + "房");
        tv_inhos_diagnose.setText("入院诊断" + "  " + StringUtil.notNull(data.getHospitalizedDiagnosis()));
        tv_outhos_diagnose.setText("出院诊断" + "  " + StringUtil.notNull(data.getLeaveHospitalDiagnosis()));
        // Admission and discharge dates are reformatted from "yyyy-MM-dd HH:mm:ss" to
        // "yyyy-MM-dd", joined by "--", then followed by the stay's day count, which gets its own
        // colour.
        tv_date_time.setText(new SpanUtils().append(StringUtil.notNull(DateUtil.formatDateStr(StringUtil.notNull(data.getHospitalizedDate()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) + "--" + StringUtil.notNull(DateUtil.formatDateStr(StringUtil.notNull(data.getLeaveHospitalDate()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")))
                .append("共").append(StringUtil.notNull(data.getDays())).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg)).append("天").create());
        // Only codes "1" and "2" get a label; any other code, including "01", hides it.
        if (data.getCostType().equals("1")) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("自费");
        } else if (data.getCostType().equals("2")) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("医保");
        } else {
            tv_type.setVisibility(View.INVISIBLE);
        }
        // Refund path: the pay bar, pay text and divider are hidden and the detail line shown. The
        // refund message is set only for cost types "1" and "01".
        if (momey > 0) {
            tv4.setText("待退金额");
            ll_butom.setVisibility(View.GONE);
            tvPayText.setVisibility(View.GONE);
            diver.setVisibility(View.GONE);
            tv_check_detail.setVisibility(View.VISIBLE);
            if (data.getCostType().equals("1") || data.getCostType().equals("01")) {
                tv_check_detail.setText("待退款病人，请到出院结算处办理出院结算");
            }
        } else {
            // Amount-due path: the pay bar is always shown. The pay text and divider are switched
            // on, and the detail line hidden, only for cost types "1" and "01". For other types
            // these views keep their current visibility.
            tv4.setText("待缴金额");
            ll_butom.setVisibility(View.VISIBLE);
            if (data.getCostType().equals("1") || data.getCostType().equals("01")) {
                tv_check_detail.setVisibility(View.GONE);
                tvPayText.setVisibility(View.VISIBLE);
                diver.setVisibility(View.VISIBLE);
            }
        }
        tv_inhos_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
        tv_ybbx_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getMedicalExpensesCost())));
        tv_yjze_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getDepositCost())));
        // The last fee row shows payPrice, so the absolute balance appears there for both due and
        // refund cases.
        tv_dtje_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(payPrice)));
        // Set again on every setView, so the detail screen always gets the record number of the
        // latest settlement.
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


    /**
     * Asks the server to pre-calculate the discharge fee for the loaded record. No loading dialog
     * is shown while it runs.
     */
    private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<OutPrecalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OutPrecalVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (pmSelectHospitalVo != null) {
                // orgId matches pmSelectHospitalVo.orgId, because every place that sets the
                // hospital sets both.
                map.put("hospitalCode", orgId);
            } else {
                map.put("hospitalCode", "");
            }
            // Needs outHosSeletmentVo from a successful GetDataTask. The pay button allows this
            // only after setView has set a positive payPrice, which comes after that object is
            // stored.
            map.put("inHospitalRecordNumber", outHosSeletmentVo.getInHospitalRecordNumber());
            list.add(map);
            return HttpApi2.parserData(OutPrecalVo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getPreCalculatedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutPrecalVo> result) {
            super.onPostExecute(result);
            // Success with data opens the pay screen with the pre-calculation, the settlement, the
            // phone number and the hospital id. Success without data shows the result's own
            // message. Any other status shows a generic failure toast. A null result shows
            // nothing.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mOutPrecalVo = result.data;
                        Intent intent = new Intent();
                        intent.setClass(baseContext, NewOutHosSettlementPayActivity.class);
                        intent.putExtra("Key1", mOutPrecalVo);
                        intent.putExtra("Key2", outHosSeletmentVo);
                        intent.putExtra("phoneNo", family.phoneNo);
                        intent.putExtra("orgId", pmSelectHospitalVo.orgId);
                        startActivity(intent);
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private SearchTask searchTask;
    /**
     * Latitude and longitude as text, written by the location callback in checkGps before
     * SearchTask runs.
     */
    String mLatitude;
    String mLongitude;

    /**
     * Looks up one hospital offering the service near the saved coordinates. The first hit
     * replaces the current hospital, updates its name, starts the settlement load and rebinds the
     * patient row.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Page 1 with a page size of 1 asks for a single hospital. The tenant id and service
            // code are fixed values.
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0115");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A failed or empty search keeps the current hospital and starts no load.
                    if (result.list != null && result.list.size() > 0) {
                        pmSelectHospitalVo = result.list.get(0);
                        orgId = pmSelectHospitalVo.orgId;
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        getData();
                        setFamilyClick();
                    }
                }
            }
        }
    }
}
