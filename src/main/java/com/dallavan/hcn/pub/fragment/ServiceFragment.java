/*
 * Builds the service tab: tiles that open tool and service activities, and two rolling headline
 * boxes for health news and health activities, refreshed by pulling down. findView must run before
 * any load task finishes, because each task's onPostExecute writes into views and refresh_layout
 * that findView looks up. The health-check tile first fetches the user's indicator limits, stores
 * them through StandardValueUtils, then opens the health station. The contact tile fetches or
 * reuses a hotline list, shows it in a dialog, and requests CALL_PHONE with code 5. The permission
 * library sends that result back to permissiongranted or permissiondenied, which read the shared
 * phoneNo and callPhone state.
 */
package com.dallavan.hcn.pub.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.ApiUtils;
import com.ralvomex.ylibs.utils.ViewUtil;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.service.CloudMedicineInsuranceActivity;
import com.dallavan.hcn.pub.activity.service.DiabetesActivity;
import com.dallavan.hcn.pub.activity.service.HealthActivity;
import com.dallavan.hcn.pub.activity.service.SymptomActivity;
import com.dallavan.hcn.pub.activity.service.body.BodyTestMainActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.CalculateActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.tools.VaccineAddressActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.adapter.DataSetAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServiceCallVo;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.VerticalRollingTextView;
import com.dallavan.hcn.pub.view.RealtimeImageView;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * Click gating, permission callbacks and dialogs cast getActivity() to MainTabActivity, so this
 * fragment only works inside that activity.
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_bmi;
    private ImageView iv_symptom;
    private ImageView iv_sexy;
    private RealtimeImageView iv_contect_service;
    /**
     * The row last tapped in the hotline dialog. Its tag is later read as the Integer index into
     * phoneNo once the permission is granted.
     */
    private View callPhone;
    /**
     * Set only in call(), and only with a non-empty list. Once set, the contact tile skips the
     * network and opens the dialog straight away.
     */
    private List<String> phoneNo;
    private ImageView iv_pregment_check;
    private ImageView iv_children_check;
    private ImageView iv_china_medicine;
    private ImageView iv_health_all;
    private ImageView iv_health_check;
    private ImageView iv_point;
    private RelativeLayout rl_friend_circle;
    private RelativeLayout rl_medical_insurance;
    private RelativeLayout rl_healthy_news;
    private RelativeLayout rl_healthy_activities;
    private RelativeLayout iv_find_doctor;
    private ImageView iv_born_bed;
    /**
     * Replaced only when a fetch succeeds with at least one item. An empty or failed fetch leaves
     * the previous list here.
     */
    ArrayList<HealthyActivitiesVo> healthyActivitieslist;
    ArrayList<HealthyNewsVo> healthyNewslist;
    VerticalRollingTextView tv_healthactivitie;
    VerticalRollingTextView tv_healthnew;
    TextView tv_healthactivitie_none;
    TextView tv_healthnew_none;
    /**
     * These task references exist so onDestroy can cancel them. Each new run overwrites its
     * reference, so only the newest task of each kind can be cancelled.
     */
    GetHealthyDataTask getHealthyDataTask;
    SwipeRefreshLayout refresh_layout;
    GetNewsListTask newsTask;
    GetActivitiesListTask activitiesTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container. mainView is the root that findView and the tasks search.
        mainView = inflater.inflate(R.layout.fragment_service2, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up only after the activity exists. The tasks started later write into
        // them, so this order matters.
        findView();
    }

    @Override
    protected void setImmerse() {

    }

    @Override
    protected void startFirstLoad() {
        super.startFirstLoad();
        // Reuses initData, the same method pull-to-refresh calls, so first load and refresh fetch
        // the same two lists.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending indicator and list requests when the fragment goes away.
        AsyncTaskUtil.cancelTask(getHealthyDataTask);
        AsyncTaskUtil.cancelTask(newsTask);
        AsyncTaskUtil.cancelTask(activitiesTask);
    }

    public void findView() {
        // 沉浸式顶部bar处理
        if (ApiUtils.isKitKat()) {
            // Pads the top bar down by the status-bar height when ApiUtils.isKitKat() is true, so
            // the content sits below the status bar.
            $(R.id.topView).setPadding(0, ViewUtil.getStateBarHeight(mContext), 0, 0);
        }
        if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.telephone != null) {
            String phones[] = AppApplication.propertiesVo.telephone.split(",");
            if (phones[0] != null && !phones[0].equals("")) {

            }
        }
        iv_find_doctor = (RelativeLayout) mainView.findViewById(R.id.iv_find_doctor);
        iv_find_doctor.setOnClickListener(this);
        iv_born_bed = (ImageView) mainView.findViewById(R.id.iv_born_bed);
        iv_born_bed.setOnClickListener(this);
        iv_point = (ImageView) mainView.findViewById(R.id.iv_point);
        iv_point.setOnClickListener(this);
        iv_symptom = (ImageView) mainView.findViewById(R.id.iv_symptom);
        iv_symptom.setOnClickListener(this);
        iv_china_medicine = (ImageView) mainView.findViewById(R.id.iv_china_medicine);
        iv_china_medicine.setOnClickListener(this);
        iv_health_all = (ImageView) mainView.findViewById(R.id.iv_health_all);
        iv_health_all.setOnClickListener(this);
        iv_health_check = (ImageView) mainView.findViewById(R.id.iv_health_check);
        iv_health_check.setOnClickListener(this);
        iv_children_check = (ImageView) mainView.findViewById(R.id.iv_children_check);
        iv_children_check.setOnClickListener(this);
        iv_pregment_check = (ImageView) mainView.findViewById(R.id.iv_pregment_check);
        iv_pregment_check.setOnClickListener(this);
        iv_bmi = (ImageView) mainView.findViewById(R.id.iv_bmi);
        iv_bmi.setOnClickListener(this);
        iv_sexy = (ImageView) mainView.findViewById(R.id.iv_sexy);
        iv_sexy.setOnClickListener(this);

        //联系服务
        iv_contect_service = (RealtimeImageView) mainView.findViewById(R.id.iv_contect_service);
        // If phoneNo is already cached, the dialog opens at once. Otherwise GetServiceInfoTask
        // fetches the number, and its onPostExecute calls call(), which fills the cache for later
        // taps.
        iv_contect_service.setOnClick(new RealtimeImageView.Onclick() {
            @Override
            public void onclick() {
                MobclickAgent.onEvent(baseContext, "serviceHealthCall");
                if (!StringUtils.isEmpty(phoneNo)) {
                    call(phoneNo);
                } else {
                    GetServiceInfoTask mGetServiceInfoTask = new GetServiceInfoTask();
                    mGetServiceInfoTask.execute();
                }
            }
        });

        rl_friend_circle = (RelativeLayout) mainView.findViewById(R.id.rl_friend_circle);
        rl_healthy_news = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_news);
        rl_healthy_activities = (RelativeLayout) mainView.findViewById(R.id.rl_healthy_activities);
        rl_medical_insurance = (RelativeLayout) mainView.findViewById(R.id.rl_medical_insurance);
        rl_friend_circle.setOnClickListener(this);
        rl_healthy_news.setOnClickListener(this);
        rl_healthy_activities.setOnClickListener(this);
        rl_medical_insurance.setOnClickListener(this);

        tv_healthactivitie = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthactivitie);
        tv_healthnew = (VerticalRollingTextView) mainView.findViewById(R.id.tv_healthnew);
        tv_healthactivitie_none = (TextView) mainView.findViewById(R.id.tv_healthactivitie_none);
        tv_healthnew_none = (TextView) mainView.findViewById(R.id.tv_healthnew_none);

        refresh_layout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.actionbar_bg);
        // The spinner starts at 50dp and ends at 100dp; with a density factor of 3 that is 150px
        // and 300px. The true flag makes the indicator scale in as it appears.
        int dp50 = DensityUtil.dip2px(mContext, 50);
        refresh_layout.setProgressViewOffset(true, dp50, dp50 * 2);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each list task switches the spinner off in its onPostExecute, so whichever of
                // the two finishes first ends the refresh animation.
                initData();
            }
        });
    }

    private void initData() {
        // 加载远程数据
        // 健康活动
        activitiesTask = new GetActivitiesListTask();
        // Activities and news are independent requests, and neither reads the other's result.
        // Started with execute(), they share AsyncTask's default serial executor.
        activitiesTask.execute();
        // 健康资讯
        newsTask = new GetNewsListTask();
        newsTask.execute();
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Tiles are gated differently: isLogin only, profile only (mpiId present), both, or
        // neither. A failed profile check shows MainTabActivity's perfect-info dialog for the
        // tapped view.
        switch (v.getId()) {
            case R.id.iv_born_bed://我要住院
                if (isLogin(v)) {
                    IntentHelper.openClass(baseContext, BornBedFindActivity.class);
                }
                break;
            case R.id.iv_find_doctor://找医生
                if (isLogin(v)) {
                    // hasCompleteInfoM checks the profile again, logs the Umeng event and starts
                    // FindDoctorActivity with AppApplication.isArea as the type extra.
                    hasCompleteInfoM("doctorFindEasy", FindDoctorActivity.class, null);
                }
                break;
            case R.id.iv_health_check:// 健康监测
                // Uses the application-level hasCompleteInfo, not this fragment's own method. The
                // health station opens only from GetHealthyDataTask's onPostExecute, after the
                // limits are stored.
                if (AppApplication.hasCompleteInfo()) {
                    getHealthyDataTask = new GetHealthyDataTask();
                    getHealthyDataTask.execute();
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                }
                break;
            case R.id.rl_friend_circle: // 糖友圈
                if (isLogin(v)) {
                    intent = new Intent(baseContext, DiabetesActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_healthy_news: //健康资讯
                MobclickAgent.onEvent(mContext, "kHealthInfoJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                // The news and activities tiles both open HealthyNewsActivity. Only the key1 extra
                // tells them apart: 701 here, 702 for the activities tile.
                intent.putExtra("key1", 701);
                startActivity(intent);
                break;
            case R.id.rl_healthy_activities: //健康活动
                MobclickAgent.onEvent(mContext, "kHealthActivitiesJMKey");
                intent = new Intent(baseContext, HealthyNewsActivity.class);
                intent.putExtra("key1", 702);
                startActivity(intent);
                break;
            case R.id.rl_medical_insurance: //云就医及医保
                // Uses the fragment's own hasCompleteInfo, which needs a loaded user with a
                // non-empty mpiId.
                if (hasCompleteInfo()) {
                    intent = new Intent(baseContext, CloudMedicineInsuranceActivity.class);
                    startActivity(intent);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                }
                break;
            case R.id.iv_point://疫苗站点
                MobclickAgent.onEvent(baseContext, "toolsVaccineAddress");
                Intent intentV = new Intent(baseContext, VaccineAddressActivity.class);
                startActivity(intentV);
                break;
            case R.id.iv_china_medicine://中医体质
                if (isLogin(v)) {
                    if (hasCompleteInfo()) {
                        MobclickAgent.onEvent(baseContext, "servicePhysique");
                        intent = new Intent(baseContext, BodyTestMainActivity.class);
                        startActivity(intent);
                    } else {
                        ((MainTabActivity) getActivity()).showPerfectInfoDialog(v);
                    }
                }
                break;
            case R.id.iv_health_all://健康百科
                if (isLogin(v)) {
                    MobclickAgent.onEvent(baseContext, "encyclopedia");
                    intent = new Intent(baseContext, HealthActivity.class);
                    // Started through baseContext rather than the fragment's startActivity, unlike
                    // the other tiles.
                    baseContext.startActivity(intent);
                }
                break;
            case R.id.iv_sexy://安心期运动
                intent = new Intent(baseContext, CalculateActivity.class);
                // Four tiles share CalculateActivity and differ only by the type extra: 4 here, 2
                // for iv_pregment_check, 5 for iv_children_check, 3 for iv_bmi.
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.iv_pregment_check://准妈妈测试
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.iv_children_check://宝宝体重检测
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.iv_bmi://BMI值
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.iv_symptom://症状自查
                MobclickAgent.onEvent(baseContext, "selfExamination");
                intent = new Intent(baseContext, SymptomActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开健康监测
     */
    private void openHealthStation() {
        // Builds an UpdateBean from the logged-in user's fields. Any exception while doing so,
        // such as a null userInfoVo, certificate or dob, is caught by the outer handler, which
        // shows the "open failed" toast.
        try {
            UpdateBean updateBean = new UpdateBean();
            updateBean.cardNo = AppApplication.userInfoVo.certificate.certificateNo;
            String cardTypeStr = AppApplication.userInfoVo.certificate.certificateType;
            // Certificate types are mapped one value at a time: "01" to "07" drop the leading
            // zero, and "11" and "99" pass through. For example, "03" becomes "3". Any other code
            // leaves cardType unset, and a null type throws here and reaches the outer catch.
            switch (cardTypeStr) {
                case "01":
                    updateBean.cardType = "1";
                    break;
                case "02":
                    updateBean.cardType = "2";
                    break;
                case "03":
                    updateBean.cardType = "3";
                    break;
                case "04":
                    updateBean.cardType = "4";
                    break;
                case "05":
                    updateBean.cardType = "5";
                    break;
                case "06":
                    updateBean.cardType = "6";
                    break;
                case "07":
                    updateBean.cardType = "7";
                    break;
                case "11":
                    updateBean.cardType = "11";
                    break;
                case "99":
                    updateBean.cardType = "99";
                    break;
                default:
                    break;
            }

            updateBean.name = AppApplication.userInfoVo.personName;
            updateBean.inputer = AppApplication.userInfoVo.personName;
            updateBean.mobile = AppApplication.userInfoVo.phoneNo;
            Calendar calendar = Calendar.getInstance();
            // Age and birthday are filled only when dob is longer than four characters. Age is the
            // current year minus the year parsed from the first four characters; a year 30 below
            // the current one gives "30". A non-numeric prefix throws NumberFormatException, which
            // the outer catch handles.
            if (AppApplication.userInfoVo.dob.length() > 4) {
                updateBean.age = "" + (calendar.get(Calendar.YEAR) - Integer.parseInt(AppApplication.userInfoVo.dob.substring(0, 4)));
                updateBean.birthday = AppApplication.userInfoVo.dob;
            }
            updateBean.sex = AppApplication.userInfoVo.sex;
            try {
                // A failure in the launch itself gets its own toast here, so the outer toast
                // covers only errors while building the bean.
                AijkApi2.openGasstationIndex(baseContext, updateBean, -1, new boolean[]{true, true, true, true, true, true, true});
            } catch (Exception e) {
                Toast.makeText(getActivity(), "打开健康监测首页失败", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(baseContext, "打开健康监测失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * With an incomplete profile it shows the perfect-info dialog and stops. Otherwise it logs
     * idString as a Umeng event when non-empty and builds an Intent for clazz only when none was
     * passed. It always puts AppApplication.isArea under "type", overwriting any type extra a
     * caller set.
     */
    private void hasCompleteInfoM(String idString, Class clazz, Intent intent) {
        if (!hasCompleteInfo()) {
            ((MainTabActivity) getActivity()).showPerfectInfoDialog();
            return;
        }
        if (!TextUtils.isEmpty(idString)) {
            MobclickAgent.onEvent(baseContext, idString);
        }
        if (intent == null) {
            intent = new Intent(getActivity(), clazz);
        }
        intent.putExtra("type", AppApplication.isArea);
        startActivity(intent);
    }

    public boolean hasCompleteInfo() {
        // Complete means user info is loaded and mpiId is non-empty. That same mpiId is the only
        // argument GetHealthyDataTask sends.
        return AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId);
    }

    /**
     * call phone
     */
    public void call(final List<String> phoneNo) {
        // A null or empty list only shows the "no hotline" toast and leaves the cached phoneNo
        // unchanged.
        if (phoneNo == null || phoneNo.size() == 0) {
            Toast.makeText(baseContext, "暂无服务热线", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The list is cached before the dialog opens, because permissiongranted runs later and
            // indexes this field, not the parameter.
            this.phoneNo = phoneNo;
            ((MainTabActivity) getActivity()).showListDialog("服务热线", phoneNo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone = v;
                    // Code 5 must match @PermissionGranted(5), @PermissionDenied(5) and the
                    // proxy's check, or the result reaches neither callback.
                    PermissionRequest.requestPermissions(ServiceFragment.this, 5, Manifest.permission.CALL_PHONE);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Umeng counts only the time this page is visible.
        MobclickAgent.onPageStart("ServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceFragment");
    }

    @PermissionGranted(5)
    public void permissiongranted() {
        // Nothing happens when no row was tapped or no list is cached.
        if (callPhone == null || phoneNo == null || phoneNo.size() <= 0) {
            return;
        }

        // The tapped row's tag is read as an Integer index into phoneNo. For example, tag 1 with
        // two numbers dials the second.
        int position = (Integer) callPhone.getTag();
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phoneNo.get(position)));

        // ACTION_CALL places the call directly and needs CALL_PHONE granted, so the permission is
        // checked again before starting it. If it is not granted, nothing happens.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getActivity().startActivity(intent);
    }

    @PermissionDenied(5)
    public void permissiondenied() {
        ((MainTabActivity) getActivity()).showPermissionRequest("拨打电话");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The library sees the result first so it can dispatch code 5 through the proxy; super
        // runs after.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取健康指标
     */
    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, whatever the result.
            showProgressDialog("加载中...");
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
            // With no user or an empty mpiId, the request is sent with an empty argument list.
            List<Object> list = new ArrayList<Object>();
            if (AppApplication.userInfoVo != null) {
                if (!StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
                    list.add(AppApplication.userInfoVo.mpiId);
                }
            }
            return HttpApi2.parserArray(
                    HealthyIndicatorsBean.class,
                    "*.jsonRequest",
                    "pcn.appPcnHpiService",
                    "residentHpiList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // openHealthStation runs on every outcome: failed status, empty list or parsed limits.
            // Limits are stored only when the call succeeds with items.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    for (HealthyIndicatorsBean bean : result.list) {
                        // Types are matched by their Chinese names. Blood sugar stores pre-meal
                        // and post-meal limits, and blood pressure stores diastolic and systolic
                        // limits, each as trimmed upper and lower values. BMI takes the first
                        // item's limits, and step count stores only the first item's upper limit
                        // as the target. Unknown types, or types with no items, are skipped.
                        if (bean.typeName.equals("血糖") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean innerBean : bean.getItemList()) {
                                if (innerBean.hpiName.equals("餐前血糖")) {
                                    StandardValueUtils.setStandardFastingBlood(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
                                } else if (innerBean.hpiName.equals("餐后血糖")) {
                                    StandardValueUtils.setStandardPostprandialBlood(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("血压") && bean.getItemList().size() > 0) {
                            for (HealthyIndicatorsDataBean innerBean : bean.getItemList()) {
                                if (innerBean.hpiName.equals("舒张压")) {
                                    StandardValueUtils.setStandardDiastolic(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
                                } else if (innerBean.hpiName.equals("收缩压")) {
                                    StandardValueUtils.setStandardSystolic(mContext, innerBean.upperLimit.trim(), innerBean.lowerLimit.trim());
                                }
                            }
                        } else if (bean.typeName.equals("BMI") && bean.getItemList().size() > 0) {
                            StandardValueUtils.setStandardBMI(mContext, bean.getItemList().get(0).upperLimit.trim(), bean.getItemList().get(0).lowerLimit.trim());
                        } else if (bean.typeName.equals("步数") && bean.getItemList().size() > 0) {
                            StandardValueUtils.setStandardStepTarget(mContext, bean.getItemList().get(0).upperLimit.trim());
                        }
                    }
                    openHealthStation();
                } else {
                    openHealthStation();
                }
            } else {
                openHealthStation();
            }
        }

    }

    /**
     * 获取服务热线
     */
    private class GetServiceInfoTask extends AsyncTask<Void, Void, ResultModel<ServiceCallVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ServiceCallVo> doInBackground(Void... params) {
            List<Object> t = new ArrayList<Object>();
            String url = "hcn.hlbe";
            // The request carries one fixed string as its only argument.
            t.add(url);
            return HttpApi2.parserData(
                    ServiceCallVo.class,
                    "*.jsonRequest",
                    "pcn.pcnGetCloudPhoneNumService",
                    "getCloudPhone",
                    t);
        }

        @Override
        protected void onPostExecute(ResultModel<ServiceCallVo> result) {
            // On success with data, the single telephone is wrapped in a one-element list and
            // passed to call(), which caches it for later taps. A failed status or null data shows
            // the server's message instead.
            if (result.statue == 1) {
                if (result.data != null) {
                    String phone = result.data.telephone;
                    List<String> list = new ArrayList<String>();
                    list.add(phone);
                    call(list);
                } else {
                    showToast(result.message);
                }
            } else {
                showToast(result.message);
            }
        }

    }

    /**
     * 获取新闻列表
     */
    private class GetNewsListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HealthyNewsVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyNewsVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Asks for the first page of three items in category 0, so the rolling box holds at
            // most what that page returns.
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            map.put("category", 0);
            list.add(map);
            return HttpApi2.parserArray(
                    HealthyNewsVo.class,
                    "*.jsonRequest",
                    "pcn.pcnHealthNewsService",
                    "getPcnHealthNewsListForApp",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyNewsVo>> result) {
            super.onPostExecute(result);
            // Success with items fills the rolling view and hides the placeholder. Success with an
            // empty list shows the placeholder. Failure or a null list toasts and leaves the views
            // unchanged. In every case the refresh spinner is stopped.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyNewslist = result.list;
                    List<String> list = new ArrayList<String>();
                    tv_healthnew.setVisibility(View.VISIBLE);
                    tv_healthnew_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyNewslist.size(); i++) {
                        list.add(healthyNewslist.get(i).title);
                    }
                    // The adapter gets plain title strings, and text() returns each one unchanged,
                    // so the view shows the titles as sent.
                    tv_healthnew.setDataSetAdapter(new DataSetAdapter<String>(list) {
                        @Override
                        protected String text(String s) {
                            return s;
                        }
                    });
                    // Called after the adapter is set, so the view rolls through the new titles.
                    tv_healthnew.run();
                } else {
                    tv_healthnew.setVisibility(View.GONE);
                    tv_healthnew_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康资讯失败！", Toast.LENGTH_SHORT).show();
            }
            refresh_layout.setRefreshing(false);
        }
    }

    /**
     * 获取活动列表
     */
    private class GetActivitiesListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HealthyActivitiesVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyActivitiesVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", 1);
            map.put("pageSize", 3);
            // Same paging as the news request, three items from page 1, filtered by atype 0
            // instead of category.
            map.put("atype", 0);
            list.add(map);
            return HttpApi2.parserArray(
                    HealthyActivitiesVo.class,
                    "*.jsonRequest",
                    "pcn.pcnHealthActivitiesService",
                    "getPcnHealthActivitiesList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyActivitiesVo>> result) {
            super.onPostExecute(result);
            // Same three outcomes as the news task, applied to the activities views. The spinner
            // is stopped here too, so a refresh ends when either task finishes.
            if (result.statue == 1 && result.list != null) {
                if (!StringUtils.isEmpty(result.list)) {
                    healthyActivitieslist = result.list;
                    List<String> list = new ArrayList<String>();
                    tv_healthactivitie.setVisibility(View.VISIBLE);
                    tv_healthactivitie_none.setVisibility(View.GONE);
                    for (int i = 0; i < healthyActivitieslist.size(); i++) {
                        list.add(healthyActivitieslist.get(i).title);
                    }
                    // Titles go through an identity adapter, exactly as in the news task.
                    tv_healthactivitie.setDataSetAdapter(new DataSetAdapter<String>(list) {

                        @Override
                        protected String text(String s) {
                            return s;
                        }
                    });
                    tv_healthactivitie.run();
                } else {
                    tv_healthactivitie.setVisibility(View.GONE);
                    tv_healthactivitie_none.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(baseContext, "获取健康活动失败！", Toast.LENGTH_SHORT).show();
            }
            refresh_layout.setRefreshing(false);
        }
    }
}
