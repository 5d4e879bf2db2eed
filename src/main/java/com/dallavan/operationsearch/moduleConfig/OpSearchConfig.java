package com.dallavan.operationsearch.moduleConfig;

import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;

/**
 * Settings of the operation-search module, given by the host app before it opens the module:
 * the service address and sign-in token, the kind of host, the chosen hospital and patient, and the host's hospital
 * picker.
 */
public class OpSearchConfig {
    private static final OpSearchConfig INSTANCE = new OpSearchConfig();
    private static String baseUrl;
    private static TypeOfUser typeOfUser = TypeOfUser.JKCS;
    private static String token;
    private static OrganizationInfoVo orgInfoVo;
    private static PatientInfoVo patientInfoVo;

    private OnMultiOrganizationListener onSelectOrganizationListener;

    private OpSearchConfig() {
    }

    public static OpSearchConfig getInstance() {
        return INSTANCE;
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

    public static void setPatientInfoVo(PatientInfoVo vo) {
        patientInfoVo = vo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return patientInfoVo;
    }

    public OnMultiOrganizationListener getOnSelectOrganizationListener() {
        return onSelectOrganizationListener;
    }

    public OpSearchConfig setOnSelectOrganizationListener(OnMultiOrganizationListener listener) {
        onSelectOrganizationListener = listener;
        return this;
    }
}
