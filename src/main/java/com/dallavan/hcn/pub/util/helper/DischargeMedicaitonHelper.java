/*
 * Connects the discharge-medication module to the app's hospital and patient choosers in the same
 * way as the check-appointment helper: one EventBus instance, plus static pending callbacks that
 * the module's listeners fill and the subscriber methods answer once. initDischargeMedication
 * configures the module and registers the instance. init supplies the token and installs listeners
 * for hospital choice, patient choice and module close. No hospital is written into the config
 * here; a default reaches the module only when it calls onMultiOrganizationDefaultTransmit.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.tanklib.AppContext;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener;
import com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.hcn.pub.BuildConfig;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DischargeMedicaitonHelper {


    /**
     * Set by the module's listeners in init and set back to null by the subscriber methods after
     * answering; null means nothing is waiting.
     */
    private static SelectPatientCallback mSelectPatientCallback;
    private static SelectOrganizationCallback mSelectOrganizationCallback;
    /**
     * Registered on EventBus in initDischargeMedication; its subscriber methods work only on the
     * static fields.
     */
    private static final DischargeMedicaitonHelper instance = new DischargeMedicaitonHelper();

    public static void setDMSelectPatientCallback(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.personName);//设置选择患者姓名
        // A certificateType that is not a whole number throws NumberFormatException here, before
        // the callback is reached.
        patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.certificate.certificateType));//设置选择患者身份证件类型
        patientInfoVo.setPatientIdCardNumber(familyVo.certificate.certificateNo);//设置选择患者身份证号
        patientInfoVo.setMpiId(familyVo.mpiId);//设置选择患者mpiId
        // The mpiId serves as both the mpiId and the patient code, and the card type is fixed at 2
        // for every patient.
        patientInfoVo.setPatientCode(familyVo.mpiId);//设置选择患者编码
        patientInfoVo.setPatientMedicalCardType(2);//设置病历号类型
        // The app holds no record number for its patients, so none is passed on.
        patientInfoVo.setPatientMedicalCardNumber(null);//设置选择患者病历号
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    /**
     * Unlike the check-appointment helper, this does not write the hospital into the module
     * config. The only consumer is the pending callback. The session coordinates go with it once
     * a screen has stored them.
     */
    public static void setDMSelectOrganizationCallback(Context context, PMSelectHospitalVo mPMSelectHospitalVo) {
        OrganizationInfoVo infoVo = new OrganizationInfoVo();
        infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
        infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
        // Latitude is read only when the longitude key holds a value; both pass through toString
        // and Double.valueOf.
        if (!"".equals(SessionData.getObject(context, "SP_LONGITUDE", ""))) {
            infoVo.setLongitude(Double.valueOf(SessionData.getObject(context, "SP_LONGITUDE", "").toString()));
            infoVo.setLatitude(Double.valueOf(SessionData.getObject(context, "SP_LATITUDE", "").toString()));
        }
        if (mSelectOrganizationCallback != null) {
            mSelectOrganizationCallback.onSelectOrganizationReceiver(infoVo);
        }
    }

    /**
     * The hospital that the app's hospital screen posts goes to the module while it waits for one.
     */
    @Subscribe
    public void onSelectHosp(PMSelectHospitalVo mPMSelectHospitalVo) {
        if (mSelectOrganizationCallback != null) {
            setDMSelectOrganizationCallback(AppContext.getContext(), mPMSelectHospitalVo);
            // Cleared after one answer, so each hospital request gets a single choice and posts
            // with nothing pending are ignored.
            mSelectOrganizationCallback = null;
        }
    }

    /**
     * The patient that the app's patient screen posts goes to the module while it waits for one.
     */
    @Subscribe
    public void onSelectPatient(PatientEvent event) {
        // Events with no patient are skipped without clearing, so the request stays open for a
        // later post.
        if (mSelectPatientCallback != null && event.getPatientVo() != null) {
            setDMSelectPatientCallback(event.getPatientVo().getFamily());
            mSelectPatientCallback = null;
        }
    }

    public static void initDischargeMedication(Application application) {
        if (BuildConfig.DEBUG) {//debugAPI才配置此项
            DisChargeMedicationConfig.openDebug();
        }
        // The dischargemedication.url system property can override the address; otherwise the
        // built-in default is used.
        DisChargeMedicationConfig.setBaseUrl(System.getProperty("dischargemedication.url", "https://app.hospital.example/hcn-web/"));//设置接口地址
        DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.JKCS);//设置用户类型
        DisChargeMedicationConfig.setIsSingleOrg(false);//设置是否单一医院
        DisChargeMedicationConfig.setUtype("1");//设置登陆用户类型类型
        DisChargeMedicationConfig.init(application);
        // The guard avoids the exception EventBus raises when one subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }

    }

    /**
     * Run after initDischargeMedication; unlike the check-appointment init, it seeds no hospital
     * and installs no pay or distance listener.
     */
    public static void init(final Context context, LoginUserVo loginUserVO) {
        DisChargeMedicationConfig.setToken(LocalDataUtil.getInstance().getAccessToken());//设置token
        DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                //如果有默认传值 返回不为null的OrganizationInfoVo infoVo
                PMSelectHospitalVo mPMSelectHospitalVo = null;
                // The list is read on each call, so a hospital remembered after init is still
                // offered; its first entry becomes the default, and an empty list leads to null.
                List<PMSelectHospitalVo> mOften = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
                if (!StringUtils.isEmpty(mOften))
                    mPMSelectHospitalVo = mOften.get(0);
                if (null != mPMSelectHospitalVo) {

                    OrganizationInfoVo infoVo = new OrganizationInfoVo();
                    infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
                    infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
                    if (!"".equals(SessionData.getObject(context, "SP_LONGITUDE", ""))) {
                        infoVo.setLongitude(Double.valueOf(SessionData.getObject(context, "SP_LONGITUDE", "").toString()));
                    }
                    if (!"".equals(SessionData.getObject(context, "SP_LATITUDE", ""))) {
                        infoVo.setLatitude(Double.valueOf(SessionData.getObject(context, "SP_LATITUDE", "").toString()));
                    }
                    return infoVo;
                } else {
                    return null;
                }
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback) {
                // Stored before the chooser starts so onSelectHosp can answer it; "0113" is the
                // type extra this helper sends.
                mSelectOrganizationCallback = selectOrganizationCallback;
                Intent intent = new Intent(context, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0113");
                context.startActivity(intent);
            }
        }).setOnSelectPatientListener(new OnSelectPatientListener() {
            @Override
            public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                // Stored for onSelectPatient before the patient chooser opens, with the support
                // extra set to true.
                mSelectPatientCallback = selectPatientCallback;
                Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
                intent.putExtra("support", true);
                context.startActivity(intent);
            }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
            @Override
            public void onCloseModule() {
                // The close listener only resets MainTabActivity.source when the module closes.
                MainTabActivity.source = 0;
            }
        });


    }
}
