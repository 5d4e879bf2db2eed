/*
 * Bridges the check-appointment module to the app's own hospital chooser, patient chooser and
 * payment screen. initCheckAppointment configures the module and registers one shared instance on
 * EventBus. init then gives the module a token, seeds its config with the first remembered
 * hospital and installs its listeners. When the module asks for a hospital or patient, a listener
 * keeps the module's callback in a static field and opens the app screen; a later EventBus post of
 * PMSelectHospitalVo or PatientEvent reaches onSelectHosp or onSelectPatient, which converts the
 * app model, answers the callback once and clears it. Payment goes the other way, turning the
 * config's choices back into app models.
 */
package com.dallavan.hcn.pub.util.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.tanklib.AppContext;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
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

public class CheckAppointmentHelper {

  private static boolean isFirst = true;
  /**
   * Pending patient request from the module: set by onPatientSelect, answered and set back to null
   * by onSelectPatient, so null means nothing is waiting.
   */
  private static SelectPatientCallback mSelectPatientCallback;
  /**
   * Pending hospital request, set by onMultiOrganizationSelect and cleared by onSelectHosp once
   * answered.
   */
  private static SelectOrganizationCallback mSelectOrganizationCallback;
  /**
   * The subscriber methods need an object to register, but all state they touch is static, so this
   * single instance is the one registered.
   */
  private static final CheckAppointmentHelper instance = new CheckAppointmentHelper();

