/*
 * Final step of account closing: it shows the phone number formatted by CommonUtil.getPhoneStr,
 * requests an SMS code and submits code plus reason. The get-code button runs CheckTask, which
 * disables the button and, on success, starts a 60-second countdown shown on it. The submit button
 * rejects an empty code, then runs SubmitTask. When the server returns status 1 and data true,
 * SubmitTask calls the host's onSuccess. The host is cast to the listener in onAttach, and the
 * timer is cancelled when the view is destroyed.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CloseAccountStepThreeFragment extends BaseFragment {

    private TextView userMobile, btnGetCode;
    private EditText etCode;
    private TextView submitBtn;
    String reason;
    /**
     * Created in initView and shared by three callers: CheckTask starts it, while resetCheckcard
     * and onDestroyView cancel it.
     */
    private CountDownTimer countDownTimer;
    CloseAccountSuccessListener mListener;

    public interface CloseAccountSuccessListener {
        void onSuccess();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // CloseAccountSuccessListener.
        mListener = (CloseAccountSuccessListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_three, container, false);
        initView();
        // initView must run first, because showDefaultData and initClick both use the views it
        // looks up.
        showDefaultData();
        initClick();
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops pending ticks from writing into the button of a destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void showDefaultData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If no arguments were set, reason stays null and SubmitTask sends null.
            reason = arguments.getString("reason");
        }
        userMobile.setText(CommonUtil.getPhoneStr(AppApplication.phone));
    }


    private void initClick() {
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckTask task = new CheckTask();
                task.execute();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String trim = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showShort("验证码不能为空");
                    return;
                }

                SubmitTask task = new SubmitTask(trim, reason);
                task.execute();
            }
        });
    }

    private void initView() {
        userMobile = (TextView) mainView.findViewById(R.id.user_mobile);
        btnGetCode = (TextView) mainView.findViewById(R.id.btn_get_code);
        etCode = (EditText) mainView.findViewById(R.id.et_code);
        submitBtn = (TextView) mainView.findViewById(R.id.submit_btn);
        // A 1 ms interval ticks as often as the timer allows. The label is computed from
        // millisUntilFinished, and adding 15 rounds values up to 15 ms short of a whole second up
        // to it. For example, 59990 → (59990+15)/1000 = 60, shown as "60S"; 985 → 1, shown as
        // "1S"; 984 → "0S".
        countDownTimer = new CountDownTimer(60000L, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText((millisUntilFinished + 15L) / 1000L + "S");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
    }

    /**
     * 获取验证码
     */
    private class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled through the countdown. Only resetCheckcard re-enables it,
            // after a failure or when the countdown finishes.
            btnGetCode.setEnabled(false);
            btnGetCode.setText("获取中...");
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // getIdentifyingCode takes positional arguments: two fixed strings, the phone number,
            // then "cancellation".
            list.add("hcn.hlbe");
            list.add("patient");
            list.add(AppApplication.phone);
            list.add("cancellation");
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    // Only the colour changes here. The submit handler does not check it, so
                    // submitting works whether or not a code was sent.
                    submitBtn.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                    showToast("已成功发送短信");
                } else {
                    result.showToast(baseContext);
                    resetCheckcard();
                }
            } else {
                // A null result also resets the button so the user can request a code again.
                showToast("请检查你的手机号");
                resetCheckcard();
            }
        }
    }


    /**
     * 提交验证码和原因注销账户
     */
    private class SubmitTask extends AsyncTask<Void, Object, ResultModel<Boolean>> {

        private String code;
        private String reason;

        public SubmitTask(String code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(AppApplication.phone);
            list.add(code);
            list.add(reason);
            return HttpApi2.parserData(Boolean.class, "*.jsonRequest", "hcn.register", "cancellation", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    // The null check prevents an unboxing NullPointerException. A null or false
                    // result both show the failure toast.
                    if (result.data != null && result.data) {
                        showToast("注销成功");
                        // The host reacts by showing its confirmation dialog.
                        mListener.onSuccess();
                    } else {
                        showToast("注销失败");
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("注销失败");
            }
        }
    }

    /**
     * Also called from the timer's onFinish, where cancelling an already finished timer is
     * harmless.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btnGetCode.setText("获取验证码");
        btnGetCode.setEnabled(true);
    }
}
