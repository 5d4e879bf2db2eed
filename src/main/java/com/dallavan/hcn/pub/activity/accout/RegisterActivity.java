/*
 * Collects a phone number, an SMS code and a password, checks them locally, then calls the
 * platform through HttpApi2 on an AsyncTask. The protected hooks title, smsType, submitMethod and
 * layout are what Password1Activity changes, so the same views and tasks serve both screens. The
 * code button starts CodeTask and the submit button starts SubmitTask. Both go through the single
 * task field, so starting one cancels whichever was still running. onDestroy cancels it too, so no
 * result is handled after the screen is gone.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A new account: the phone number, the SMS code sent to it and a password. On success the number
 * is kept (LoginActivity fills it in) and RESULT_OK goes back. Password1Activity resets a password
 * the same way, with its own service method and SMS purpose.
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Protected so subclasses can read them. Every layout() a subclass returns must hold these
     * ids, because findView looks them up unconditionally.
     */
    protected EditText etPhone, etCode, etPwd;
    protected TextView tvGetCode;
    /**
     * The one running request, either the code request or the submit; it is replaced each time a
     * button starts a new one.
     */
    private AsyncTask<?, ?, ?> task;

    /** The title, the SMS code's purpose and the platform's method of this screen. */
    protected String title() {
        return "注册";
    }

    protected String smsType() {
        return "register";
    }

    protected String submitMethod() {
        return "registerUser";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is read before findView so that a subclass's own layout is in place when the
        // views are looked up.
        setContentView(layout());
        findView();
    }

    protected int layout() {
        return R.layout.activity_register;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title());
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        etPhone = $(R.id.et_phone);
        etCode = $(R.id.et_code);
        etPwd = $(R.id.et_pwd);
        tvGetCode = $(R.id.tv_get_code);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isMobilPhoneNumber(etPhone.getText().toString())) {
                    showToast("手机号不符合规则，请重新输入");
                    return;
                }
                AsyncTaskUtil.cancelTask(task);
                task = new CodeTask().execute(etPhone.getText().toString());
            }
        });
        $(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString();
                if (!StringUtil.isMobilPhoneNumber(etPhone.getText().toString())) {
                    showToast("手机号不符合规则，请重新输入");
                } else if (StringUtil.isEmpty(etCode.getText().toString())) {
                    showToast("请输入验证码");
                } else if (pwd.length() < 6 || pwd.length() > 16) {
                    showToast("请输入6-16位密码");
                } else {
                    AsyncTaskUtil.cancelTask(task);
                    // Only the MD5 digest of the password is sent, as the third parameter after
                    // the phone number and the code.
                    task = new SubmitTask().execute(etPhone.getText().toString(), etCode.getText().toString(), MD5.getMD5(pwd));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /** hcn.smsService getIdentifyingCode, as LoginActivity asks it, for this screen's purpose. */
    private class CodeTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // Parameter order the service receives: the fixed "hcn.hlbe" and "patient", then the
            // phone number, then this screen's SMS purpose, e.g. "register" here or
            // "resetPassword" in Password1Activity.
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            list.add("patient");
            list.add(params[0]);
            list.add(smsType());
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // statue 1 counts as sent; any other value shows the result's own message.
            if (result.statue == 1) {
                showToast("已成功发送短信");
            } else {
                result.showToast(baseContext);
            }
        }
    }

    private class SubmitTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            list.add("patient");
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.user", submitMethod(), list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // The dialog opened in onPreExecute closes before either outcome is handled.
            closeLoadingDialog();
            if (result.statue == 1) {
                // The number is read from the field again, not taken from the task's parameters.
                LocalDataUtil.getInstance().setPhone(etPhone.getText().toString());
                setResult(RESULT_OK);
                finish();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