  /**
   * Converts the app's FamilyVo into the module's PatientInfoVo and answers the pending callback;
   * with none pending, the result is dropped.
   */
  public static void setCheckAppointSelectPatientCallback(FamilyVo familyVo) {
    PatientInfoVo patientInfoVo = new PatientInfoVo();
    patientInfoVo.setPatientName(familyVo.personName);//设置选择患者姓名
    // The app stores the card type as a String and the module as an int, so "1" becomes 1; a value
    // that is not a whole number throws NumberFormatException before the callback runs.
    patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.certificate.certificateType));//设置选择患者身份证件类型
    patientInfoVo.setPatientIdCardNumber(familyVo.certificate.certificateNo);//设置选择患者身份证号
    patientInfoVo.setMpiId(familyVo.mpiId);//设置选择患者mpiId
    if (mSelectPatientCallback != null) {
      mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
    }
  }

  /**
   * Stores the hospital in CheckAppointConfig before notifying. This way onPay, which reads
   * getOrgInfo(), sees this choice even when no callback is waiting. The session coordinates go
   * with it once a screen has stored them.
   */
  public static void setCheckAppointSelectOrganizationCallback(Context context,
                                                               PMSelectHospitalVo mPMSelectHospitalVo) {
    OrganizationInfoVo infoVo = new OrganizationInfoVo();
    infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
    infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
    infoVo.setHospitalCode(mPMSelectHospitalVo.hospitalCode);//设置选择医院hospitalCode
    // Only the longitude key is tested; when it holds a value, latitude is read too, each through
    // toString and Double.valueOf, so a stored "120.5" becomes 120.5.
    if (!"".equals(SessionData.getObject(context, "SP_LONGITUDE", ""))) {
      infoVo.setLongitude(
          Double.valueOf(SessionData.getObject(context, "SP_LONGITUDE", "").toString()));
      infoVo.setLatitude(
          Double.valueOf(SessionData.getObject(context, "SP_LATITUDE", "").toString()));
    }
    CheckAppointConfig.setOrgInfoVo(infoVo);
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
      setCheckAppointSelectOrganizationCallback(AppContext.getContext(), mPMSelectHospitalVo);
      // Clearing after the answer means each request gets one choice, and hospital posts with
      // nothing pending are ignored.
      mSelectOrganizationCallback = null;
    }
  }

  /**
   * The patient that the app's patient screen posts goes to the module while it waits for one.
   */
  @Subscribe
  public void onSelectPatient(PatientEvent event) {
    // An event with no patient leaves the callback pending, so a later event can still answer it.
    if (mSelectPatientCallback != null && event.getPatientVo() != null) {
      setCheckAppointSelectPatientCallback(event.getPatientVo().getFamily());
      mSelectPatientCallback = null;
    }
  }

  public static void initCheckAppointment(Application application) {
    if (BuildConfig.DEBUG) {//debugAPI才配置此项
      CheckAppointConfig.openDebug();
    }
    // The checkappointment.url system property can override the endpoint; otherwise the built-in
    // default is used.
    CheckAppointConfig.setBaseUrl(System.getProperty("checkappointment.url", "https://app.hospital.example/hcn-web/"));
    CheckAppointConfig.setTypeOfUser(TypeOfUser.JKCS);//设置用户类型
    CheckAppointConfig.setIsSingleOrg(false);//设置是否单一医院
    CheckAppointConfig.setUtype("1");//设置登陆用户类型类型
    CheckAppointConfig.init(application);
    // EventBus throws if the same subscriber registers twice, so this check lets
    // initCheckAppointment run more than once.
    if (!EventBus.getDefault().isRegistered(instance)) {
      EventBus.getDefault().register(instance);
    }
  }

  /**
   * Expects initCheckAppointment to have run first, because the listeners installed here rely on
   * the EventBus registration to receive the app's selections.
   */
  public static void init(final Context context, LoginUserVo loginUserVO) {
    CheckAppointConfig.setToken(
        LocalDataUtil.getInstance().getAccessToken());//设置token
    List<PMSelectHospitalVo> mOften = LocalDataUtil.getInstance().getHasVisitHospital(
        "com.dallavan.mhealthp.visit.hos.his_key");
    // Seeding the config with the first remembered hospital gives the module, and onPay through
    // getOrgInfo(), an organisation before the user picks one; when StringUtils.isEmpty reports
    // the list empty, nothing is seeded.
    if (!StringUtils.isEmpty(mOften)) {
      PMSelectHospitalVo mPMSelectHospitalVo = mOften.get(0);
      OrganizationInfoVo infoVo = new OrganizationInfoVo();
      infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
      infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
      infoVo.setHospitalCode(mPMSelectHospitalVo.hospitalCode);//设置选择医院hospitalCode
      if (!"".equals(SessionData.getObject(context, "SP_LONGITUDE", ""))) {
        infoVo.setLongitude(
            Double.valueOf(SessionData.getObject(context, "SP_LONGITUDE", "").toString()));
        infoVo.setLatitude(
            Double.valueOf(SessionData.getObject(context, "SP_LATITUDE", "").toString()));
      }
      CheckAppointConfig.setOrgInfoVo(infoVo);
    }

    CheckAppointConfig.getInstance()
        .setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
          // The module calls this for a default hospital; the remembered list is read again on
          // each call, null is returned when it is empty, and each coordinate is checked under its
          // own key.
          @Override
          public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
            //如果有默认传值 返回不为null的OrganizationInfoVo infoVo
            PMSelectHospitalVo mPMSelectHospitalVo = null;
            List<PMSelectHospitalVo> mOften = LocalDataUtil.getInstance().getHasVisitHospital(
                "com.dallavan.mhealthp.visit.hos.his_key");
            if (!StringUtils.isEmpty(mOften)) {
              mPMSelectHospitalVo = mOften.get(0);
            }
            if (null != mPMSelectHospitalVo) {
              OrganizationInfoVo infoVo = new OrganizationInfoVo();
              infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
              infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
              if (!"".equals(SessionData.getObject(context, "SP_LONGITUDE", ""))) {
                infoVo.setLongitude(
                    Double.valueOf(SessionData.getObject(context, "SP_LONGITUDE", "")
                        .toString()));
              }
              if (!"".equals(SessionData.getObject(context, "SP_LATITUDE", ""))) {
                infoVo.setLatitude(
                    Double.valueOf(SessionData.getObject(context, "SP_LATITUDE", "")
                        .toString()));
              }
              return infoVo;
            } else {
              return null;
            }
          }

          @Override
          public void onMultiOrganizationSelect(
              SelectOrganizationCallback selectOrganizationCallback) {
            // The callback is stored before the screen opens so onSelectHosp finds it when the
            // choice is posted; this helper sends type "0112".
            mSelectOrganizationCallback = selectOrganizationCallback;
            Intent intent = new Intent(context, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0112");
            context.startActivity(intent);
          }
        }).setOnLocationDistanceListener(new OnLocationDistanceListener() {
          @Override
          public long onLocationDistance(double Latitude, double longitude) {
            return 0;
          }
        }).setOnPayListener(new OnPayListener() {
          @Override
          public void onPay(PayResultCallback payResultCallback) {
            // Rebuilds the app's models from the config, the reverse of the converters above, for
            // the payment screen; getOrgInfo() and getPatientInfoVo() must both be set by then.
            PMSelectHospitalVo mPMSelectHospitalVo = new PMSelectHospitalVo();
            mPMSelectHospitalVo.orgId = CheckAppointConfig.getOrgInfo().getOrgCode();//设置选择医院code
            mPMSelectHospitalVo.fullName = CheckAppointConfig.getOrgInfo().getOrgName();//设置选择医院名字
            mPMSelectHospitalVo.hospitalCode = CheckAppointConfig.getOrgInfo().getHospitalCode();//设置选择医院hospitalCode
            FamilyVo familyVo = new FamilyVo();
            familyVo.personName = CheckAppointConfig.getPatientInfoVo().getPatientName();//设置选择患者姓名
            familyVo.mpiId = CheckAppointConfig.getPatientInfoVo().getMpiId();//设置选择患者mpiId
            familyVo.certificate.certificateNo =
                CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber();//设置选择患者身份证号
            // The int card type goes back to a String, so 1 becomes "1", the form
            // setCheckAppointSelectPatientCallback parses.
            familyVo.certificate.certificateType = String.valueOf(
                CheckAppointConfig.getPatientInfoVo().getPatientIdCardType());//设置选择患者身份证件类型
            Intent intent = new Intent(context, HLWPmPayMainActivity.class);
            intent.putExtra("family", familyVo);
            intent.putExtra("hos", mPMSelectHospitalVo);
            context.startActivity(intent);
          }
        }).setOnSelectPatientListener(new OnSelectPatientListener() {
          @Override
          public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
            // As with hospitals, the callback is stored before the chooser starts so
            // onSelectPatient can answer it.
            mSelectPatientCallback = selectPatientCallback;
            Intent intent = new Intent(context, ChoosePatientPersonActivity.class);
            intent.putExtra("support", true);
            context.startActivity(intent);
          }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
          @Override
          public void onCloseModule() {
            MainTabActivity.source = 0;
          }
        });
  }
}
