/*
 * Entry point a host app uses to open this module's screens for a given user. registApi stores the
 * app id and key in static fields and must run first. Every other public method calls
 * validateParams, which throws an AijkApiException until both are set and also rejects a user
 * missing id card, mobile, name or sex. Each opener copies the same user details plus the stored
 * id and key into Intent extras and starts an activity. openGasstationIndex also caches the user
 * as an UpdateBean, barcodeLogin adds the scanned code, and openBarcodeCapture finds its screen by
 * class name at runtime.
 */
package com.ralvomex.gasstation.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvomex.loginlib.LoginActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.UpdateBean;

public class AijkApi {

    /**
     * Shared by all callers for the life of the process; they are set only by registApi and read
     * by validateParams and each opener.
     */
    private static String mSecretId;
    private static String mSecretKey;

    /**
     * Codes carried by AijkApiException: 500 for bad caller input, -1 for a missing app id or key,
     * and 9001 when the capture screen cannot be found or started.
     */
    public final static String PARAMS_ERROR_CODE = "500";
    public final static String INVALID_APP_ERROR_CODE = "-1";
    public final static String OTHER_ERROR_CODE = "9001";

    public final static String BROADCAST_PARAMS_INCOMPLETE = "aijk_params_incomplete";
    public final static String BROADCAST_LOGIN_SUCCESS = "aijk_login_success";
    public final static String BROADCAST_LOGIN_CANCEL = "aijk_login_cancel";
    public final static String BROADCAST_LOGIN_FAILED = "aijk_login_failed";

    public final static String ERROR_MESSAGE_KEY = "error_message";

    /**
     * 注册调用api的应用
     *
     * @param id  分配给调用方的应用id
     * @param key 分配给调用方的应用key
     */
    public static void registApi(String id, String key) throws AijkApiException {
        // Both checks run before either field is written, so a failed call leaves any earlier
        // registration in place.
        if (TextUtils.isEmpty(id)) {
            throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
        }
        if (TextUtils.isEmpty(key)) {
            throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
        }
        mSecretId = id;
        mSecretKey = key;
    }

    /**
     * 打开智能评估首页
     *
     * @param context --上下文
     * @param user    --用户信息
     * @throws AijkApiException
     */
    public static void openGasstationIndex(Context context, UserBean user) throws
            AijkApiException {
        // validateParams never returns false: it either returns true or throws, so this branch
        // runs whenever the call does not throw.
        if (validateParams(user)) {
            //参数合法，拼接数据，跳转到评估首页
            // the index and the module's screens (charts, weekly report) read the person from the
            // cache, as AijkApi2 sets it; the id card is cardType "1", as 首页 maps certificate type 01
            UpdateBean person = new UpdateBean();
            person.name = user.getName();
            person.sex = user.getSex();
            person.birthday = user.getBirthday();
            person.cardType = "1";
            person.cardNo = user.getIdcard();
            person.mobile = user.getMobile();
            CacheManager.getInstance().setUpdateBean(person);
            // The extras repeat the user details for the activity. sex is passed from getSexValue,
            // while the cached bean above holds getSex.
            Intent intent = new Intent(context, DetectingGridActivity.class);
            intent.putExtra("avatar", user.getAvatar());
            intent.putExtra("birthday", user.getBirthday());
            intent.putExtra("idcard", user.getIdcard());
            intent.putExtra("mobile", user.getMobile());
            intent.putExtra("sex", user.getSexValue());
            intent.putExtra("title", user.getName());
            intent.putExtra("secret_id", mSecretId);
            intent.putExtra("secret_key", mSecretKey);
            context.startActivity(intent);
        }
    }


