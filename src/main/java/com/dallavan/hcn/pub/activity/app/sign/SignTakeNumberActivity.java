/*
 * Shows the signed-in user's registration records at one hospital and lets them check in and take
 * a queue number, either directly, after paying, or by scanning a QR code. On create it takes the
 * most recent hospital from visit history, or opens the hospital picker if there is none, and asks
 * for a single location fix. The location listener starts PMSelectHospitalTask, which refreshes
 * the hospital record with distance data and then starts SignTakeNumberAsyncTask to load the
 * records. That load runs judgeDistance and showTakenumberList, which set canTakeNum, needPay,
 * canPay and the adapter flags from the hospital's service properties. A hospital-change broadcast
 * and a local payment-success broadcast lead back into a reload or into TakeNumberAsyncTask, and
 * mSelectSignOrderList carries the chosen record through the dialog, scan and payment steps.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.adapter.sign.SignTakeNumberAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.qdqh.activity.GhdActivity;
import com.dallavan.hcn.pub.qdqh.util.QdqhPayUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到 取号页面
 */
public class SignTakeNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key passed to LocalDataUtil.setDefaultHospital each time a hospital is chosen by broadcast
     * or by location lookup.
     */
    public static String sType = "SignTakeNumberActivity";
    /**
     * Service id and method that SignTakeNumberAsyncTask sends to HttpApi2 to fetch the
     * registration record list.
     */
    private String service_id = "hcr.takeTicket";
    private String service_method = "regRecordList";
    /**
     * orgId of the last hospital accepted by the broadcast receiver. It starts empty, so the first
     * broadcast with a non-null orgId differs from it and triggers a load, while later broadcasts
     * for the same org are ignored.
     */
    private String lastOrgId = "";
    private SignTakeNumberAdapter signTakeNumberAdapter;
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    private MyLocationListenner myListener;
    private ImageView iv_back, iv_refresh;
    private ListView lv_listView;
    private RelativeLayout rl_hos_name, rl_no_data;
    /**
     * Refresh-icon spinner. It is non-null only while spinning, which lets roateAnim refuse to
     * start a second one. stopRefresh clears it.
     */
    private ObjectAnimator anim;
    private TextView tv_hospital_name, tv_out_distance;
    private Dialog dialog;
    /**
     * Record the user last acted on through scan, sign or detail. The scan tasks,
     * TakeNumberAsyncTask's success path and the payment receiver read it after the user has left
     * this screen and come back, so it must be set before any of those run.
     */
    private SignOrderListVo mSelectSignOrderList;
    /**
     * Both are recomputed by judgeDistance after every non-empty load. canTakeNum gates the
     * check-in confirm button, and needPay decides whether the record's payStatus is consulted.
     */
    private boolean needPay, canTakeNum;
    /**
     * Request codes that onActivityResult uses to tell the scanner result apart from the return
     * from SignRegisterListActivity.
     */
    private int REQUEST_SCAN = 1;
    private int REQUEST_REGISTERLIST = 2;
    /**
     * Hospital in use. It stays null until visit history, the location lookup or the broadcast
     * supplies one. The loading and verifying tasks dereference it, so they are only started once
     * it is set.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private List<SignOrderListVo> mSignOrderListVo;
    private SignTakeNumberAsyncTask signTakeNumberAsyncTask;
    private PMSelectHospitalTask pmSelectHospitalTask;
    /**
     * Reset to true by showTakenumberList on each load and set to false when the property with
     * code "010701" has effectiveFlag "0". It is checked only after a scanned QR code has been
     * validated.
     */
    private boolean canPay = true;//是否可以点击缴费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signtakenumber);
        // Views are looked up before initData, because its offline branch hides lv_listView and
        // shows rl_no_data.
        findView();
        initIDListener();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // From Android 13 a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        // Payment-success events arrive through the process-local LocalBroadcastManager, not
        // through the system receiver registered above.
        initBroadcastReceiver();
    }

    private void initIDListener() {
        rl_hos_name = (RelativeLayout) findViewById(R.id.rl_hos_name);
        rl_hos_name.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_listView = (ListView) findViewById(R.id.lv_listview);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_out_distance = (TextView) findViewById(R.id.tv_out_distance);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
    }

    @Override
    public void findView() {
    }

    /**
     * Offline, it shows the empty state and a toast and starts no location request, so nothing
     * loads. Online, it uses the first entry of visit history as a provisional hospital, or opens
     * the picker when the history is empty. In both cases it starts location, so
     * PMSelectHospitalTask can still pick a hospital when none is stored. myListener is created
     * first because initLocation registers it.
     */
    private void initData() {
        if (CommonUtil.isNetworkAvailable(this)) {
            List<PMSelectHospitalVo> hasvisitHo = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
            myListener = new MyLocationListenner();
            if (!StringUtils.isEmpty(hasvisitHo)) {
                pmSelectHospitalVo = hasvisitHo.get(0);
            } else {
                Intent mIntent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                mIntent.putExtra("type", "0107");
                startActivity(mIntent);
            }
            initLocation();
        } else {
            lv_listView.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            Toast.makeText(baseContext, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires pmSelectHospitalVo to be non-null. If a list is already shown, the adapter gets the
     * new name and redraws as well.
     */
    private void setHospitalName() {
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        if (signTakeNumberAdapter != null) {
            signTakeNumberAdapter.setOrgName(pmSelectHospitalVo.fullName);
            signTakeNumberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The 1000 ms scan span would deliver repeated fixes, but MyLocationListenner stops the client
     * after the first one, so each start yields one hospital lookup.
     */
    @Override
    public void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        option.setProdName("通过GPS定位我当前的位置");
        option.disableCache(true);// 禁止启用缓存定位
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Spins the view from 0 to 720 degrees every 1000 ms, which is two full turns per second,
     * repeating until stopRefresh ends it. A call made while a spin is active does nothing.
     */
    private void roateAnim(View view) {
        if (anim != null) {
            return;
        }
        anim = ObjectAnimator.ofFloat(view, "rotation", 0F, 720F);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Ends the spinner only if it is actually running, then clears anim so the next refresh can
     * start a fresh one. It is called from SignTakeNumberAsyncTask.onPostExecute on the main
     * thread.
     */
    public void stopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_hos_name:
                Intent mIntent = new Intent(this, NewPMSelectHospitalActivity.class);
                mIntent.putExtra("type", "0107");
                startActivity(mIntent);
                break;
            case R.id.iv_refresh:
                MobclickAgent.onEvent(baseContext, "signInRefresh");
                // An in-flight list load is cancelled before a new one starts, so an older
                // response cannot overwrite a newer one. With no hospital yet, only a toast is
                // shown and the spinner stays still.
                AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
                if (pmSelectHospitalVo != null) {
                    signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                    signTakeNumberAsyncTask.execute();
                    roateAnim(iv_refresh);
                } else {
                    Toast.makeText(this, "网络异常...", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rounds a coordinate to at most two decimals with "#.##" and re-parses it. For example,
     * 120.123456 becomes "120.12", 120.1 stays "120.1", and 120.0 formats as "120", which parses
     * back and prints as "120.0".
     */
    private String parseDouble2String(double num) {
        DecimalFormat df = new DecimalFormat("#.##");
        String strnum = df.format(num);
        num = Double.parseDouble(strnum);
        return String.valueOf(num);
    }

    /**
     * Starts from "cannot take number, must pay", so a hospital without service properties never
     * allows check-in. The threshold is the data of the last property with code "010702", or 0 if
     * there is none. Check-in is allowed when pmSelectHospitalVo.distance is at or below it: with
     * a threshold of 500, a distance of 320 passes and 650 fails. Non-numeric threshold data
     * throws NumberFormatException.
     */
    private void judgeDistance() {
        canTakeNum = false;
        needPay = true;
        if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            double needDistace = 0;
            for (int j = 0; j < pmSelectHospitalVo.servicePropertys.size(); j++) {
                if (pmSelectHospitalVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
                    needDistace = Double.parseDouble(pmSelectHospitalVo.servicePropertys.get(j).exPropertyData);
                }
            }

            double myDistance = pmSelectHospitalVo.distance;
            if (myDistance <= needDistace) {
                canTakeNum = true;
            } else {
                canTakeNum = false;
            }

            // needPay comes from the data of the last property with code "010701": "0" clears it,
            // while "1", any other value, or no such property leaves it true.
            String isNeedPay = null;
            for (int i = 0; i < pmSelectHospitalVo.servicePropertys.size(); i++) {
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010701")) {
                    isNeedPay = pmSelectHospitalVo.servicePropertys.get(i).exPropertyData;
                }
            }
            if ("0".equals(isNeedPay)){//不需要支付
                needPay = false;
            }else if ("1".equals(isNeedPay)){//需要支付
                needPay = true;
            }else{
                needPay = true;//都不是则默认需要支付
            }
        }

    }

    /**
     * Derives the two adapter flags from the effectiveFlag of the property with code "010703". "0"
     * sets flagDis to false, and flagPre is false when the "010702" threshold is 1000 or more
     * (which also shows tv_out_distance), otherwise true. "1" gives flagDis true and flagPre
     * false, any other value gives both false, and with no such property both stay true. For
     * example, effectiveFlag "0" with a threshold of 1500 gives both false and shows the distance
     * notice.
     */
    private void showTakenumberList() {
        boolean flagDis = true;
        boolean flagPre = true;
        canPay = true;
        if (pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            for (int i = 0; i < pmSelectHospitalVo.servicePropertys.size(); i++) {
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010703")) {
                    if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                        double needDistace = 0;
                        for (int j = 0; j < pmSelectHospitalVo.servicePropertys.size(); j++) {
                            if (pmSelectHospitalVo.servicePropertys.get(j).exPropertyCode.equals("010702")) {
                                needDistace = Double.parseDouble(pmSelectHospitalVo.servicePropertys.get(j).exPropertyData);
                            }
                        }
                        if (needDistace >= 1000) {
                            flagDis = false;
                            flagPre = false;
                            tv_out_distance.setVisibility(View.VISIBLE);
                        } else {
                            flagDis = false;
                            flagPre = true;
                        }
                    } else if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("1")) {
                        flagDis = true;
                        flagPre = false;
                    } else {
                        flagDis = false;
                        flagPre = false;
                    }
                }
                if (pmSelectHospitalVo.servicePropertys.get(i).exPropertyCode.equals("010701")) {
                    if (pmSelectHospitalVo.servicePropertys.get(i).effectiveFlag.equals("0")) {
                        canPay = false;
                    }
                }
            }
        }

        // A new adapter is built on every successful load and replaces the previous one in the
        // list view.
        signTakeNumberAdapter = new SignTakeNumberAdapter(SignTakeNumberActivity.this, mSignOrderListVo, flagDis, flagPre);
        signTakeNumberAdapter.setOrgName(pmSelectHospitalVo.fullName);
        lv_listView.setAdapter(signTakeNumberAdapter);
        signTakeNumberAdapter.setStartActivityForResultListener(new SignTakeNumberAdapter.StartActivityForResultListener() {
            @Override
            public void scan(SignOrderListVo signOrderListVo) {
                MobclickAgent.onEvent(baseContext, "signInScan");
                mSelectSignOrderList = signOrderListVo;
                Intent intent = new Intent(SignTakeNumberActivity.this, CaptureActivity.class);
                intent.putExtra("title", "扫一扫");
                intent.putExtra("type", "03");//签到取号的标志
                startActivityForResult(intent, REQUEST_SCAN);
            }

            @Override
            public void sign(final SignOrderListVo signOrderListVo) {
                mSelectSignOrderList = signOrderListVo;
                MobclickAgent.onEvent(baseContext, "signInBtn");
                dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                View view = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                dialog.setContentView(view);
                dialog.show();
                TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
                Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                tv_department.setText(signOrderListVo.regDeptName);
                tv_name.setText(signOrderListVo.doctorName);
                // 时间格式: yyyy-MM-dd HH:mm:ss
                String[] stringDTS = signOrderListVo.startDt.split(" ");
                String[] stringYMDS = stringDTS[0].split("-");
                String[] stringTS = stringDTS[1].split(":");

                String[] stringDTE = signOrderListVo.endDt.split(" ");
                stringDTE[0].split("-");
                String[] stringTE = stringDTE[1].split(":");
                tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "signInSure");
                        dialog.cancel();
                        // Too far away gives only a toast. If payment is not needed, the number is
                        // taken at once. If payment is needed, payStatus "2" starts the payment
                        // flow with the order number and orgId, and any other status, including
                        // "1" and null, takes the number directly. After a successful payment,
                        // paySuccessBroadcastReceiver takes the number for the record stored
                        // above.
                        if (canTakeNum) {
                            if (needPay) {
                                String payStatus = signOrderListVo.payStatus;
                                if ("1".equals(payStatus)) {
                                    TakeNumberAsyncTask takeNumberAsyncTask;
                                    takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                    takeNumberAsyncTask.execute();
                                } else if ("2".equals(payStatus)) {
                                    QdqhPayUtil.paymentBudget(SignTakeNumberActivity.this, signOrderListVo.hisOrderNumber, pmSelectHospitalVo.orgId);
                                } else {
                                    TakeNumberAsyncTask takeNumberAsyncTask;
                                    takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                    takeNumberAsyncTask.execute();
                                }
                            } else {
                                TakeNumberAsyncTask takeNumberAsyncTask;
                                takeNumberAsyncTask = new TakeNumberAsyncTask(signOrderListVo.hisOrderNumber);
                                takeNumberAsyncTask.execute();
                            }
                        } else {
                            ToastUtils.showMessage(SignTakeNumberActivity.this, "你当前的位置距离医院过远，无法签到取号");
                        }
                    }
                });
            }

            @Override
            public void detail(SignOrderListVo signOrderListVo) {
                MobclickAgent.onEvent(baseContext, "signInDetail");
                signOrderListVo.orgId = pmSelectHospitalVo.orgId;
                Intent intent = new Intent(SignTakeNumberActivity.this, GhdActivity.class);
                intent.putExtra("vo", signOrderListVo);
                intent.putExtra("hospitalName", pmSelectHospitalVo.fullName);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A usable scan must contain "param="; the code sent for validation is the text after it,
        // up to any second "param=". For example, "x?param=abc" sends "abc". A result ending in
        // "param=" splits into one piece, because Java drops trailing empty strings, and gets the
        // format toast.
        if (requestCode == REQUEST_SCAN && data != null) {
            String result = data.getStringExtra("result");
            if (!result.contains("param=")) {
                Toast.makeText(SignTakeNumberActivity.this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result != null && result.split("param=").length > 1) {
                result = result.split("param=")[1];
                LogUtil.d("ASDF", result);
                PMVerifyBarcodeTask pmVerifyBarcodeTask = new PMVerifyBarcodeTask();
                pmVerifyBarcodeTask.execute(result);
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "扫描的二维码格式不正确", Toast.LENGTH_SHORT).show();
            }
        }
        // Coming back from SignRegisterListActivity always reloads the list, whatever the result
        // code.
        if (requestCode == REQUEST_REGISTERLIST) {
            signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
            signTakeNumberAsyncTask.execute();
        }
    }

    /**
     * Receives a hospital chosen on another screen. A new orgId updates the title, is saved as the
     * default and triggers a reload, while a repeat of the last orgId is ignored. Hospitals set by
     * the location lookup do not update lastOrgId.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId != null && !lastOrgId.equals(pmSelectHospitalVo.orgId)) {
                    lastOrgId = pmSelectHospitalVo.orgId;
                    setHospitalName();
                    LocalDataUtil.getInstance().setDefaultHospital(sType, pmSelectHospitalVo);
                    signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                    signTakeNumberAsyncTask.execute();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and cancels the list and hospital tasks. Both receivers are
        // unregistered and nulled, so a second pass would not unregister them again.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        AsyncTaskUtil.cancelTask(signTakeNumberAsyncTask);
        AsyncTaskUtil.cancelTask(pmSelectHospitalTask);
        if (paySuccessBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paySuccessBroadcastReceiver);
            paySuccessBroadcastReceiver = null;
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("qdqh_pay_successs");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // process reach the payment receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(paySuccessBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end analytics are paired in onResume and onPause, named after this
        // screen.
        MobclickAgent.onPageStart("SignTakeNumberActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SignTakeNumberActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * 监听定位监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix closes the loading dialog, stores the location and starts the hospital lookup,
         * then stops the client so only one lookup runs per start.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            closeLoadingDialog();
            bdLocation = location;
            pmSelectHospitalTask = new PMSelectHospitalTask();
            pmSelectHospitalTask.execute();
            //停止定位服务
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            LogUtil.i("city" + poiLocation.getCity() + "citycode:" + poiLocation.getCityCode());
        }
    }

    /**
     * Sends the orgId and the order number given to the constructor as a single map. On success it
     * opens GhdActivity with mSelectSignOrderList rather than anything built from that order
     * number, so the selected record must already be set.
     */
    class TakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<Void>> {

        private String hisOrderNumber;

        public TakeNumberAsyncTask(String hisOrderNumber) {
            this.hisOrderNumber = hisOrderNumber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<Void> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", pmSelectHospitalVo.orgId);
            map.put("hisOrderNumber", hisOrderNumber);
            list.add(map);
            return HttpApi2.parserData(Void.class, "*.jsonRequest", "hcr.takeTicket", "takeTicketWithoutPay", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Void> result) {
            if (result.statue == 1) {
                Intent intent = new Intent(SignTakeNumberActivity.this, GhdActivity.class);
                mSelectSignOrderList.orgId = pmSelectHospitalVo.orgId;
                intent.putExtra("vo", mSelectSignOrderList);
                intent.putExtra("hospitalName", pmSelectHospitalVo.fullName);
                startActivity(intent);
            } else {
                ToastUtils.showMessage(SignTakeNumberActivity.this, "取号失败");
            }
        }
    }

    /**
     * Validates the scanned code together with the current orgId. On success it shows the same
     * confirmation dialog as sign, built from mSelectSignOrderList but with deptName instead of
     * regDeptName. This happens only when canPay allows it, and confirming starts
     * PMVerifySignTakeNumberTask.
     */
    class PMVerifyBarcodeTask extends AsyncTask<String, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(pmSelectHospitalVo.orgId);
            list.add(params[0]);
            return HttpApi2.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "validateQrCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> mainResultModel) {
            if (mainResultModel.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "二维码通过验证", Toast.LENGTH_SHORT).show();
                if (canPay) {
                    dialog = new Dialog(SignTakeNumberActivity.this, R.style.dialog_fullscreen);
                    View view = LayoutInflater.from(SignTakeNumberActivity.this).inflate(R.layout.dialog_pm_signtakenumber, null);
                    dialog.setContentView(view);
                    dialog.show();
                    TextView tv_department = (TextView) view.findViewById(R.id.tv_department);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    TextView tv_appointtime = (TextView) view.findViewById(R.id.tv_appointtime);
                    Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                    Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
                    tv_department.setText(mSelectSignOrderList.deptName);
                    tv_name.setText(mSelectSignOrderList.doctorName);
                    // 时间格式: yyyy-MM-dd HH:mm:ss
                    String[] stringDTS = mSelectSignOrderList.startDt.split(" ");
                    String[] stringYMDS = stringDTS[0].split("-");
                    String[] stringTS = stringDTS[1].split(":");

                    String[] stringDTE = mSelectSignOrderList.endDt.split(" ");
                    stringDTE[0].split("-");
                    String[] stringTE = stringDTE[1].split(":");
                    tv_appointtime.setText(stringYMDS[1] + "-" + stringYMDS[2] + " " + stringTS[0] + ":" + stringTS[1] + "-" + stringTE[0] + ":" + stringTE[1]);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(SignTakeNumberActivity.this, "扫描取号失败", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PMVerifySignTakeNumberTask pmVerifySignTakeNumberTask = new PMVerifySignTakeNumberTask();
                            pmVerifySignTakeNumberTask.execute();
                            dialog.cancel();
                        }
                    });
                }else{
                    Toast.makeText(SignTakeNumberActivity.this, "您选择的医院暂不支持缴费", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "二维码未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    class PMVerifySignTakeNumberTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds one map holding orgId, patientId and regRecordId, plus a feeRecords list with one
         * map of feeTypeCode and feeNo, all taken from mSelectSignOrderList.
         */
        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            List<Object> listP = new ArrayList<Object>();
            List<Object> listC = new ArrayList<Object>();
            Map<String, Object> mapParamsP = new HashMap<>();
            Map<String, String> mapParamsC = new HashMap<>();
            mapParamsP.put("orgId", pmSelectHospitalVo.orgId);
            mapParamsP.put("patientId", mSelectSignOrderList.patientId);
            mapParamsP.put("regRecordId", mSelectSignOrderList.regRecordId);
            mapParamsC.put("feeTypeCode", mSelectSignOrderList.feeTypeCode);
            mapParamsC.put("feeNo", mSelectSignOrderList.feeNo);
            listC.add(mapParamsC);
            mapParamsP.put("feeRecords", listC);
            listP.add(mapParamsP);
            return HttpApi2.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.takeTicket", "takeTicketWithoutPay", listP);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> mainResultModel) {
            // On success it opens SignRegisterListActivity for result. Its return arrives in
            // onActivityResult with REQUEST_REGISTERLIST and reloads the list.
            if (mainResultModel.statue == 1) {
                Toast.makeText(SignTakeNumberActivity.this, "扫描通过验证", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SignTakeNumberActivity.this, SignRegisterListActivity.class);
                mSelectSignOrderList.orgId = pmSelectHospitalVo.orgId;
                intent.putExtra("vo", mSelectSignOrderList);
                startActivityForResult(intent, REQUEST_REGISTERLIST);
            } else {
                Toast.makeText(SignTakeNumberActivity.this, "未通过验证", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    class PMSelectHospitalTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends fixed query arguments plus longitude and latitude rounded by parseDouble2String,
         * and gets back a list of hospitals.
         */
        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.hlbe");
            list.add("0107");
            list.add(parseDouble2String(bdLocation.getLongitude()));
            list.add(parseDouble2String(bdLocation.getLatitude()));
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> mainResultModel) {
            closeLoadingDialog();
            if (mainResultModel.statue == 1 && mainResultModel.list != null && mainResultModel.list.size() > 0) {
                List<PMSelectHospitalVo> pmSelectHospitalVos = mainResultModel.list;
                // A known hospital is swapped for the returned entry with the same fullName, which
                // carries the distance that judgeDistance compares. If no entry matches, the old
                // record is kept. With no hospital yet, the first returned entry is used.
                if (pmSelectHospitalVo != null) {
                    for (int i = 0; i < pmSelectHospitalVos.size(); i++) {
                        if (pmSelectHospitalVo.fullName.equals(pmSelectHospitalVos.get(i).fullName)) {
                            pmSelectHospitalVo = pmSelectHospitalVos.get(i);
                            break;
                        }
                    }
                } else {
                    pmSelectHospitalVo = pmSelectHospitalVos.get(0);
                }
                LocalDataUtil.getInstance().setDefaultHospital(sType, pmSelectHospitalVo);
            }
            // This runs even when the lookup failed, so a hospital taken from history still gets
            // its list loaded.
            if (pmSelectHospitalVo != null) {
                signTakeNumberAsyncTask = new SignTakeNumberAsyncTask();
                signTakeNumberAsyncTask.execute();
                setHospitalName();
            }
        }
    }

    class SignTakeNumberAsyncTask extends AsyncTask<Void, Void, ResultModel<List<SignOrderListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isFinishing();
        }

        /**
         * Sends the orgId and, only when a user is signed in, the user's mpiId.
         */
        @Override
        protected ResultModel<List<SignOrderListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(pmSelectHospitalVo.orgId);
            if (AppApplication.userInfoVo != null) {
                list.add(AppApplication.userInfoVo.mpiId);
            }
            return HttpApi2.parserArray(SignOrderListVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<SignOrderListVo>> mainResultModel) {
            // A successful non-empty result recomputes the distance and payment rules and rebuilds
            // the list. A failure with a message shows it as a toast, while an empty success shows
            // the empty state silently. The spinner is stopped in every case.
            if (mainResultModel.statue == 1 && mainResultModel.list != null && mainResultModel.list.size() > 0) {
                mSignOrderListVo = mainResultModel.list;
                judgeDistance();
                showTakenumberList();
                lv_listView.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
            } else {
                if (mainResultModel.statue != 1 && mainResultModel.message != null) {
                    mainResultModel.showToast(SignTakeNumberActivity.this);
                }
                lv_listView.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
            closeLoadingDialog();
            stopRefresh();
        }
    }

    /**
     * After a payment succeeds, this takes a number for the last selected record. With no record
     * selected, the task is given a null order number.
     */
    private BroadcastReceiver paySuccessBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("qdqh_pay_successs".equals(intent.getAction())) {
                String hisOrderNumber = mSelectSignOrderList != null ? mSelectSignOrderList.hisOrderNumber : null;
                TakeNumberAsyncTask takeNumberAsyncTask = new TakeNumberAsyncTask(hisOrderNumber);
                takeNumberAsyncTask.execute();
            }
        }
    };
}
