/*
 * Describes one hospital service line and turns its serviceCode into a home-screen icon and a
 * launch action. drawableId maps each code to a drawable resource, and startActivityByCode uses
 * the same codes to open the matching screen, given a HotHospitalVo that supplies the organization
 * id and full name. For the check appointment, discharge medication, operation search and
 * pathology codes, the module's config singleton is first given an organization callback and a
 * default patient, and the static MainTabActivity.source is set, before the screen starts. The
 * default patient is the latest stored patient, else the logged-in user, built by the three
 * private converters; storedCoordinate supplies the saved longitude and latitude.
 */
package com.dallavan.hcn.pub.model.app.map;

import android.content.Intent;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.dischargemedication.DischargeMedicationHomeActivity;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.HealthCardMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

public class HosServiceVo extends BaseVo {
    public int id;
    /**
     * 条线类型
     */
    public String serviceType;
    /**
     * 条线id
     */
    public String serviceId;
    /**
     * 条线编号
     */
    public String serviceCode;
    /**
     * 条线名称
     */
    public String serviceName;
    /**
     * 条线说明
     */
    public String serviceDesc;
    /**
     * 适用人群
     */
    public String serviceGuide;
    /**
     * 有效标志
     */
    public String effectiveFlag;
    /**
     * 所有者类型
     */
    public String objectType;
    /**
     * 所有者id
     */
    public String objectId;
    /**
     * 云ID
     */
    public String cloudId;
    /**
     * 主条线标识
     */
    public String mainFlag;
    /**
     * 机构id
     */
    public String orgId;
    /**
     * 缴费项目所有者系统编码
     */
    public String feeOwnerType;

    /**
     * 根据条线编号返回图标id
     */
    public int drawableId() {
        // An empty or null code returns 0 rather than a drawable id, so a caller has to treat 0 as
        // "no icon" before handing it to an image view.
        if (StringUtil.isEmpty(serviceCode)) {
            return 0;
        }
        switch (serviceCode) {
            case "0101":
                //网上预约
                return R.drawable.icon_index_yygh;
            case "0102":
                //排队叫号
                return R.drawable.icon_index_pdjh;
            case "0103":
                //住院预缴及费用查询
                return R.drawable.icon_zyfw_zyyj;
            case "0104":
                //电子报告
                return R.drawable.icon_index_bgcx;
            case "0107":
                //签到取号
                return R.drawable.icon_index_qdqh;
            case "0108":
                //自助缴费
                return R.drawable.icon_index_zjzf;
            case "0109":
                //电子健康卡
                return R.drawable.icon_index_dzjkk;
            case "0111":
                //床位预约
                return R.drawable.icon_zyfw_zyyy;
            case "0112":
                //检查预约
                return R.drawable.icon_index_jcyy;
            case "0113":
                //出院带药
                return R.drawable.icon_zyff_cydy;
            case "0114":
                //手术预约查询
                return R.drawable.icon_zyff_sscx;
            case "0115":
                //出院结算
                return R.drawable.icon_zyfw_cyjs;
            case "0116":
                //当日清单
                return R.drawable.icon_zyfw_fycx;
            case "0117":
                //病理报告
                return R.drawable.icon_zyfw_blfy;
            case "0121":
                //网络医院
                return R.drawable.index_icon_hlwyy2;
            // Any non-empty code not listed here, such as "0105" or "0110", gets this shared
            // fallback icon instead of 0.
            default:
                return R.drawable.icon_dzjjk_jyjl;
        }
    }