    /**
     * 登录-直接登录
     *
     * @param context -- 上下文
     * @param user    -- 用户信息
     * @param code    -- 二维码内容
     * @throws AijkApiException
     */
    public static void barcodeLogin(Context context, UserBean user, String code)
        throws AijkApiException {
        if (validateParams(user)) {
            // The code is checked only after the app and user, so a call where both are missing
            // reports the app or user error first.
            if (TextUtils.isEmpty(code)) {
                throw new AijkApiException(PARAMS_ERROR_CODE, "二维码内容不能为空");
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("avatar", user.getAvatar());
                intent.putExtra("birthday", user.getBirthday());
                intent.putExtra("idcard", user.getIdcard());
                intent.putExtra("mobile", user.getMobile());
                intent.putExtra("sex", user.getSexValue());
                intent.putExtra("title", user.getName());
                intent.putExtra("secret_id", mSecretId);
                intent.putExtra("secret_key", mSecretKey);
                // identify carries the scanned text, and the other extras use the same keys as
                // openGasstationIndex.
                intent.putExtra("identify", code);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 登录-打开二维码capture页
     *
     * @param context -- 上下文
     * @param user    -- 用户信息
     * @throws AijkApiException
     */
    public static void openBarcodeCapture(Context context, UserBean user) throws
                                                                             AijkApiException {
        if (validateParams(user)) {
            Class<?> captureActivityClass;
            try {
                // The class is looked up by name at runtime, so it need only be present when this
                // method is called; its absence becomes error 9001 with the cause attached.
                captureActivityClass = Class.forName(
                        "com.ralvomex.barcode.zxing.BaseCaptureActivity");
            } catch (ClassNotFoundException e) {
                throw new AijkApiException(OTHER_ERROR_CODE, "请导入BarcodeLib架包", e);
            }
            Intent intent = new Intent(context, captureActivityClass);
            intent.putExtra("avatar", user.getAvatar());
            intent.putExtra("birthday", user.getBirthday());
            intent.putExtra("idcard", user.getIdcard());
            intent.putExtra("mobile", user.getMobile());
            intent.putExtra("sex", user.getSexValue());
            intent.putExtra("title", user.getName());
            intent.putExtra("secret_id", mSecretId);
            intent.putExtra("secret_key", mSecretKey);
            try {
                // Any exception from startActivity, such as ActivityNotFoundException when the
                // activity is not declared in the manifest, is rethrown as error 9001 with the
                // cause attached.
                context.startActivity(intent);
            } catch (Exception e) {
                throw new AijkApiException(OTHER_ERROR_CODE,
                        "请先将com.aijk.barcode.zxing.BaseCaptureActivity配置到AndroidManifest"
                                + ".xml中", e);
            }
        }
    }

    /**
     * 校验参数合法性
     *
     * @param userBean 用户信息实体，如果userBean为null，则参数不合法
     * @return 参数合法时返回true，不合法时抛出异常
     */
    private static boolean validateParams(UserBean userBean) throws AijkApiException {
        // Checks run in a fixed order, and the first failure is thrown: app id, app key, null
        // user, then id card, mobile, name and sex. Avatar and birthday are not checked and may be
        // empty.
        if (TextUtils.isEmpty(mSecretId)) {
            throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用id不能为空");
        }
        if (TextUtils.isEmpty(mSecretKey)) {
            throw new AijkApiException(INVALID_APP_ERROR_CODE, "应用key不能为空");
        }
        if (null == userBean) {
            throw new AijkApiException(PARAMS_ERROR_CODE, "用户信息不能为空");
        }
        if (TextUtils.isEmpty(userBean.getIdcard())) {
            throw new AijkApiException(PARAMS_ERROR_CODE, "用户身份证信息不能为空");
        }
        if (TextUtils.isEmpty(userBean.getMobile())) {
            throw new AijkApiException(PARAMS_ERROR_CODE, "用户手机号不能为空");
        }
        if (TextUtils.isEmpty(userBean.getName())) {
            throw new AijkApiException(PARAMS_ERROR_CODE, "用户姓名不能为空");
        }
        if (TextUtils.isEmpty(userBean.getSex())) {
            throw new AijkApiException(PARAMS_ERROR_CODE, "用户性别不能为空");
        }
        return true;
    }
}
