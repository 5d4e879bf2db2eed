/*
 * Module-wide values sit in static fields behind static getters and setters. The host's listeners
 * sit on the one instance from getInstance, whose setters return it for chaining. The home screen
 * writes the hospital and patient here, and the cancel and settings requests read the host type
 * and hospital code from here. These values are shared by all screens and last until the process
 * ends; a new process starts with nulls, false and the JKCS type until the host sets them again.
 */
package com.dallavan.checkappointment.moduleconfig;

import android.app.Application;

import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkcommon.utils.ToastUtil;

/**
 * Settings of the check-appointment module, given by the host app before it opens the module:
 * the service address and sign-in token, the kind of host, the chosen hospital and patient, and
 * the host's pickers, payment, distance and close listeners.
 */
public class CheckAppointConfig {
    /**
     * Created at class load; the listener fields belong to it, the module values do not.
     */
    private static final CheckAppointConfig INSTANCE = new CheckAppointConfig();
    private static Application application;
    private static boolean debug;
    private static String baseUrl;
    /**
     * JKCS unless the host changes it; requests check for HWLYY to choose their own path instead
     * of the generic address.
     */
    private static TypeOfUser typeOfUser = TypeOfUser.JKCS;
    private static boolean isSingleOrg;
    private static String utype;
    private static String token;
    /**
     * Written by the home screen from the host's default hospital or a later pick, and read by
     * getOrgCode for each request.
     */
    private static OrganizationInfoVo orgInfoVo;
    private static PatientInfoVo patientInfoVo;

    private OnMultiOrganizationListener onSelectOrganizationListener;
    private OnLocationDistanceListener onLocationDistanceListener;
    private OnPayListener onPayListener;
    private OnSelectPatientListener onSelectPatientListener;
    private OnCloseModuleListener onCloseModuleListener;

    private CheckAppointConfig() {
    }

    public static CheckAppointConfig getInstance() {
        return INSTANCE;
    }

    /** Starts the module's services (its toasts) on the host application. */
    public static void init(Application app) {
        application = app;
        ToastUtil.init(app);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Only switches debug on; nothing here turns it off again.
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

    public static void setOrgInfoVo(OrganizationInfoVo vo) {
        orgInfoVo = vo;
    }

    public static OrganizationInfoVo getOrgInfo() {
        return orgInfoVo;
    }

    /** Code of the chosen hospital, null before one is chosen. */
    public static String getOrgCode() {
        return orgInfoVo == null ? null : orgInfoVo.getOrgCode();
    }

    /**
     * Replaced by the home screen each time the host's picker returns a patient.
     */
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
     * Replaces any earlier listener. The home screen reads it on open, both for the default
     * hospital and to make the title tappable.
     */
    public CheckAppointConfig setOnSelectOrganizationListener(OnMultiOrganizationListener listener) {
        onSelectOrganizationListener = listener;
        return this;
    }

    public OnLocationDistanceListener getOnLocationDistanceListener() {
        return onLocationDistanceListener;
    }

    public CheckAppointConfig setOnLocationDistanceListener(OnLocationDistanceListener listener) {
        onLocationDistanceListener = listener;
        return this;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public CheckAppointConfig setOnPayListener(OnPayListener listener) {
        onPayListener = listener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return onSelectPatientListener;
    }

    /**
     * The home screen's patient line calls this listener on every tap.
     */
    public CheckAppointConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        onSelectPatientListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return onCloseModuleListener;
    }

    /**
     * Called from the home screen's onDestroy, if set, only when that screen is finishing.
     */
    public CheckAppointConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        onCloseModuleListener = listener;
        return this;
    }
}
