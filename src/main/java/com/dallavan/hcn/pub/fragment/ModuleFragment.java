/*
 * Shows a grid of home-screen module tiles and routes each tap to a screen, a toast or a server
 * lookup. newInstance stores the module list as a serializable argument, onCreate reads it back,
 * onCreateView supplies a bare RecyclerView, and onActivityCreated lays it out as a four-column
 * grid bound to ModuleAdapter with the shared click listener. On a tap the listener requires a
 * login and a profile with an mpiId. It then matches the tile's menuName against fixed labels to
 * open an activity, show a toast, start an AsyncTask or issue Retrofit calls whose results are
 * handled on the main thread. Profile data is read from the static AppApplication.userInfoVo, and
 * onDestroy cancels the tasks still held in fields.
 */
package com.dallavan.hcn.pub.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.smart.HalfDoctorH5Ac5;
import com.dallavan.hcn.pub.activity.epidemic.EpidemicActivity;
import com.dallavan.hcn.pub.activity.epidemic.EpidemicVo;
import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;
import com.dallavan.hcn.pub.activity.epidemic.HealthCardVo;
import com.dallavan.hcn.pub.activity.home.HealthArchivesActivity;
import com.dallavan.hcn.pub.activity.home.PysicalAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.home.ModuleVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.hcn.pub.yzhhttp.BaseObserver;
import com.dallavan.hcn.pub.yzhhttp.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModuleFragment extends BaseFragment {
    /**
     * Module list read from the arguments in onCreate; stays null when no arguments were set, and
     * is handed to the adapter unchanged.
     */
    ArrayList<ModuleVo> dataList;
    ModuleAdapter adapter;
    RecyclerView recyclerView;
    LayoutInflater mLayoutInflater;
    /**
     * Shared listener attached to the adapter in onActivityCreated; only onItemClick acts, since
     * long clicks return false and onItemViewClick is empty.
     */
    MultiItemTypeAdapter.OnItemClickListener moduleAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ModuleVo>() {

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ModuleVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ModuleVo> datas, int position) {
            ModuleVo item = datas.get(position);
            // Stops here when isLogin returns false, before any profile field is read.
            if (!isLogin(view)) {
                return;
            }

            // A user with no profile or an empty mpiId is sent to NewMyInfoActivity instead of the
            // tapped module, because most branches below read fields of userInfoVo.
            if (AppApplication.userInfoVo == null || null == AppApplication.userInfoVo
                    || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
                Intent web = new Intent(getActivity(), NewMyInfoActivity.class);
                startActivity(web);
            } else {
                // Each branch compares menuName with an exact label string, so a tile whose label
                // matches none of them does nothing when tapped; several labels only show an
                // "under development" toast.
                if (TextUtils.equals("电子健康卡", item.menuName)) {
                    Intent healthCardIntent = new Intent(mContext, EpidemicWebActivity.class);
                    healthCardIntent.putExtra("title", "电子健康卡");
                    healthCardIntent.putExtra("url", "https://health-card.example/ZRAPIH5-web/pages/wechat/loginregister/loading.html");
                    startActivity(healthCardIntent);
                } else if (TextUtils.equals("智能导诊", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("便捷寻医", item.menuName)) {
                    Intent web = new Intent(getActivity(), FindDoctorActivity.class);
                    startActivity(web);
                } else if (TextUtils.equals("签到取号", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("排队叫号", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("门诊缴费", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("检查预约", item.menuName)) {
                    // The helper is initialised with the login user first; the patient is then
                    // taken from the latest stored patient if there is one, otherwise from the
                    // user profile, and left as previously set when both are null.
                    CheckAppointmentHelper.init(getActivity(), LocalDataUtil.getInstance().getLoginUserVo());
                    if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                        PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                        PatientInfoVo patientInfoVo = new PatientInfoVo();
                        patientInfoVo.setPatientName(mPatientVo.getPersonName());
                        // certificateType must hold a decimal integer string, otherwise
                        // Integer.valueOf throws NumberFormatException and the screen is not
                        // opened.
                        patientInfoVo.setPatientIdCardType(Integer.valueOf(mPatientVo.getCertificate().certificateType));
                        patientInfoVo.setPatientIdCardNumber(mPatientVo.getCertificate().certificateNo);
                        patientInfoVo.setMpiId(mPatientVo.getMpiId());
                        CheckAppointConfig.setPatientInfoVo(patientInfoVo);
                    } else if (AppApplication.userInfoVo != null) {
                        CheckAppointConfig.setPatientInfoVo(transFormFamilyToPatient(AppApplication.userInfoVo));
                    }
                    // Static flag set before the check-appointment home screen starts, so it is in
                    // place when that screen runs.
                    MainTabActivity.source = 1;
                    Intent web = new Intent(getActivity(), CheckAppointmentHomeActivity.class);
                    startActivity(web);
                } else if (TextUtils.equals("住院服务", item.menuName)) {
                    Intent web = new Intent(getActivity(), InHosServiceMainActivity.class);
                    startActivity(web);
                } else if (TextUtils.equals("报告查询", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("健康档案", item.menuName)) {
                    UserInfoVo userInfoVo = AppApplication.userInfoVo;
                    Intent web = new Intent(getActivity(), HealthArchivesActivity.class);
                    web.putExtra("title", "我的档案");
                    // The query carries the certificate number, certificate type and nationality
                    // from the profile; without a profile the activity starts with no url extra.
                    if (userInfoVo != null)
                        web.putExtra("url", "https://portal.example/hcn-health/#/app-healthyFiles-home?cardNo=" + userInfoVo.certificate.certificateNo + "&cardType=" + userInfoVo.certificate.certificateType + "&nationality=" + userInfoVo.nationality);
                    startActivity(web);
                } else if (TextUtils.equals("费用查询", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("药事服务", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("出院结算", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("在线问诊", item.menuName)) {
                    ToastUtil.showShort("正在开发中");
                } else if (TextUtils.equals("体检预约", item.menuName)) {
                    // Any earlier physical-exam task is cancelled before a new one starts, so
                    // repeated taps leave only the latest task in mGetPysicalTask.
                    AsyncTaskUtil.cancelTask(mGetPysicalTask);
                    mGetPysicalTask = new GetPysicalTask();
                    mGetPysicalTask.execute();
                } else if (TextUtils.equals("疫情防控", item.menuName)) {
                    // The endpoint comes from the system property healthcard.url when it is set,
                    // otherwise from the built-in default; the certificate type and number are
                    // sent as the id_type and id_no parameters.
                    String url = System.getProperty("healthcard.url", "https://portal.example/ehc/ehealthcard/query?appId=YOUR_APP_ID&termId=QMJKXXPT_TERM_ID&appSecret=YOUR_APP_SECRET");
                    Map<String, String> stringMap = new ArrayMap<>();
                    stringMap.put("id_type", AppApplication.userInfoVo.certificate.certificateType);
                    stringMap.put("id_no", AppApplication.userInfoVo.certificate.certificateNo);
                    RetrofitFactory.getInstance().queryHealthCardVo(url, stringMap).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<HealthCardVo>() {
                                @Override
                                protected void onHandleSuccess(HealthCardVo healthCardVo) {
                                    Intent intentYQ = new Intent();
                                    // A non-null biz_content opens EpidemicActivity directly; a
                                    // null one falls back to looking up the health-code link in
                                    // getIntentAddress.
                                    if (healthCardVo.getBiz_content() != null) {
                                        intentYQ.setClass(mContext, EpidemicActivity.class);
                                        startActivity(intentYQ);
                                    } else {
                                        getIntentAddress();
                                    }

                                }

                                @Override
                                protected void onHandleError(Throwable e, int errorCode) {
                                    ToastUtil.showShort("接口错误，请稍后");
                                }
                            });

                }
            }
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ModuleVo item, int position, int tPos) {
        }
    };

    /**
     * Wraps the list in the arguments Bundle under "datas", the key onCreate reads back.
     */
    public static ModuleFragment newInstance(ArrayList<ModuleVo> moduleVos) {
        ModuleFragment fragment = new ModuleFragment();
        Bundle args = new Bundle();
        args.putSerializable("datas", moduleVos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * getSerializable returns a plain Serializable, so the cast to the typed list is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            dataList = (ArrayList<ModuleVo>) bundle.getSerializable("datas");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code without a layout resource and is not attached to the
        // container.
        recyclerView = new RecyclerView(getActivity());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate, so dataList is already filled when the adapter is built; the grid
        // uses four columns with the transparent colour and zero-size dimension resources.
        mLayoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerViewUtil.initGrid(getActivity(), recyclerView, 4, R.color.transparent, R.dimen.dp0);
        adapter = new ModuleAdapter(dataList);
        adapter.setOnItemClickListener(moduleAdapterListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the user's name, phone and certificate number, then opens the first-listed health-code
     * link in EpidemicWebActivity.
     */
    private void getIntentAddress() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("name", AppApplication.userInfoVo.personName);
        stringMap.put("phone", AppApplication.userInfoVo.phoneNo);
        stringMap.put("idCard", AppApplication.userInfoVo.certificate.certificateNo);
        RetrofitFactory.getInstance().getEpidemicVo(stringMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EpidemicVo>() {
                    @Override
                    protected void onHandleSuccess(EpidemicVo epidemicVo) {
                        String address = null;
                        if (epidemicVo.getKEY() != null) {

                            // The loop does not break, so when several entries share the label the
                            // last one's URL wins; each entry's outLinkName must be non-null or
                            // equals throws.
                            for (int i = 0; i < epidemicVo.getKEY().size(); i++) {
                                if (epidemicVo.getKEY().get(i).getOutLinkName().equals("新冠肺炎防控健康码申领")) {
                                    address = epidemicVo.getKEY().get(i).getOutLinkUrl();
                                }
                            }
                            // When no entry matches, nothing is shown and the tap has no visible
                            // effect.
                            if (address != null) {
                                Intent intent = new Intent();
                                intent.putExtra("title", "电子健康卡");
                                intent.putExtra("url", address);
                                intent.setClass(mContext, EpidemicWebActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(Throwable e, int errorCode) {
                        ToastUtil.showShort("接口错误，请稍后");
                    }
                });
    }

    /**
     * Copies name, certificate and mpiId from the profile; Integer.parseInt throws
     * NumberFormatException when certificateType is null or not a decimal number.
     */
    private PatientInfoVo transFormFamilyToPatient(UserInfoVo userInfoVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(userInfoVo.personName);
        patientInfoVo.setPatientIdCardType(Integer.parseInt(userInfoVo.certificate.certificateType));
        patientInfoVo.setPatientIdCardNumber(userInfoVo.certificate.certificateNo);
        patientInfoVo.setMpiId(userInfoVo.mpiId);
        return patientInfoVo;
    }

    /**
     * Inflates every cell from home_app_new2; convert shows the item's icon resource and its name
     * passed through StringUtil.notNull, and adds the click effect to each bound cell view.
     */
    static class ModuleAdapter extends CommonAdapter<ModuleVo> {

        public ModuleAdapter(ArrayList<ModuleVo> datas) {
            super(R.layout.home_app_new2, datas);
        }


        @SuppressWarnings("deprecation")
        @Override
        protected void convert(ViewHolder holder, ModuleVo item, int position) {
            final ImageView dvHeader = holder.getView(R.id.index);
            TextView tvName = holder.getView(R.id.indexText);

            dvHeader.setImageResource(item.menuIconId);
            tvName.setText(StringUtil.notNull(item.menuName));

            EffectUtil.addClickEffect(holder.getConvertView());
        }
    }

    /**
     * 计算从 date1 (yyyy-MM-dd) 到当前日期相差的月数，date2 未使用
     *
     * @throws ParseException
     */
    public static int getMonthSpace(String date1, String date2)
            throws ParseException {
        // Only the month and year of the parsed date and of now are compared; a text not in
        // yyyy-MM-dd form, including an empty one, makes parse throw ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // c2 keeps the current time and stands for today in the subtraction below.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(sdf.parse(date1));

        int result;

        int year1 = c2.get(Calendar.YEAR);
        int month1 = c2.get(Calendar.MONTH);

        int year2 = c1.get(Calendar.YEAR);
        int month2 = c1.get(Calendar.MONTH);

        // Calendar months are zero-based on both sides, so the offset cancels; for date1
        // 2020-11-15 and today in March 2023: (2023 - 2020) * 12 + 2 - 10 = 28, and days are
        // ignored, so 2023-02-28 to 2023-03-01 gives 1.
        result = (year1 - year2) * 12 + month1 - month2;

        return result;
    }


    /**
     * Held so that a repeated tap and onDestroy can cancel the running task.
     */
    private GetPysicalTask mGetPysicalTask;

    private class GetPysicalTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... arg0) {
            // Runs off the main thread; the request arguments are an empty string followed by the
            // user's mpiId, sent to service hcn.person, method getExaminationUserToken.
            List<Object> list = new ArrayList<Object>();
            list.add("");
            list.add(AppApplication.userInfoVo.mpiId);
            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "hcn.person",
                    "getExaminationUserToken", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // Only statue 1 with non-null data counts as success; the returned token is appended
            // to the page URL together with type=1, and any other result shows a "request failed"
            // toast.
            if (result.statue == 1 && result.data != null) {
                Intent web = new Intent(getActivity(), PysicalAppointActivity.class);
                web.putExtra("url", "http://checkup.example/DallavanMECWX/hlwyyLogonAction_main_goIndex_check.do?" +
                        "token=" + result.data.toString() + "&type=1");
                web.putExtra("title", "体检预约");
                startActivity(web);
            } else {
                ToastUtil.showLong("请求失败");
            }
        }
    }

    /**
     * Held so onDestroy can cancel this task.
     */
    private GetHafTask mGetHafTask;

    private class GetHafTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... arg0) {

            LocalDataUtil.getInstance().getAccessToken();
            String sex = "";
            // A null sex or dob is replaced by an empty string before the request is built.
            if (AppApplication.userInfoVo.sex == null) {
                sex = "";
            } else {
                sex = AppApplication.userInfoVo.sex;
            }

            String dob = "";

            if (AppApplication.userInfoVo.dob == null) {
                dob = "";
            } else {
                dob = AppApplication.userInfoVo.dob;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
            simpleDateFormat.format(new Date());

            /**
             * 计算年纪 用一个月为一个标准
             */
            int ageMonth = 0;
            // An empty or malformed dob makes getMonthSpace throw, the exception is only printed,
            // and ageMonth stays 0.
            try {
                ageMonth = getMonthSpace(dob, "");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The single request argument is a map of gender, the fixed tenant and product codes,
            // and the age in months, sent to service hcn.guideService, method desUrl.
            List<Object> list = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("gender", sex);
            map.put("tenantType", "02");
            map.put("tenantId", "hcn.jkcs");
            map.put("productCode", "hcn.jkcs.patient_android");
            map.put("ageMonth", ageMonth);
            list.add(map);

            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "hcn.guideService",
                    "desUrl", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // On success the profile is copied into a FamilyVo stored as
            // AppApplication.selectFamilyVo before HalfDoctorH5Ac5 opens the returned URL with an
            // empty title; any other result does nothing.
            if (result.statue == 1) {
                if (result.data != null) {
                    FamilyVo familyVo = new FamilyVo();
                    familyVo.sex = AppApplication.userInfoVo.sex;
                    familyVo.dob = AppApplication.userInfoVo.dob;
                    familyVo.personName = AppApplication.userInfoVo.personName;
                    familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                    familyVo.certificate = AppApplication.userInfoVo.certificate;
                    AppApplication.selectFamilyVo = familyVo;
                    Intent itent = new Intent(getActivity(), HalfDoctorH5Ac5.class);
                    itent.putExtra("title", "");
                    itent.putExtra("url", result.data.toString());
                    startActivity(itent);
                }
            }
        }
    }

    /**
     * Both task fields are cancelled when the fragment is destroyed, including one that was never
     * started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetHafTask);
        AsyncTaskUtil.cancelTask(mGetPysicalTask);
    }
}
