/*
 * Holds the host app's settings for the module in one shared instance that the screens read when
 * they build requests and open the host's pickers. The host fills it through chained setters, each
 * storing its argument as given and returning the same instance. Nothing is checked, so every
 * field stays null, false or 0 until it is set. The screens read the hospital code and name for
 * their requests and look up the address listener when the user picks a delivery address, so those
 * must be set before the matching screen runs.
 */
package com.dallavan.blfy;

import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnPayListener;
import com.dallavan.blfy.listener.OnPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultCallback;
import com.dallavan.blfy.listener.OnQueryPayResultListener;
import com.dallavan.blfy.listener.OnQueryPayTypeCallback;
import com.dallavan.blfy.listener.OnQueryPayTypeListener;
import com.dallavan.blfy.listener.OnSelectAddressCallBack;
import com.dallavan.blfy.listener.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.listener.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnUploadPicListener;

import com.dallavan.blfy.model.BlfyPatientVo;

/**
 * Settings of the medical-record copy module, given by the host app: the kind of host, the
 * service address and sign-in, the chosen hospital and default patient, the help pages, and the
 * host's pickers, upload, payment and sign-out listeners with the callbacks of the running
 * requests.
 */
public class BlfyConfig {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static final BlfyConfig INSTANCE = new BlfyConfig();

    private ProjectType projectType;
    private boolean debug;
    private String httpUrl;
    private String commonQuestionPath;
    private String costInstructionPath;
    private String packageName;
    /**
     * The token and sn are held as plain strings and change only when the host calls their setters
     * again.
     */
    private String token;
    private String sn;
    private String moduleId;
    /**
     * Sent as the hospitalCode parameter when the application list, the hospital's bill rule and a
     * new application are requested.
     */
    private String hospitalCode;
    /**
     * Sent with a submitted application alongside the hospital code.
     */
    private String hospitalName;
    /**
     * Kept as the reference passed in, so later changes to that object show through here.
     */
    private BlfyPatientVo defaultPatient;
    /**
     * Stays 0 until set, which matches neither of the values listed on the getter.
     */
    private int payPlatform;
    /**
     * Host hooks: each listener is stored as given and read back by the screen that needs it, and
     * null means the host gave none.
     */
    private OnSelectHospListener onSelectHospListener;
    private OnChangePatientListener onChangePatientListener;
    /**
     * Looked up each time the delivery address row is tapped on the submit step; if it is still
     * null at that point, the tap throws a RuntimeException.
     */
    private OnChangeAddressListener onChangeAddressListener;
    private OnUploadPicListener onUploadPicListener;
    private OnQueryPayTypeListener onQueryPayTypeListener;
    private OnPayListener onPayListener;
    private OnQueryPayResultListener onQueryPayResultListener;
    private OnBlfyDestroyListener onBlfyDestroyListener;
    private OnLoginOutListener onLoginOutListener;
    /**
     * The callback fields are single slots, so setting one replaces whatever was held before.
     */
    private OnSelectAddressCallBack onSelectAddressCallBack;
    private OnUploadPicCallback onUploadPicCallback;
    private OnQueryPayTypeCallback onQueryPayTypeCallback;
    private OnPayResultCallback onPayResultCallback;
    private OnQueryPayResultCallback onQueryPayResultCallback;

    /**
     * Private, so getInstance is the only way to reach the settings.
     */
    private BlfyConfig() {
    }

    public static BlfyConfig getInstance() {
        return INSTANCE;
    }

    /** The kind of host app. */
    public ProjectType getProjectType() {
        return projectType;
    }

    /**
     * Every setter returns this, so a host can write getInstance().setHttpUrl(url).setToken(token)
     * as one chain.
     */
    public BlfyConfig setProjectType(ProjectType projectType) {
        this.projectType = projectType;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public BlfyConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Base address of the module's requests. */
    public String getHttpUrl() {
        return httpUrl;
    }

    public BlfyConfig setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
        return this;
    }

    public String getCommonQuestionPath() {
        return commonQuestionPath;
    }

    public BlfyConfig setCommonQuestionPath(String commonQuestionPath) {
        this.commonQuestionPath = commonQuestionPath;
        return this;
    }

    public String getCostInstructionPath() {
        return costInstructionPath;
    }

    public BlfyConfig setCostInstructionPath(String costInstructionPath) {
        this.costInstructionPath = costInstructionPath;
        return this;
    }

    /** The host app's package, for its file provider. */
    public String getPackageName() {
        return packageName;
    }

    public BlfyConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getToken() {
        return token;
    }

    public BlfyConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public BlfyConfig setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getModuleId() {
        return moduleId;
    }

