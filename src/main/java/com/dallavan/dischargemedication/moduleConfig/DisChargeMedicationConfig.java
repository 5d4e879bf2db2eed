/*
 * Process-wide settings that the host app fills in before it opens the discharge-medication
 * module. Plain values live in static fields behind static getters and setters. The host's pickers
 * and close listener live on the one INSTANCE reached through getInstance, whose setters return it
 * for chaining. dmbaselib's HttpEnginer reads getBaseUrl and getToken each time a request runs, so
 * setting them later affects only later requests.
 */
package com.dallavan.dischargemedication.moduleConfig;

import android.app.Application;

import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnMultiOrganizationListener;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;

/**
 * Settings of the discharge-medication module, given by the host app before it opens the module:
 * the service address and sign-in token, the kind of host, whether it serves one hospital, the
 * chosen hospital and patient, and the host's pickers and close listener.
 */
public class DisChargeMedicationConfig {
    private static final DisChargeMedicationConfig INSTANCE = new DisChargeMedicationConfig();
    private static Application application;
    private static boolean debug;
    /**
     * Null until set; HttpEnginer then adds no prefix and uses only the request's path.
     */
    private static String baseUrl;
    /**
     * Starts as JKCS, the gateway form, until the host sets HWLYY.
     */
    private static TypeOfUser typeOfUser = TypeOfUser.JKCS;
    private static boolean isSingleOrg;
    private static String utype;
    /**
     * Null until set, and HttpEnginer then sends no X-Access-Token header.
     */
    private static String token;
    /**
     * Kept apart from orgInfoVo: setting one leaves the other as it was.
     */
    private static String orgCode;
    private static OrganizationInfoVo orgInfoVo;
    private static PatientInfoVo patientInfoVo;

    /**
     * Held by the singleton for the life of the process, or until replaced, so each listener stays
     * reachable for as long as it is set.
     */
    private OnMultiOrganizationListener onSelectOrganizationListener;
    private OnSelectPatientListener onSelectPatientListener;
    private OnCloseModuleListener onCloseModuleListener;

    private DisChargeMedicationConfig() {
    }

    /**
     * Always the same object, created when the class loads.
     */
    public static DisChargeMedicationConfig getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * There is no way back: once turned on, debug stays true for the process.
     */
    public static void openDebug() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setTypeOfUser(TypeOfUser type) {
        typeOfUser = type;
    }

    public static TypeOfUser getTypeOfUser() {
        return typeOfUser;
    }

    public static void setIsSingleOrg(boolean singleOrg) {
        isSingleOrg = singleOrg;
    }

    public static boolean getIsSingleOrg() {
        return isSingleOrg;
    }

    public static void setUtype(String type) {
        utype = type;
    }

    public static String getUtype() {
        return utype;
    }

    public static void setToken(String accessToken) {
        token = accessToken;
    }

    public static String getToken() {
        return token;
    }

    public static void setOrgCode(String code) {
        orgCode = code;
    }

    public static String getOrgCode() {
        return orgCode;
    }

    public static void setOrgInfoVo(OrganizationInfoVo vo) {
        orgInfoVo = vo;
    }

    public static OrganizationInfoVo getOrgInfo() {
        return orgInfoVo;
    }

    public static void setPatientInfoVo(PatientInfoVo vo) {
        patientInfoVo = vo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return patientInfoVo;
    }

    public OnMultiOrganizationListener getOnSelectOrganizationListener() {
        return onSelectOrganizationListener;
    }

    /**
     * Returns the same instance so calls chain, as in
     * getInstance().setOnSelectOrganizationListener(a).setOnSelectPatientListener(b).
     */
    public DisChargeMedicationConfig setOnSelectOrganizationListener(OnMultiOrganizationListener listener) {
        onSelectOrganizationListener = listener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return onSelectPatientListener;
    }

    public DisChargeMedicationConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        onSelectPatientListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return onCloseModuleListener;
    }

    public DisChargeMedicationConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        onCloseModuleListener = listener;
        return this;
    }
}