    /**
     * Branches that start a screen build an Intent from AppContext.getContext() and add
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a context
     * that is not an Activity. hotHospitalVo is dereferenced only by the "0112", "0113", "0114"
     * and "0117" branches, so it must be non-null for those codes; the other codes do not read it.
     */
    public void startActivityByCode(HotHospitalVo hotHospitalVo) {
        // With no code there is nothing to match, so the call returns without starting anything or
        // touching any module config.
        if (StringUtil.isEmpty(serviceCode)) {
            return;
        }
        Intent mIntent;
        switch (serviceCode) {
            case "0101":
                //网上预约
                ActivityManager.getInstance().finish(HospitalMainActivity.class); // 结束掉之前进入的页面
                break;
            case "0102":
                //排队叫号
                mIntent = new Intent(AppContext.getContext(), QueueMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0103":
                //住院预缴及费用查询
                mIntent = new Intent(AppContext.getContext(), NewInhospayFeeMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0104":
                //电子报告
                mIntent = new Intent(AppContext.getContext(), ReportMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0107":
                //签到取号
                mIntent = new Intent(AppContext.getContext(), SignTakeNumberActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0108":
                //自助缴费
                mIntent = new Intent(AppContext.getContext(), PmPayMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0109":
                //电子健康卡
                mIntent = new Intent(AppContext.getContext(), HealthCardMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0111":
                //床位预约
                mIntent = new Intent(AppContext.getContext(), HospitalizationAppointmentMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0112":
                //检查预约
                CheckAppointConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
                    @Override
                    public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        OrganizationInfoVo infoVo = new OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        // A coordinate that was never stored is left unset. A stored value must be
                        // a numeric string, or Double.valueOf throws NumberFormatException inside
                        // the callback.
                        Double longitude = storedCoordinate("SP_LONGITUDE");
                        Double latitude = storedCoordinate("SP_LATITUDE");
                        if (longitude != null) infoVo.setLongitude(longitude);
                        if (latitude != null) infoVo.setLatitude(latitude);
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback) {

                    }
                });
                // Initialization with the login user runs before the default patient is set and
                // before the home screen starts, so the module already has its user when it opens.
                CheckAppointmentHelper.init(AppContext.getContext(), LocalDataUtil.getInstance().getLoginUserVo());
                // 设置默认就诊人
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                    PatientInfoVo patientInfoVo = new PatientInfoVo();
                    patientInfoVo.setPatientName(mPatientVo.getPersonName());
                    // certificateType is a string parsed to an Integer here, so a non-numeric or
                    // null type throws NumberFormatException and the screen never opens.
                    patientInfoVo.setPatientIdCardType(Integer.valueOf(mPatientVo.getCertificate().certificateType));
                    patientInfoVo.setPatientIdCardNumber(mPatientVo.getCertificate().certificateNo);
                    patientInfoVo.setMpiId(mPatientVo.getMpiId());
                    CheckAppointConfig.setPatientInfoVo(patientInfoVo);
                } else if (AppApplication.userInfoVo != null) {
                    // 取监护人
                    CheckAppointConfig.setPatientInfoVo(transFormFamilyToPatient1(AppApplication.userInfoVo));
                }
                // The static source value differs per module: 1 here, 2 for discharge medication,
                // 3 for operation search, 4 for pathology; branches without module setup leave it
                // unchanged.
                MainTabActivity.source = 1;
                mIntent = new Intent(AppContext.getContext(), CheckAppointmentHomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0113":
                //出院带药
                com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig.getInstance().setOnSelectOrganizationListener(new com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener() {
                    @Override
                    public com.dallavan.dischargemedication.model.OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        com.dallavan.dischargemedication.model.OrganizationInfoVo infoVo = new com.dallavan.dischargemedication.model.OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        Double longitude = storedCoordinate("SP_LONGITUDE");
                        Double latitude = storedCoordinate("SP_LATITUDE");
                        if (longitude != null) infoVo.setLongitude(longitude);
                        if (latitude != null) infoVo.setLatitude(latitude);
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(com.dallavan.dischargemedication.callback.organization.SelectOrganizationCallback callback) {

                    }
                });
                MainTabActivity.source = 2;
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo patientBingDingVo = LocalDataUtil.getInstance().getLatestPatient();
                    com.dallavan.dischargemedication.model.PatientInfoVo patientInfoVo = new com.dallavan.dischargemedication.model.PatientInfoVo();
                    patientInfoVo.setPatientName(patientBingDingVo.getPersonName());
                    // This mapping sets name and certificate only; unlike the check appointment
                    // branch, no mpiId is passed.
                    patientInfoVo.setPatientIdCardType(Integer.valueOf(patientBingDingVo.getCertificate().certificateType));
                    patientInfoVo.setPatientIdCardNumber(patientBingDingVo.getCertificate().certificateNo);
                    DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                } else if (AppApplication.userInfoVo != null) {
                    // 取监护人
                    DisChargeMedicationConfig.setPatientInfoVo(transFormFamilyToPatient(AppApplication.userInfoVo));
                }
                mIntent = new Intent(AppContext.getContext(), DischargeMedicationHomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0114":
                //手术预约查询
                OpSearchConfig.getInstance().setOnSelectOrganizationListener(new com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener() {
                    @Override
                    public com.dallavan.operationsearch.model.OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                        com.dallavan.operationsearch.model.OrganizationInfoVo infoVo = new com.dallavan.operationsearch.model.OrganizationInfoVo();
                        infoVo.setOrgCode(hotHospitalVo.orgId);
                        infoVo.setOrgName(hotHospitalVo.fullName);
                        Double longitude = storedCoordinate("SP_LONGITUDE");
                        Double latitude = storedCoordinate("SP_LATITUDE");
                        if (longitude != null) infoVo.setLongitude(longitude);
                        if (latitude != null) infoVo.setLatitude(latitude);
                        return infoVo;
                    }

                    @Override
                    public void onMultiOrganizationSelect(com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback callback) {

                    }
                });
                MainTabActivity.source = 3;
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo patientBingDingVo = LocalDataUtil.getInstance().getLatestPatient();
                    com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
                    patientInfoVo.setPatientName(patientBingDingVo.getPersonName());
                    // The operation search model takes the certificate type as the raw string, so
                    // no parsing happens here and a non-numeric type cannot throw at this point.
                    patientInfoVo.setPatientIdCardType(patientBingDingVo.getCertificate().certificateType);
                    patientInfoVo.setPatientIdCardNumber(patientBingDingVo.getCertificate().certificateNo);
                    // The patient's mpiId is passed as the patient code list value.
                    patientInfoVo.setPatientCodeList(patientBingDingVo.getMpiId());
                    OpSearchConfig.setPatientInfoVo(patientInfoVo);
                } else if (AppApplication.userInfoVo != null) {
                    // 取监护人
                    OpSearchConfig.setPatientInfoVo(transFormFamilyToPatientO(AppApplication.userInfoVo));
                }
                mIntent = new Intent(AppContext.getContext(), OperationSearchHomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0115":
                //出院结算
                mIntent = new Intent(AppContext.getContext(), NewOutHosSettlementActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0116":
                //当日清单
                mIntent = new Intent(AppContext.getContext(), OneDayInventoryActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0117":
                //病理服务
                BlfyConfig.getInstance().setToken(LocalDataUtil.getInstance().getAccessToken());
                BlfyConfig.getInstance().setHospitalCode(hotHospitalVo.orgId).setHospitalName(hotHospitalVo.fullName);

                MainTabActivity.source = 4;
                // A patient object is always passed to the module, even an empty one when neither
                // a latest patient nor a logged-in user exists.
                BlfyPatientVo mBlfyPatientVo = new BlfyPatientVo();
                // 设置默认就诊人
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                    mBlfyPatientVo.patientName = mPatientVo.getPersonName();
                    mBlfyPatientVo.patientIdentityCardType = Integer.valueOf(mPatientVo.getCertificate().certificateType);
                    mBlfyPatientVo.patientIdentityCardNumber = mPatientVo.getCertificate().certificateNo;
                    mBlfyPatientVo.patientTelephone = mPatientVo.getPhoneNo();
                } else if (AppApplication.userInfoVo != null) {
                    mBlfyPatientVo.patientName = AppApplication.userInfoVo.personName;
                    // Unlike the other branches, the user's certificate fields are checked for
                    // emptiness before use, so an empty type is skipped instead of failing the
                    // parse; certificate itself must still be non-null.
                    if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateType)) {
                        mBlfyPatientVo.patientIdentityCardType = Integer.valueOf(AppApplication.userInfoVo.certificate.certificateType);
                    }

                    if (!StringUtils.isEmpty(AppApplication.userInfoVo.certificate.certificateNo)) {
                        mBlfyPatientVo.patientIdentityCardNumber = AppApplication.userInfoVo.certificate.certificateNo;
                    }
                    mBlfyPatientVo.patientTelephone = AppApplication.userInfoVo.phoneNo;
                }
                BlfyConfig.getInstance().setDefaultPatient(mBlfyPatientVo);
                mIntent = new Intent(AppContext.getContext(), BlfyHomeActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            case "0121":
                // 网络医院服务
                mIntent = new Intent(AppContext.getContext(), OnLineConsultMainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(mIntent);
                break;
            default:
                break;

        }

    }

    /**
     * Builds the discharge medication patient from the logged-in user; certificate must be
     * non-null, and certificateType must be numeric or Integer.parseInt throws. No mpiId is
     * copied.
     */
    private com.dallavan.dischargemedication.model.PatientInfoVo transFormFamilyToPatient(UserInfoVo my) {
        com.dallavan.dischargemedication.model.PatientInfoVo patientInfoVo = new com.dallavan.dischargemedication.model.PatientInfoVo();
        patientInfoVo.setPatientName(my.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(my.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(my.certificate.certificateNo);
        return patientInfoVo;
    }

    /**
     * Builds the operation search patient from the logged-in user, keeping the certificate type as
     * a string and putting mpiId into the patient code list.
     */
    private com.dallavan.operationsearch.model.PatientInfoVo transFormFamilyToPatientO(UserInfoVo my) {
        com.dallavan.operationsearch.model.PatientInfoVo patientInfoVo = new com.dallavan.operationsearch.model.PatientInfoVo();
        patientInfoVo.setPatientName(my.personName);
        patientInfoVo.setPatientIdCardType(my.certificate.certificateType);
        patientInfoVo.setPatientIdCardNumber(my.certificate.certificateNo);
        patientInfoVo.setPatientCodeList(my.mpiId);
        return patientInfoVo;
    }


    /**
     * Builds the check appointment patient from the logged-in user, parsing certificateType to an
     * int and copying mpiId.
     */
    private PatientInfoVo transFormFamilyToPatient1(UserInfoVo my) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(my.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(my.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(my.certificate.certificateNo);
        patientInfoVo.setMpiId(my.mpiId);
        return patientInfoVo;
    }

    /**
     * Stored coordinate for key, or null when none has been stored.
     */
    private static Double storedCoordinate(String key) {
        // The empty-string default plus toString turns a missing key into "", so an unset value
        // yields null; a stored "120.15" yields 120.15.
        String value = SessionData.getObject(AppContext.getContext(), key, "").toString();
        return StringUtil.isEmpty(value) ? null : Double.valueOf(value);
    }


}
