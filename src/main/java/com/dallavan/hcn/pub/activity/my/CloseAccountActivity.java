/*
 * Runs a three-step account-closing flow in one container view. Step one is shown first, step two
 * replaces it when step one calls back, and step three replaces that, carrying the reason string
 * step two built. When step three reports success, a modal dialog asks for confirmation.
 * Confirming runs a background task that sends this device's uuid to the server's online-status
 * service. On a success status, a separate thread logs out of the app server and the Hyphenate
 * chat client, then sends a logout broadcast, clears application info and opens the login screen.
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps two and three cast their host activity to their listener interfaces in onAttach. This
 * activity must implement those interfaces or that cast throws ClassCastException.
 */
public class CloseAccountActivity extends BaseActivity implements CloseAccountStepOneFragment.CloseAccountStepOneNextClickListener, CloseAccountStepTwoFragment.CloseAccountStepTwoNextClickListener, CloseAccountStepThreeFragment.CloseAccountSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);

        findView();
        setClick();

        initFragment();
    }

    private void initFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        CloseAccountStepOneFragment fragment = new CloseAccountStepOneFragment();
        Bundle bundle = new Bundle();
        // Step one gets an empty string under "key", as step two does below; only step three gets
        // real data.
        bundle.putSerializable("key", "");
        fragment.setArguments(bundle);
        // replace swaps out whatever fragment fills main_container, and no addToBackStack call is
        // made. So earlier steps are not kept on the fragment back stack.
        mFragmentTransaction.replace(R.id.main_container, fragment);

        // commitAllowingStateLoss lets the swap go through even after onSaveInstanceState, at the
        // cost that it may not survive a state restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void setClick() {

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("注销账户");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * This no-argument overload answers a listener other than step two's, whose interface declares
     * only nextStep(String). Java picks between the two by argument count.
     */
    @Override
    public void nextStep() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        CloseAccountStepTwoFragment fragment = new CloseAccountStepTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", "");
        fragment.setArguments(bundle);
        mFragmentTransaction.replace(R.id.main_container, fragment);

        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void nextStep(String reason) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

        CloseAccountStepThreeFragment fragment = new CloseAccountStepThreeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("reason", reason);
        fragment.setArguments(bundle);
        mFragmentTransaction.replace(R.id.main_container, fragment);

        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onSuccess() {
        showDialog();
    }

    /**
     * The dialog width is 85% of the screen width, with multiplication done before division so
     * integer math keeps precision. For example, 1080 px * 85 / 100 = 918 px. Touching outside is
     * disabled, so the confirm button is the path shown that continues the flow.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(baseContext, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_close_account, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(viewDialog, layoutParams);

        TextView tv_confirm = (TextView) viewDialog.findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the task starts, so the task's loading dialog
                // shows on its own.
                dialog.dismiss();
                //修改服务器上状态为离线
                GetDeviceStatesTask mGetDeviceStatesTask = new GetDeviceStatesTask();
                mGetDeviceStatesTask.execute();
            }
        });

        dialog.show();
    }

    /**
     * Sends this device's online-status update rather than fetching states. Its result decides
     * whether the logout sequence runs.
     */
    private class GetDeviceStatesTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The device uuid is the only positional argument sent to hcn.device
            // updateOnlineStatus.
            DeviceVo deviceVo = DeviceUtil.getDeviceInfo(AppApplication.getAppContext());
            list.add(deviceVo.uuid);
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "hcn.device", "updateOnlineStatus", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // A null result gives a generic failure toast. A status other than 1 shows the
            // result's own message. Only status 1 goes on to log out.
            if (result != null) {
                if (result.statue == 1) {
                    // onPostExecute runs on the main thread, so the server logout and chat logout
                    // are started on a plain background thread instead.
                    new Thread() {
                        @Override
                        public void run() {
                            // The return value of the server logout is ignored, and the chat
                            // logout runs whatever it returns.
                            HttpApi2.logout(NullModel.class, "logon/logout");
                            // 退出环信服务器
                            EMClient.getInstance().logout(false, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    Log.e("EMClient", "环信退出成功");
                                    Intent intent = new Intent();
                                    // Any receiver registered for this action string can react to
                                    // the logout.
                                    intent.setAction("com.dallavan.hcn.pub.logout.action");
                                    sendBroadcast(intent);

                                    // Application info is cleared before the login screen starts,
                                    // so that screen starts without the old session data.
                                    application.clearInfo();

                                    Intent loginIntent = new Intent(CloseAccountActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.e("EMClient", "环信退出失败: " + code + " " + message);
                                    // The account is already closed, so the local logout continues.
                                    onSuccess();
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }
                            });
                        }
                    }.start();
                } else {
                    //未成功获得数据
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
