/*
 * Runs a login screen that signs in with either an MD5-hashed password or an SMS code. Tapping
 * login requests READ_PHONE_STATE with code 4, and only the grant handler validates input and
 * starts LoginTask. On success, LoginTask starts GetAppInfoByDevice, which stores the profile,
 * starts GetAppDefines and submits device info on a separate thread. GetAppDefines stores the
 * module list and then either finishes with RESULT_LOGIN_OK or opens the profile screen. loginType
 * is shared by the mode toggle, validation and LoginTask. The SMS path runs through
 * CaptchaActivity (code 96), then CheckTask and a 60-second countdown.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralvomex.xlibs.utils.AnimUtil;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.AdjustSizeLinearLayout1;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.nineoldandroids.view.ViewHelper;
import com.ralvomex.mall.view.XMallDetailAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import zzj.library.PermissionRequest;

/**
 * 新的登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * 登录成功且用户具有patient角色时的返回码
     */
    public static final int RESULT_LOGIN_OK = 99;
    private EditText etUser, etPwd;
    /**
     * Set from the login response's roleId in LoginTask, and read by GetAppDefines to choose
     * between finishing this screen and opening NewMyInfoActivity.
     */
    private boolean hasPatientRole;
    /**
     * The task references are kept as fields so onDestroy can cancel them. Each new login replaces
     * the previous reference.
     */
    private LoginTask task;
    private GetAppInfoByDevice getAppInfoByDevice;
    private GetAppDefines getAppDefines;
    private TextView tvPassword, tv_register, tvLogin, tvBack;
    private CheckBox cb_ifcansee;
    private InputMethodManager imm;
    private ImageView ivUserclear, ivPwdclear;
    private boolean hasSetToken;
    private ImageView iv_logo;
    private ImageView iv_bg;
    /**
     * The login form block that the keyboard listener translates upward when the keyboard would
     * cover the login button.
     */
    LinearLayout rl_location_login;
    private View mainView;
    /**
     * findView binds this and mainView to the same R.id.mainView view, once cast for the keyboard
     * listener and once as a plain View for the touch listener.
     */
    AdjustSizeLinearLayout1 sizeRelativeLayout;
    /**
     * Stays false until the first window focus change, so size changes during the initial layout
     * trigger no animation.
     */
    private boolean isLoadDone;
    /**
     * Pixels between the bottom of the login button and the screen height. It is recomputed on
     * every delayed keyboard check.
     */
    private int moveY;

    @Override
    protected void setImmersive() {

    }

    /**
     * findView must run before setClick, because setClick attaches listeners to the views that
     * findView assigns to fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        findView();
        setClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Also creates countDownTimer, which CheckTask.onPostExecute and resetCheckcard use, so this
     * must run before any code request completes.
     */
    public void setClick() {
        tvPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this,
                        Password1Activity.class);
                startActivity(intent);
            }
        });

        etUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Shows the clear icon whenever the phone field has text and hides it when empty,
            // including after the clear button empties it.
            @Override
            public void afterTextChanged(Editable arg0) {
                // 添加清除图标
                if (etUser.getText().toString().length() == 0) {
                    ivUserclear.setVisibility(View.INVISIBLE);
                } else {
                    ivUserclear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Emptying the text fires afterTextChanged, which hides the icon. requestFocus keeps
        // typing in this field.
        ivUserclear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除手机号
                etUser.setText("");
                etUser.requestFocus();
            }
        });

        // The icon shows only while the field is focused and non-empty, so leaving the field hides
        // it even if text remains.
        etUser.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !TextUtils.isEmpty(etUser.getText().toString())) {
                    ivUserclear.setVisibility(View.VISIBLE);
                } else {
                    ivUserclear.setVisibility(View.INVISIBLE);
                }
            }
        });

        etPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !TextUtils.isEmpty(etPwd.getText().toString())) {
                    ivPwdclear.setVisibility(View.VISIBLE);
                } else {
                    ivPwdclear.setVisibility(View.INVISIBLE);
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 添加清除图标
                if (etPwd.getText().toString().length() == 0) {
                    ivPwdclear.setVisibility(View.INVISIBLE);
                } else {
                    ivPwdclear.setVisibility(View.VISIBLE);
                }
            }
        });

        ivPwdclear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除密码
                etPwd.setText("");
            }
        });

        tvLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Login does not start here. The grant result for code 4 reaches
                // permissiongrantedP through the permission proxy, and a denial calls the empty
                // permissiondeniedP, so nothing happens.
                PermissionRequest.requestPermissions(LoginActivity.this, 4, Manifest.permission.READ_PHONE_STATE);
            }
        });

        // Returning false lets the touch continue to child views after the keyboard is hidden.
        mainView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 点击屏幕的时候,隐藏出现在屏幕上的键盘
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null)
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                            .getWindowToken(),
                                    0);
                return false;
            }
        });

        addClickEffect(tv_register);
        tv_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                // Request code 100. onActivityResult treats any OK result other than 96 by
                // refilling the phone field from AppApplication.phone.
                startActivityForResult(intent, 100);
            }
        });

        // Hides the keyboard before finish so it does not stay up over the next screen.
        addClickEffect(R.id.ic_login_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeybord();
                finish();
            }
        });

        // The checked state switches between the visible-password variation and masked text.
        cb_ifcansee.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (cb_ifcansee.isChecked()) {// 选中显示密码
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // 显示明文
                } else {// 不选隐藏密码
                    etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    // 显示暗文
                }
                // Puts the cursor back at the end of the text after the input type is replaced.
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        // Moves the form up just far enough that the login button clears the keyboard, and fades
        // and shrinks the logo when the overlap is large. It restores both when the layout grows
        // again.
        sizeRelativeLayout.setSoftKeyBoardListener(new AdjustSizeLinearLayout1.SoftkeyBoardListener() {
            boolean hasAlphaAnim;
            int mH;
            int mOldh;

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Ignores size changes before the first window focus, so the startup layout does
                // not count as a keyboard.
                if (!isLoadDone) return;
                mH = h;
                mOldh = oldh;

                // Debounces rapid size changes: only the last one, 50 ms later, runs, after the
                // layout has settled enough to measure the button.
                sizeRelativeLayout.removeCallbacks(mRunnable);
                sizeRelativeLayout.postDelayed(mRunnable, 50);
            }

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    int[] locations = new int[2];
                    tvLogin.getLocationInWindow(locations);
                    // Example: screen height 1920, button top 1500 and height 120 give moveY =
                    // 1920 - 1620 = 300.
                    moveY = AppApplication.getHeightPixels() - (locations[1] + tvLogin.getHeight());
                    // A shrinking layout is treated as the keyboard appearing; a grown or
                    // unchanged one as it closing.
                    if (mH < mOldh) {
                        // Keyboard height is the shrink plus a 5dp margin. For example, old height
                        // 1800 and new height 1000 at density 3 give 800 + 15 = 815.
                        int mKeyboradHeight = mOldh - mH + DensityUtil.dip2px(mContext, 5);
                        // If the keyboard does not reach the button, nothing moves.
                        if (mKeyboradHeight < moveY) {
                            return;
                        } else {
                            // Animates only from the rest position, so repeated shrinks do not
                            // stack translations.
                            if (ViewHelper.getTranslationY(rl_location_login) == 0) {
                                // The overlap is mKeyboradHeight - moveY. Over 80dp the logo fades
                                // out fully and halves in size; over 60dp it fades to 0.3; at 60dp
                                // or less the logo is left alone. Example: 815 - 300 = 515 px,
                                // which exceeds 240 (80dp at density 3), so the logo fades fully.
                                if (mKeyboradHeight - moveY > DensityUtil.dip2px(mContext, 80)) {
                                    AnimUtil.toAlpha(iv_logo, 1, 0, 300, null).start();
                                    AnimUtil.toScale(iv_logo, 1, 0.5f, 300, null).start();
                                    hasAlphaAnim = true;
                                } else if (mKeyboradHeight - moveY > DensityUtil.dip2px(mContext, 60)) {
                                    AnimUtil.toAlpha(iv_logo, 1, 0.3f, 300, null).start();
                                    AnimUtil.toScale(iv_logo, 1, 0.5f, 300, null).start();
                                    hasAlphaAnim = true;
                                }
                                // Shifts the form up by exactly the overlap, so the button's
                                // bottom lands at the keyboard's top edge plus the margin.
                                AnimUtil.toY(rl_location_login, 0, -(mKeyboradHeight - moveY)).start();
                            }

                        }
                    } else {
                        // Restores the form only if it is currently shifted, and restores the logo
                        // only if it was animated.
                        if (ViewHelper.getTranslationY(rl_location_login) != 0) {
                            if (hasAlphaAnim) {
                                AnimUtil.toScale(iv_logo, 0.5f, 1, 300, null).start();
                                // Fades from the current alpha because the logo may sit at 0 or
                                // 0.3 depending on the earlier branch.
                                AnimUtil.toAlpha(iv_logo, ViewHelper.getAlpha(iv_logo), 1, 300, null).start();
                            }
                            AnimUtil.toY(rl_location_login, ViewHelper.getTranslationY(rl_location_login), 0).start();
                        }
                    }

                }
            };

        });

        // Toggles loginType between 1 (password) and 2 (SMS). The label names the mode that the
        // next tap switches to, and only the matching input row is visible.
        tvChangeType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginType == 1) {
                    tvChangeType.setText("用密码登录");
                    rlCode.setVisibility(View.VISIBLE);
                    rlPwd.setVisibility(View.GONE);
                    loginType = 2;
                } else {
                    tvChangeType.setText("用短信验证码登录");
                    rlCode.setVisibility(View.GONE);
                    rlPwd.setVisibility(View.VISIBLE);
                    loginType = 1;
                }
            }
        });
        // Counts down 60 seconds. CheckTask starts it only after an SMS is sent, and the button
        // stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division after adding 15 ms. For example, 59,990 ms left shows "60S" and
                // 984 ms left shows "0S".
                tvGetCode.setText((millisUntilFinished + 15) / 1000 + "S");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        // Checks that the phone is non-empty and passes StringUtil.isMobilPhoneNumber before
        // anything is requested.
        tvGetCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(etUser.getText().toString())) {
                    etUser.requestFocus();
                    showToast("手机号不能为空，请输入");
                    return;
                }
                if (!StringUtil.isMobilPhoneNumber(etUser.getText().toString())) {
                    etUser.requestFocus();
                    showToast("手机号不符合规则，请重新输入");
                    return;
                }
                // No SMS is sent here. A RESULT_OK from CaptchaActivity under code 96 makes
                // onActivityResult start CheckTask.
                Intent intent = new Intent(baseContext, CaptchaActivity.class);
                startActivityForResult(intent, 96);
            }
        });
    }

    /**
     * Shared by the timer's onFinish and CheckTask's failure branches. It stops the countdown and
     * makes the button usable again.
     */
    private void resetCheckcard() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        tvGetCode.setText("获取验证码");
        tvGetCode.setEnabled(true);
    }

    /**
     * Once set, isLoadDone is never cleared, so every later size change reaches the keyboard
     * listener.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isLoadDone = true;
    }

    @PermissionGranted(17)
    public void permissiongranted() {
    }

    @PermissionDenied(17)
    public void permissiondenied() {
    }

    /**
     * Runs only after the proxy reports the code-4 grant. The trimmed account must be at least 11
     * characters; this length is the only format check here.
     */
    @PermissionGranted(4)
    public void permissiongrantedP() {
        DeviceUtil.getInitDeviceInfo(this);
        String account;
        if (StringUtil.isEmpty(etUser.getText().toString())) {
            etUser.requestFocus();
            Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
            return;
        } else {
            account = etUser.getText().toString().trim();
            if (account.length() < 11) {
                etUser.requestFocus();
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The second required field depends on loginType: the password for 1, the SMS code for 2.
        if (loginType == 1) {
            if (StringUtils.isEmpty(etPwd.getText().toString())) {
                etPwd.requestFocus();
                showToast("请输入密码");
                return;
            }
        } else {
            if (StringUtils.isEmpty(etCode.getText().toString())) {
                etCode.requestFocus();
                showToast("请输入验证码");
                return;
            }
        }

        MobclickAgent.onEvent(mContext, "login");
        // Each tap that passes validation creates a new task. Only the latest one is referenced
        // for cancellation in onDestroy.
        task = new LoginTask();
        if (loginType == 1) {
            // The password is sent as its MD5 hash, while an SMS code is sent as typed. Both
            // arrive in LoginTask as name[1].
            task.execute(etUser.getText().toString(), MD5.getMD5(etPwd.getText().toString()));
        } else {
            task.execute(etUser.getText().toString(), etCode.getText().toString());
        }
    }

    @PermissionDenied(4)
    public void permissiondeniedP() {
    }

    /**
     * Binds every view that setClick and the tasks use. It also prefills the phone from
     * AppApplication.phone, if set, and moves focus to the password field.
     */
    @Override
    public void findView() {
        rl_location_login = (LinearLayout) findViewById(R.id.rl_location_login);
        sizeRelativeLayout = (AdjustSizeLinearLayout1) findViewById(R.id.mainView);
        etUser = (EditText) findViewById(R.id.et_user);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        ivUserclear = (ImageView) findViewById(R.id.iv_userclear);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ivPwdclear = (ImageView) findViewById(R.id.iv_pwdclear);
        tvPassword = (TextView) findViewById(R.id.tv_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        mainView = findViewById(R.id.mainView);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tvBack = (TextView) findViewById(R.id.tv_back);
        cb_ifcansee = (CheckBox) findViewById(R.id.cb_ifcansee);
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (!StringUtil.isEmpty(AppApplication.phone)) {
            etUser.setText(AppApplication.phone);
            etPwd.requestFocus();
        }
        tvChangeType = (TextView) findViewById(R.id.tv_change_type);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        rlCode = (RelativeLayout) findViewById(R.id.rl_code);
        rlPwd = (RelativeLayout) findViewById(R.id.rl_secret);
    }

    /**
     * Runs on a plain background thread started by GetAppInfoByDevice. It reads
     * AppApplication.loginUserVo.userId, so it is started only after a successful login response.
     */
    public void submitDeviceInfo() {
        List<Object> pa = new ArrayList<>();
        DeviceVo deviceVo = DeviceUtil.getDeviceInfo(AppApplication.getAppContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppApplication.loginUserVo.userId);
        params.put("roleId", "patient");
        params.put("jpushRegId", JPushInterface.getRegistrationID(AppApplication.getAppContext()));
        params.put("manufacturer", deviceVo.manufacturer);
        params.put("model", deviceVo.model);
        params.put("platform", deviceVo.platform);
        params.put("version", deviceVo.version);
        params.put("uuid", deviceVo.uuid);
        params.put("imei", deviceVo.imei);
        params.put("operator", deviceVo.operator);
        params.put("network", deviceVo.network);
        params.put("appVersion", AppInfoUtil.getVersionName(AppApplication.getAppContext()));

        // The whole map is sent as the single element of the argument list. The returned result is
        // not read.
        pa.add(params);
        HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.device", "submitDevice", pa);
    }

    /**
     * Cancels all four tasks and the countdown so none of their callbacks update this screen after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消异步task
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getAppInfoByDevice);
        AsyncTaskUtil.cancelTask(getAppDefines);
        AsyncTaskUtil.cancelTask(checkTask);
        if (countDownTimer != null)
            countDownTimer.cancel();
        imm.hideSoftInputFromWindow(etPwd.getWindowToken(), 0);
    }

    /**
     * Pairs with onPause to report the screen's session to the analytics library.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Hands the result to PermissionRequest, which routes it through the permission proxy to the
     * annotated granted and denied methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        zzj.library.PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 异步登录
     */
    class LoginTask extends AsyncTask<String, Object, ResultModel<LoginUserVo>> {

        /**
         * The loading dialog opened here stays up after a successful login and is closed by
         * GetAppInfoByDevice; every failure branch in onPostExecute closes it itself.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected ResultModel doInBackground(String... name) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("tenantId", "hcn.hlbe");
            params.put("loginName", name[0]);
            params.put("rid", "patient");
            params.put("forAccessToken", true);
            if (loginType == 1) {
                params.put("pwd", name[1]);
            } else {
                params.put("identifyingCode", name[1]);
            }
            // Sent as the string "1" or "2".
            params.put("loginType", loginType + "");
            return HttpApi2.login(LoginUserVo.class, "login", params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(ResultModel result) {
            // statue 1 with non-null data is the only success path. A null result, a success
            // without data, or any other status closes the dialog and shows a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        LocalDataUtil.getInstance().setPhone(etUser.getText().toString());
                        LoginUserVo loginUserVo = (LoginUserVo) result.data;
                        LocalDataUtil.getInstance().setLoginUserVo(loginUserVo);
                        TPreferences.getInstance().setBooleanData("LOGIN", true);
                        // A roleId containing "patient" decides later whether GetAppDefines
                        // finishes this screen with RESULT_LOGIN_OK.
                        hasPatientRole = loginUserVo.roleId.contains("patient");
                        getAppInfoByDevice = new GetAppInfoByDevice();
                        getAppInfoByDevice.execute();
                    } else {
                        closeLoadingDialog();
                        Toast.makeText(LoginActivity.this, "请检查你输入的值是否正确", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    closeLoadingDialog();
                    result.showToast(LoginActivity.this);
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(getApplicationContext(), "请检查你输入的值是否正确", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Loads the signed-in user's profile, properties and cards. It closes the login dialog before
     * checking the result, so the dialog closes whatever the outcome.
     */
    class GetAppInfoByDevice extends AsyncTask<Void, Object, ResultModel<DeviceVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DeviceVo> doInBackground(Void... voids) {
            return HttpApi2.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
        }

        @Override
        protected void onPostExecute(ResultModel<DeviceVo> result) {
            // A null result closes the dialog and shows nothing else.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    UserInfoVo userInfoVo = result.data.user;
                    PropertiesVo propertiesVo = result.data.properties;
                    LocalDataUtil.getInstance().setUserInfo(userInfoVo);
                    LocalDataUtil.getInstance().setProperties(propertiesVo);
                    // Cards are stored only when the list is non-empty; otherwise the previously
                    // stored list is left as it is.
                    if (result.data.cards != null && result.data.cards.size() > 0) {
                        LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                    }
                    getAppDefines = new GetAppDefines();
                    getAppDefines.execute();
                    // Device submission runs on its own thread in parallel with GetAppDefines, and
                    // neither waits for the other.
                    new Thread() {
                        @Override
                        public void run() {
                            submitDeviceInfo();
                        }
                    }.start();
                } else if (result.statue == -6) {
                    Toast.makeText(mContext, "您的登录会话已失效，请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "获取个人信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Fetches the user's module list and then finishes the login flow. Because doInBackground
     * returns an empty list on any exception or non-200 code, the navigation in onPostExecute runs
     * even when the fetch fails.
     */
    class GetAppDefines extends AsyncTask<Void, Object, List<ModuleVo>> {
        @Override
        protected List<ModuleVo> doInBackground(Void... voids) {

            List<ModuleVo> moduleVoList = new ArrayList<>();
            // Uses loginUserVo.id (not userId) as the urt parameter, with deep=1 and a fixed
            // platform value.
            String url = "logon/myApps?urt=" + AppApplication.loginUserVo.id + "&deep=1&platform=2097152";
            LogUtil.i("url:" + url);
            try {
                String responseJson = HttpApi2.get(url, null, null).responseJson;
                JSONObject ob = new JSONObject(responseJson);
                // A 200 code with a null body keeps the empty list.
                if (HttpApi2.getCode(ob) == 200 && !ob.isNull("body")) {
                    moduleVoList = JSON.parseArray(ob.getString("body"), ModuleVo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return moduleVoList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ModuleVo> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                LocalDataUtil.getInstance().setModuleVoList(result);
            }
            // An empty result does not overwrite stored modules. Patients get two login broadcasts
            // and RESULT_LOGIN_OK, and this screen closes.
            if (hasPatientRole) {
                sendBroadcast(new Intent("com.dallavan.hcn.pub.login.action"));
                sendBroadcast(new Intent(XMallDetailAct.ACTION_LOGIN));
                setResult(RESULT_LOGIN_OK);
                finish();
            } else {
                // Users without the patient role are sent to the profile screen, and this activity
                // stays open underneath.
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Only RESULT_OK results are handled: 96 means the captcha passed, and any other code, such as
     * 100 from registration, refills the phone field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Cancels a still-running CheckTask before starting a new one, so only one code
            // request is in flight.
            if (requestCode == 96) {
                AsyncTaskUtil.cancelTask(checkTask);
                checkTask = new CheckTask();
                checkTask.execute(etUser.getText().toString());
            } else {
                if (!StringUtil.isEmpty(AppApplication.phone)) {
                    etUser.setText(AppApplication.phone);
                    etPwd.requestFocus();
                }
            }
        }
    }

    /**
     * Set only from onActivityResult and cancelled in onDestroy.
     */
    private CheckTask checkTask;

    /**
     * 获取验证码
     */
    private class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {

        /**
         * Disables the button during the request so it cannot be tapped again until success (via
         * the countdown) or failure (via resetCheckcard).
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvGetCode.setEnabled(false);
            tvGetCode.setText("获取中...");
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // Arguments go positionally: tenant, role, the phone number from the field, and the
            // purpose "login".
            list.add("hcn.hlbe");
            list.add("patient");
            list.add(params[0]);
            list.add("login");
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // On success the button stays disabled and the countdown takes over the label
                    // until onFinish resets it.
                    countDownTimer.start();
                    showToast("已成功发送短信");
                } else {
                    // A failure shows the server's message and re-enables the button at once, with
                    // no countdown.
                    result.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                showToast("请检查你的手机号");
                resetCheckcard();
            }
        }
    }

    private CountDownTimer countDownTimer;

    private RelativeLayout rlPwd, rlCode;

    private TextView tvChangeType, tvGetCode;

    private EditText etCode;

    private int loginType = 1;//登录验证方式（1-密码，2-短信）
}
