/*
 * Builds the inpatient-services page: three rows of tappable tiles, each with an icon, a label and
 * an Intent for the screen it opens. onCreate finds the views, then each createTopAppView method
 * adds its tiles through createAppView, which sizes a tile to a quarter of the screen width and
 * wires its click. Three tiles set something up before they start their Intent: discharge
 * medication, operation search and record copying. Each receives the access token and a patient
 * taken from LocalDataUtil or, failing that, from AppApplication.userInfoVo, and the two transForm
 * methods do that mapping for the first two.
 */
package com.dallavan.hcn.pub.activity.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.dischargemedication.DischargeMedicationHomeActivity;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.helper.DischargeMedicaitonHelper;
import com.dallavan.hcn.pub.util.helper.OperationSearchHelper;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * 住院服务
 */
public class InHosServiceMainActivity extends XBaseActivity {

    /**
     * The rows that receive the tiles; findView assigns them, so it must run before any
     * createTopAppView method adds to them.
     */
    private LinearLineWrapLayout layTopOne;
    private LinearLineWrapLayout layTopTwo;
    private LinearLineWrapLayout layTopThree;
    /**
     * Set in onCreate before any tile is built; createAppView inflates every tile with it.
     */
    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_service_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The order matters: findView assigns the three rows that the create methods fill, and the
        // inflater fetched above must exist before createAppView runs.
        findView();
        createTopAppViewOne();
        createTopAppViewTwo();
        createTopAppViewThree();
    }

    @Override
    public void findView() {
        // Called first so that actionBar is ready for the title and back button set next.
        findActionBar();
        actionBar.setTitle("住院服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Back only finishes this page, returning to whatever opened it.
                finish();
            }
        });
        layTopOne = (LinearLineWrapLayout) findViewById(R.id.layTopOne);
        layTopTwo = (LinearLineWrapLayout) findViewById(R.id.layTopTwo);
        layTopThree = (LinearLineWrapLayout) findViewById(R.id.layTopThree);
    }

    void createTopAppViewOne() {
        // Each tile gets a quarter of the screen width, e.g. 1080 px gives 270 px, so four tiles
        // span a row; this row holds one.
        int layWidth = AppApplication.getWidthPixels() / 4;
        layTopOne.addView(createAppView("住院预约", R.drawable.icon_zyfw_zyyy, new Intent(baseContext, HospitalizationAppointmentMainActivity.class), layWidth));
    }

    void createTopAppViewTwo() {
        int layWidth = AppApplication.getWidthPixels() / 4;
        // Row two holds four tiles, which at 270 px each on a 1080 px screen fill its width.
        layTopTwo.addView(createAppView("住院押金", R.drawable.icon_zyfw_zyyj, new Intent(baseContext, NewInhospayFeeMainActivity.class), layWidth));
        //每日清单打开这个界面
        layTopTwo.addView(createAppView("每日清单", R.drawable.icon_zyfw_fycx, new Intent(baseContext, OneDayInventoryActivity.class), layWidth));
        // This runs once, when the page is built; the tile's tap hands the module the session of the tap.
        OperationSearchHelper.init(baseContext, LocalDataUtil.getInstance().getLoginUserVo());
        // The label text is also the key the click handler matches on, so changing "手术查询" here
        // without changing createAppView would skip the module setup on tap.
        layTopTwo.addView(createAppView("手术查询", R.drawable.icon_zyff_sscx, new Intent(baseContext, OperationSearchHomeActivity.class), layWidth));
        //新出院结算
        layTopTwo.addView(createAppView("出院结算", R.drawable.icon_zyfw_cyjs, new Intent(baseContext, NewOutHosSettlementActivity.class), layWidth));
    }

    void createTopAppViewThree() {
        int layWidth = AppApplication.getWidthPixels() / 4;
        // Like the operation search helper, this is set up at build time; the tap hands on the session.
        DischargeMedicaitonHelper.init(baseContext, LocalDataUtil.getInstance().getLoginUserVo());
        // As with operation search, the label "出院带药" is what the click handler matches, so both
        // places must stay identical.
        layTopThree.addView(createAppView("出院带药", R.drawable.icon_zyff_cydy, new Intent(baseContext, DischargeMedicationHomeActivity.class), layWidth));

        //病历复印
        layTopThree.addView(createAppView("病历复印", R.drawable.icon_zyfw_blfy, new Intent(baseContext, BlfyHomeActivity.class), layWidth));
        //费用查询
        Intent intentf = new Intent(baseContext, OutFeeMainActivity.class);
        // This is the only tile here whose Intent carries an extra, the boolean "flag" set to
        // true.
        intentf.putExtra("flag", true);
        layTopThree.addView(createAppView("费用查询", R.drawable.icon_zyfw_fycx, intentf, layWidth));
    }

    View createAppView(final String title, int icon, final Intent intent, int laywidth) {
        // Inflated with a null parent, so the layout root's own layout params are dropped and
        // replaced by the width-based params set next.
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.home_app_new, null);
        // Width is fixed to laywidth; height wraps the icon and label.
        LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.indexText)).setText(title);
        ((ImageView) view.findViewById(R.id.index)).setImageResource(icon);
        // The listener captures title and intent; the title decides which module, if any, is
        // configured before the Intent starts.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Intent shows a short in-development toast instead of navigating.
                if (intent != null) {
                    /**
                     * 出院带药
                     */
                    if (title.equals("出院带药")) {
                        // Records in a static field of MainTabActivity which module was opened
                        // from here: 2 for discharge medication, 3 for operation search, 4 for
                        // record copying; other tiles leave it unchanged.
                        MainTabActivity.source = 2;
                        DisChargeMedicationConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
                        // The most recent patient is preferred; the account's registration data is
                        // used only when there is none, and if both are null no patient is set
                        // here.
                        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                            PatientInfoVo patientInfoVo = new PatientInfoVo();
                            patientInfoVo.setPatientName(mPatientVo.getPersonName());
                            // This module takes the certificate type as an Integer, so the stored
                            // text is converted; the operation-search model takes the text as is.
                            patientInfoVo.setPatientIdCardType(Integer.valueOf(mPatientVo.getCertificate().certificateType));
                            patientInfoVo.setPatientIdCardNumber(mPatientVo.getCertificate().certificateNo);
                            DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                        } else {
                            if (AppApplication.userInfoVo != null) {
                                //TODO 如果账号没有就诊人，就用注册时的信息登录
                                DisChargeMedicationConfig.setPatientInfoVo(transFormFamilyToPatient(AppApplication.userInfoVo));
                            }
                        }
                        /**
                         * 手术查询
                         */
                    } else if (title.equals("手术查询")) {
                        MainTabActivity.source = 3;
                        OpSearchConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
                        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                            // Written out in full because the imported PatientInfoVo belongs to
                            // the discharge-medication module; the two models have different
                            // setters.
                            com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
                            patientInfoVo.setPatientName(mPatientVo.getPersonName());
                            patientInfoVo.setPatientIdCardType(mPatientVo.getCertificate().certificateType);
                            patientInfoVo.setPatientIdCardNumber(mPatientVo.getCertificate().certificateNo);
                            // Only the operation-search patient also carries the MPI id, passed as
                            // the patient code list.
                            patientInfoVo.setPatientCodeList(mPatientVo.getMpiId());
                            OpSearchConfig.setPatientInfoVo(patientInfoVo);
                        } else {
                            if (AppApplication.userInfoVo != null) {
                                //TODO 如果账号没有就诊人，就用注册时的信息登录
                                OpSearchConfig.setPatientInfoVo(transFormFamilyToPatientO(AppApplication.userInfoVo));

                            }
                        }
                        /**
                         * 病历复印
                         */
                    } else if (title.equals("病历复印")) {
                        MainTabActivity.source = 4;
                        // The session of this tap: a sign-in made since the page was built counts.
                        BlfyConfig.getInstance().setToken(LocalDataUtil.getInstance().getAccessToken());
                        // A fresh object on each tap, handed to BlfyConfig even when neither
                        // source exists, in which case its fields keep their defaults.
                        BlfyPatientVo mBlfyPatientVo = new BlfyPatientVo();
                        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                            mBlfyPatientVo.patientName = mPatientVo.getPersonName();
                            mBlfyPatientVo.patientIdentityCardType = Integer.valueOf(mPatientVo.getCertificate().certificateType);
                            mBlfyPatientVo.patientIdentityCardNumber = mPatientVo.getCertificate().certificateNo;
                            // Record copying is the only module here that also receives the
                            // patient's phone number.
                            mBlfyPatientVo.patientTelephone = mPatientVo.getPhoneNo();
                        } else {
                            if (AppApplication.userInfoVo != null) {
                                mBlfyPatientVo.patientName = AppApplication.userInfoVo.personName;
                                // Type and number are copied only when non-empty, so an empty type
                                // is never parsed and an empty number never overwrites the
                                // default.
                                if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                                    mBlfyPatientVo.patientIdentityCardType = Integer.valueOf(AppApplication.userInfoVo.certificate.certificateType);
                                }
                                if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                                    mBlfyPatientVo.patientIdentityCardNumber = AppApplication.userInfoVo.certificate.certificateNo;
                                }
                                mBlfyPatientVo.patientTelephone = AppApplication.userInfoVo.phoneNo;
                            }
                        }
                        BlfyConfig.getInstance().setDefaultPatient(mBlfyPatientVo);
                    }
                    // The module branches and the plain tiles all end here; the Intent starts
                    // after the configuration is set, so the opened screen sees this tap's token
                    // and patient.
                    InHosServiceMainActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(InHosServiceMainActivity.this, "开发中...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Adds EffectUtil's click effect before the caller adds the tile to its row.
        EffectUtil.addClickEffect(view);
        return view;
    }

    /*将UserInfoVo转成patientInfoVo */
    private PatientInfoVo transFormFamilyToPatient(UserInfoVo userInfoVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(userInfoVo.personName);
        // The type is parsed only when non-empty, e.g. "1" becomes 1; an account without a type
        // yields a patient with only name and number set.
        if (!StringUtils.isEmpty(userInfoVo.certificate.certificateType)) {
            patientInfoVo.setPatientIdCardType(Integer.parseInt(userInfoVo.certificate.certificateType));
        }
        patientInfoVo.setPatientIdCardNumber(userInfoVo.certificate.certificateNo);
        return patientInfoVo;
    }

    /**
     * Same mapping for the operation-search model, which takes the certificate type as text, so
     * there is no parse or empty check, and which also gets the account's mpiId as the patient
     * code list.
     */
    private com.dallavan.operationsearch.model.PatientInfoVo transFormFamilyToPatientO(UserInfoVo userInfoVo) {
        com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
        patientInfoVo.setPatientName(userInfoVo.personName);
        patientInfoVo.setPatientIdCardType(userInfoVo.certificate.certificateType);
        patientInfoVo.setPatientIdCardNumber(userInfoVo.certificate.certificateNo);
        patientInfoVo.setPatientCodeList(userInfoVo.mpiId);
        return patientInfoVo;
    }

}
