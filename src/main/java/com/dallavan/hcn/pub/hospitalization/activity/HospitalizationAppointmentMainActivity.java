/*
 * Shows the hospitalization appointment state for one patient at one hospital by picking, from
 * server replies, which fragment fills the main container. On creation it resolves the hospital
 * (visit history, intent extras, or the hospital picker) and the patient (intent extra, latest
 * patient, or the app user), then starts GetAppointmentDataTask. That task's reply leads either to
 * a reservation or confirmed fragment, or to GetElectronicResidentCardInfoTask, which shows an
 * electronic card fragment or an empty fragment, or starts SupportPaperVerifyDataTask.
 * pmSelectHospitalVo and mCurrentUserInfoVo are shared state that the query tasks read in the
 * background. A hospital broadcast or a PatientEvent replaces them and restarts the appointment
 * query, and onDestroy cancels tasks and undoes both registrations.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalizationAppointmentMainActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when checkGps opens the system location
     * settings screen.
     */
    private static final int GPS_SETTING = 1;
    /**
     * Holds the latest appointment query; an AsyncTask instance can execute only once, so each
     * hospital or patient change cancels this one and stores a fresh instance.
     */
    private GetAppointmentDataTask mGetAppointmentDataTask;
    private GetElectronicResidentCardInfoTask mGetElectronicResidentCardInfoTask;
    /**
     * Patient whose appointment is shown; its mpiId and certificate fields are read without null
     * checks by the display code and the tasks, so whatever is assigned here must carry a
     * certificate.
     */
    private UserInfoVo mCurrentUserInfoVo;
    private SupportPaperVerifyDataTask mSupportPaperVerifyDataTask;
    private ImageView iv_back;
    private RelativeLayout mRlSelectHospital;
    private TextView mTvHospitalName;
    private TextView mHospitalizationAppointmentUserName;
    private TextView mHospitalizationAppointmentIdCard;
    private TextView mHospitalizationAppointmentChangeUser;
    /**
     * Both coordinates are written as decimal strings by the location callback in checkGps and
     * sent by SearchTask.
     */
    String mLatitude;// 纬度
    String mLongitude;// 经度
    /**
     * Selected hospital; it stays null when neither history nor extras supply one, and the query
     * tasks then send an empty org id or omit it.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findView, because findView looks up every view in it.
        setContentView(R.layout.activity_hospitalization_appointment_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findView must run before fillDefaultData and setClick, since both use the view fields it
        // assigns.
        findView();
        fillDefaultData();
        setClick();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first appointment query uses whatever fillDefaultData chose, which may still be no
        // hospital at all.
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
        // The receiver is registered on every onCreate path, which is what lets onDestroy
        // unregister it unconditionally.
        initBroadcastReceiver();
    }
    /**
     * Resolves the initial hospital and patient; the steps run in order, so later ones override
     * earlier ones.
     */
    private void fillDefaultData(){
        //检测是否有传入用户 无则取默认用户 有则直接显示
        UserInfoVo userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("UserInfoVo");
        String orgId=getIntent().getStringExtra("orgId");
        String orgName=getIntent().getStringExtra("orgName");
        // Only the first entry of the stored visit history is used. With history [A] and extras
        // orgId=B, orgName=Bname, A is set first and then replaced by B below.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)){
            pmSelectHospitalVo = his.get(0);
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        }else if (TextUtils.isEmpty(orgId)||TextUtils.isEmpty(orgName)) {
            Intent intentSel= new Intent(baseContext,NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0111");
            startActivity(intentSel);
        }
        // Both extras must be non-empty; a lone orgId without orgName is ignored.
        if (!TextUtils.isEmpty(orgId)&&!TextUtils.isEmpty(orgName)){
            // The hospital object built from extras carries only orgId and fullName; no other
            // field is filled.
            pmSelectHospitalVo=new PMSelectHospitalVo();
            pmSelectHospitalVo.orgId=orgId;
            pmSelectHospitalVo.fullName=orgName;
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        }
        // Patient precedence: intent extra first, otherwise getDefaultUserInfo.
        if (userInfoVo != null) {
            mCurrentUserInfoVo=userInfoVo;
        } else {
            mCurrentUserInfoVo=getDefaultUserInfo();
        }
        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        // The ID text shown comes from CommonUtil.getCardStr, not from the raw certificate number.
        String cardStr= CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardStr);
    }
    /**
     * Wires the hospital row, the change-patient link and the back button.
     */
    private void setClick(){
        mRlSelectHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same picker type "0111" as the launch from fillDefaultData, and the
                // choice is handled by broadcastReceiver.
                Intent intentSel= new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0111");
                startActivity(intentSel);
            }
        });
        mHospitalizationAppointmentChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current hospital, service code "0111" and support=true to the patient
                // chooser; onChangePatient handles the PatientEvent subscribed here.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode","0111" );
                intent.putExtra("support",true);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findView() {
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        mRlSelectHospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mHospitalizationAppointmentUserName = (TextView) findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = (TextView) findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = (TextView) findViewById(R.id.hospitalization_appointment_change_user);

    }
    /**
     * Listens for the hospital-selection action handled by broadcastReceiver.
     */
    private void initBroadcastReceiver(){
        //注册广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // From API 33 a dynamically registered receiver must declare whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.mhealthp.visit.hos.his".equals(action)) {
                // fullName is read right after the cast, so the broadcast must carry a non-null
                // orgVo extra.
                pmSelectHospitalVo = (PMSelectHospitalVo)intent.getSerializableExtra("orgVo");
                mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                // changeOrg posts the new hospital on EventBus and reruns the appointment query
                // for it.
                changeOrg();
            }
        }
    };
    /**
     * Delivered on the main thread, so the text views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        PatientVo patientVo = event.getPatientVo();
        // Copies the chosen PatientVo into a new FamilyVo, which is then stored as the current
        // UserInfoVo, the same conversion getDefaultUserInfo does.
        FamilyVo family = new FamilyVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.sex = patientVo.getSex();
        family.dob = patientVo.getDob();
        family.certificate = patientVo.getCertificate();
        family.phoneNo = patientVo.getPhoneNo();
        family.setRelation(patientVo.getRelation());
        mCurrentUserInfoVo=family;
        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        String cardStr= CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardStr);
        // The running query is handed to AsyncTaskUtil.cancelTask before a new instance starts for
        // the new patient.
        AsyncTaskUtil.cancelTask(mGetAppointmentDataTask);
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
    }
    /**
     * Returns the latest patient stored by LocalDataUtil as a FamilyVo; when none exists it falls
     * back to AppApplication.userInfoVo.
     */
    public UserInfoVo getDefaultUserInfo() {
        //默认最近就诊人，无则为当前用户
        PatientVo latestPatient = LocalDataUtil.getInstance().getLatestPatient();
       if(latestPatient!=null){
           FamilyVo family = new FamilyVo();
           family.personName = latestPatient.getPersonName();
           family.mpiId = latestPatient.getMpiId();
           family.sex = latestPatient.getSex();
           family.dob = latestPatient.getDob();
           family.certificate = latestPatient.getCertificate();
           family.phoneNo = latestPatient.getPhoneNo();
           family.setRelation(latestPatient.getRelation());
           return family;
        }else {
           return AppApplication.userInfoVo;
       }
    }
    /**
     * Asks hospitalAppointmentService.isExistAppointment whether the patient already has an
     * appointment at the hospital, and routes the UI on the reply.
     */
    private class GetAppointmentDataTask extends AsyncTask<Void, Void, ResultModel<HospitalizationAppointmentInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed first thing in onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalizationAppointmentInfo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // With no hospital selected the request still goes out, with an empty orgId.
            if (pmSelectHospitalVo != null) {
                map.put("orgId",pmSelectHospitalVo.orgId);// 机构id
            } else {
                map.put("orgId","");// 机构id
            }
            map.put("mpiId",mCurrentUserInfoVo.mpiId);
            list.add(map);
            // The service receives a one-element argument list holding the parameter map.
            return HttpApi2.parserData(HospitalizationAppointmentInfo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "isExistAppointment", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalizationAppointmentInfo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result gives a load-failure toast, and a statue other than 1 lets the result
            // show its own toast. A statue of 1 with null data leaves the container as it was.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        HospitalizationAppointmentInfo info = result.data;
                        // recordId is checked before status, so recordId 0 goes to the card query
                        // even when status is "02". With recordId 5 and status "02" the confirmed
                        // fragment is shown instead.
                        if(info.getRecordId()==0){
                            //查询电子住院证
                            mGetElectronicResidentCardInfoTask = new GetElectronicResidentCardInfoTask();
                            mGetElectronicResidentCardInfoTask.execute();
                        }else if("01".equals(info.getStatus())){
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            HospitalizationAppointmentReservationFragment fragment = new HospitalizationAppointmentReservationFragment();
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo",info);
                            bundle.putSerializable("UserInfo",mCurrentUserInfoVo);
                            bundle.putSerializable("PMSelectHospitalVo",pmSelectHospitalVo);
                            // Copies seven appointment fields into a card object, which the
                            // reservation fragment receives alongside the appointment.
                            ElectronicResidentCardInfo cardInfo = new ElectronicResidentCardInfo();
                            cardInfo.setDeptCode(info.getDeptCode());
                            cardInfo.setHospitalProveCode(info.getHospitalProveCode());
                            cardInfo.setProveDate(info.getProveDate());
                            cardInfo.setDoctorName(info.getDoctorName());
                            cardInfo.setDoctorCode(info.getDoctorCode());
                            cardInfo.setAppointmentType(info.getAppointmentType());
                            cardInfo.setDiagnosis(info.getDiagnosis());
                            bundle.putSerializable("ElectronicResidentCardInfo",cardInfo);
                            fragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.main_container, fragment);
                            // commitAllowingStateLoss lets the replacement go through even if the
                            // reply arrives after the activity state was saved; such a transaction
                            // may be lost if the activity is later restored.
                            mFragmentTransaction.commitAllowingStateLoss();
                        } else if("02".equals(info.getStatus())){
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            HospitalizationAppointmentConfirmedFragment fragment = new HospitalizationAppointmentConfirmedFragment();
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("HospitalizationAppointmentInfo",info);
                            fragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.main_container, fragment);
                            mFragmentTransaction.commitAllowingStateLoss();
                        }else{
                            //查询电子住院证
                            mGetElectronicResidentCardInfoTask = new GetElectronicResidentCardInfoTask();
                            mGetElectronicResidentCardInfoTask.execute();
                        }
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
     * 切换机构后通知并重新查询预约信息
     */
    private void changeOrg() {
        // Posts ClinicPayChangeOrgEvent with the new hospital to EventBus subscribers, then
        // cancels and restarts the appointment query for it.
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
        AsyncTaskUtil.cancelTask(mGetAppointmentDataTask);
        mGetAppointmentDataTask = new GetAppointmentDataTask();
        mGetAppointmentDataTask.execute();
    }

    /***
     * 获取电子住院证
     */
    private class GetElectronicResidentCardInfoTask extends AsyncTask<Void, Void, ResultModel<ElectronicResidentCardInfo>> {
        /**
         * Fetches the patient's electronic hospitalization proof through getElectronicProof.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ElectronicResidentCardInfo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (pmSelectHospitalVo != null) {
                // This service takes the hospital's orgId under the key hospitalCode, and an empty
                // string when none is selected.
                map.put("hospitalCode", pmSelectHospitalVo.orgId);// 机构id
            } else {
                map.put("hospitalCode", "");// 机构id
            }
            // The patient is identified by certificate type and number here, not by mpiId as in
            // the appointment query.
            map.put("certificateType", mCurrentUserInfoVo.certificate.certificateType);
            map.put("certificateNo", mCurrentUserInfoVo.certificate.certificateNo);
            list.add(map);
            return HttpApi2.parserData(ElectronicResidentCardInfo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getElectronicProof", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ElectronicResidentCardInfo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Four outcomes: card data with a proof code shows the card fragment; data with an
                // empty code starts the paper check; null data toasts the server message; a statue
                // other than 1 shows the empty fragment without any paper check.
                if (result.statue == 1) {
                    if (result.data != null) {
                        ElectronicResidentCardInfo electronicResidentCardInfo = result.data;
                        // An empty or null hospitalProveCode counts as no electronic proof, even
                        // when other fields are filled.
                        if (!TextUtils.isEmpty(electronicResidentCardInfo.getHospitalProveCode())) {
                            FragmentManager mFragmentManager = getSupportFragmentManager();
                            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                            HospitalizationAppointmentElectronicCardFragment fragment = new HospitalizationAppointmentElectronicCardFragment();
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("ElectronicResidentCardInfo",electronicResidentCardInfo);
                            bundle.putSerializable("UserInfo",mCurrentUserInfoVo);
                            bundle.putSerializable("PMSelectHospitalVo",pmSelectHospitalVo);
                            fragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.main_container, fragment);
                            mFragmentTransaction.commitAllowingStateLoss();
                        } else {
                            // Only this branch reaches SupportPaperVerifyDataTask.
                            mSupportPaperVerifyDataTask = new SupportPaperVerifyDataTask();
                            mSupportPaperVerifyDataTask.execute();
                        }
                    }else{
                        ToastUtils.showMessage(baseContext, result.message);
                    }

                } else {
                    //查询不到电子住院证 选择是否支持纸质凭证
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    HospitalizationAppointmentEmptyFragment fragment = new HospitalizationAppointmentEmptyFragment();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("UserInfo",mCurrentUserInfoVo);
                    fragment.setArguments(bundle);
                    mFragmentTransaction.replace(R.id.main_container, fragment);
                    mFragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                // A null result gives only a toast, and the container keeps its previous fragment.
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }
    /***
    * 判断是否支持纸质住院证
    * */
    private class SupportPaperVerifyDataTask extends AsyncTask<Void, Void, ResultModel<String>> {

        /**
         * Asks isSupportPaperVerify whether the hospital accepts a paper hospitalization proof; it
         * starts only after an electronic proof lookup returned no proof code.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Unlike the other queries, no orgId key is sent at all when no hospital is selected.
            if (pmSelectHospitalVo != null) {
                map.put("orgId", pmSelectHospitalVo.orgId);
            }
            list.add(map);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "isSupportPaperVerify", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Only the exact string "1" shows the empty fragment. Any other value, null
                    // included, only shows a toast and leaves the current fragment in place.
                    if ("1".equals(result.data)) {
                        FragmentManager mFragmentManager = getSupportFragmentManager();
                        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                        HospitalizationAppointmentEmptyFragment fragment = new HospitalizationAppointmentEmptyFragment();
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("UserInfo",mCurrentUserInfoVo);
                        fragment.setArguments(bundle);
                        mFragmentTransaction.replace(R.id.main_container, fragment);
                        mFragmentTransaction.commitAllowingStateLoss();
                    } else {
                        ToastUtils.showMessage(HospitalizationAppointmentMainActivity.this, "不支持纸质住院证");
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /***
     * 获取家人数据
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        /**
         * Loads the family member list from person.getFamilyMemberList, sending a single true as
         * the only argument.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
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
                    // The bottom dialog is shown only for a non-empty list; an empty list shows
                    // nothing, and no toast appears.
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentMainActivity.this, result.list);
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
     * Before API 23 the GPS check is skipped and location is requested directly. From API 23, with
     * GPS off, it only offers the settings screen and requests no location.
     */
    private void checkGps() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!AppUtil.isGpsEnabled()){
            // The cancel action is null, so declining just closes the dialog.
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定","取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        }else {
            // Location runs only when the permission is already granted; otherwise a toast asks
            // the user to grant it.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                //定位
                PositionUtil mPos = new PositionUtil(baseContext);
                mPos.setCallback(new PositionUtil.positionCallback() {

                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        // Coordinates are saved to SessionData under SP_LATITUDE and SP_LONGITUDE
                        // as well as in the fields SearchTask reads.
                        SessionData.setObject(baseContext, "SP_LATITUDE", "" + latitude);
                        SessionData.setObject(baseContext, "SP_LONGITUDE", "" + longitude);
                        mLatitude = String.valueOf(latitude);
                        mLongitude = String.valueOf(longitude);
                        // AsyncTask.execute must be called on the UI thread, so the search is
                        // posted there from the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SearchTask searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });

                    }

                    @Override
                    public void getPoi(List<Poi> pio) {

                    }

                    @Override
                    public void getAddress(Address address) {

                    }
                });
                mPos.getPosition();
            } else {
                showToast("请授权app定位功能权限");
            }
        }
    }
    /**
     * Asks serviceOpen.queryOrgByServiceCode for one organization near the stored coordinates,
     * under service code "0103" and tenant "hcn.hlbe".
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", "1");
            // Page 1 with size 1, so only the first organization of the reply is ever used.
            map.put("pageSize", "1");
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
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // If the first organization has the same orgId as the current hospital,
                        // the selection and label are left untouched. For example, current orgId X
                        // and reply [X] changes nothing, while reply [Y] switches to Y.
                        if(pmSelectHospitalVo!=null&&pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId))return;
                        pmSelectHospitalVo=result.list.get(0);
                        mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                    } else {
                        // An empty list toasts the server message; a statue other than 1 shows
                        // nothing.
                        ToastUtils.showMessage(baseContext, result.message);
                    }
                }
            } else {
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }
    /**
     * Undoes the onCreate setup: removes the EventBus subscription, cancels the three tracked
     * query tasks and unregisters the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mGetAppointmentDataTask != null) {
            AsyncTaskUtil.cancelTask(mGetAppointmentDataTask);
        }
        if (mGetElectronicResidentCardInfoTask != null) {
            AsyncTaskUtil.cancelTask(mGetElectronicResidentCardInfoTask);
        }
        if (mSupportPaperVerifyDataTask != null) {
            AsyncTaskUtil.cancelTask(mSupportPaperVerifyDataTask);
        }
        // Pairs with initBroadcastReceiver, which runs on every onCreate path, so the receiver is
        // registered when this line runs.
        unregisterReceiver(broadcastReceiver);
    }
}