    public BlfyConfig setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public BlfyConfig setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
        return this;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public BlfyConfig setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
        return this;
    }

    public BlfyPatientVo getDefaultPatient() {
        return defaultPatient;
    }

    public BlfyConfig setDefaultPatient(BlfyPatientVo defaultPatient) {
        this.defaultPatient = defaultPatient;
        return this;
    }

    /** 1 the platform's own payment, 2 the payment SDK. */
    public int getPayPlatform() {
        return payPlatform;
    }

    public BlfyConfig setPayPlatform(int payPlatform) {
        this.payPlatform = payPlatform;
        return this;
    }

    public OnSelectHospListener getOnSelectHospListener() {
        return onSelectHospListener;
    }

    /**
     * Passing null removes the hook, and the getter then returns null.
     */
    public BlfyConfig setOnSelectHospListener(OnSelectHospListener onSelectHospListener) {
        this.onSelectHospListener = onSelectHospListener;
        return this;
    }

    public OnChangePatientListener getOnChangePatientListener() {
        return onChangePatientListener;
    }

    public BlfyConfig setOnChangePatientListener(OnChangePatientListener onChangePatientListener) {
        this.onChangePatientListener = onChangePatientListener;
        return this;
    }

    public OnChangeAddressListener getOnChangeAddressListener() {
        return onChangeAddressListener;
    }

    public BlfyConfig setOnChangeAddressListener(OnChangeAddressListener onChangeAddressListener) {
        this.onChangeAddressListener = onChangeAddressListener;
        return this;
    }

    public OnUploadPicListener getOnUploadPicListener() {
        return onUploadPicListener;
    }

    public BlfyConfig setOnUploadPicListener(OnUploadPicListener onUploadPicListener) {
        this.onUploadPicListener = onUploadPicListener;
        return this;
    }

    public OnQueryPayTypeListener getOnQueryPayTypeListener() {
        return onQueryPayTypeListener;
    }

    public BlfyConfig setOnQueryPayTypeListener(OnQueryPayTypeListener onQueryPayTypeListener) {
        this.onQueryPayTypeListener = onQueryPayTypeListener;
        return this;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public BlfyConfig setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
        return this;
    }

    public OnQueryPayResultListener getOnQueryPayResultListener() {
        return onQueryPayResultListener;
    }

    public BlfyConfig setOnQueryPayResultListener(OnQueryPayResultListener onQueryPayResultListener) {
        this.onQueryPayResultListener = onQueryPayResultListener;
        return this;
    }

    public OnBlfyDestroyListener getOnBlfyDestroyListener() {
        return onBlfyDestroyListener;
    }

    public BlfyConfig setOnBlfyDestroyListener(OnBlfyDestroyListener onBlfyDestroyListener) {
        this.onBlfyDestroyListener = onBlfyDestroyListener;
        return this;
    }

    public OnLoginOutListener getOnLoginOutListener() {
        return onLoginOutListener;
    }

    public BlfyConfig setOnLoginOutListener(OnLoginOutListener onLoginOutListener) {
        this.onLoginOutListener = onLoginOutListener;
        return this;
    }

    public OnSelectAddressCallBack getOnSelectAddressCallBack() {
        return onSelectAddressCallBack;
    }

    public BlfyConfig setOnSelectAddressCallBack(OnSelectAddressCallBack onSelectAddressCallBack) {
        this.onSelectAddressCallBack = onSelectAddressCallBack;
        return this;
    }

    public OnUploadPicCallback getOnUploadPicCallback() {
        return onUploadPicCallback;
    }

    public BlfyConfig setOnUploadPicCallback(OnUploadPicCallback onUploadPicCallback) {
        this.onUploadPicCallback = onUploadPicCallback;
        return this;
    }

    public OnQueryPayTypeCallback getOnQueryPayTypeCallback() {
        return onQueryPayTypeCallback;
    }

    public BlfyConfig setOnQueryPayTypeCallback(OnQueryPayTypeCallback onQueryPayTypeCallback) {
        this.onQueryPayTypeCallback = onQueryPayTypeCallback;
        return this;
    }

    public OnPayResultCallback getOnPayResultCallback() {
        return onPayResultCallback;
    }

    public BlfyConfig setOnPayResultCallback(OnPayResultCallback onPayResultCallback) {
        this.onPayResultCallback = onPayResultCallback;
        return this;
    }

    public OnQueryPayResultCallback getOnQueryPayResultCallback() {
        return onQueryPayResultCallback;
    }

    public BlfyConfig setOnQueryPayResultCallback(OnQueryPayResultCallback onQueryPayResultCallback) {
        this.onQueryPayResultCallback = onQueryPayResultCallback;
        return this;
    }

    /** JKCS: the platform's app, whose requests go through its gateway (*.jsonRequest). */
    public enum ProjectType {
        /**
         * The enum has two values, and the field holding it is null until setProjectType is
         * called.
         */
        JKCS, HWLYY
    }
}
