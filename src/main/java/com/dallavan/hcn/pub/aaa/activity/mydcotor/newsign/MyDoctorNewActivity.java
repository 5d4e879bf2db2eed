/*
 * Shows the logged-in user's family-doctor sign records in a list and sends each row's buttons to
 * other screens. onCreate calls findView, which wires the adapter callbacks and starts
 * GetSignListTask to fill the list. onCreate also registers a receiver that reruns that task on
 * two sign actions. The renew button either fetches service packages through
 * GetServicePackageTask, which totals cost and discount and then calls openReNewSign, or opens a
 * history screen. The consult button fills currentFamily and querySignInfoVo before
 * GetConsultationTimes reads them to pick between a limit dialog and the consultation screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.ServicePakageBeanVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct2;
import com.dallavan.hcn.pub.adapter.newsign.MyDoctorAadpter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationTimesBean;
import com.dallavan.hcn.pub.view.SimpleToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDoctorNewActivity extends BaseActivity {
    private SimpleToolbar simple_toolbar;
    private MyDoctorAadpter myDoctorAadpter;
    private ListView listView;

    private GetSignListTask getSignListTask;
    private GetServicePackageTask getServicePackageTask;
    /**
     * Running totals written by GetServicePackageTask.onPostExecute and read by openReNewSign as
     * the cost and discount extras. openReNewSign runs right after the summing, so the extras
     * match the package list just fetched.
     */
    double cost = 0;
    double discount = 0;
    private GetConsultationTimes getConsultationTimes;
    /**
     * Rebuilt by setCurrentFamily from the clicked row. GetConsultationTimes.onPostExecute and
     * openReNewSign read it, so it always reflects the last row that started one of those flows.
     */
    private FamilymenberVo currentFamily;
    /**
     * Set by the consult callback before GetConsultationTimes starts; passed on to the
     * consultation screen in that task's onPostExecute.
     */
    private QuerySignInfoVo querySignInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_mydoctor_new);
        // findView wires the list and also starts the first list load, so it must run after
        // setContentView has inflated the views it looks up.
        findView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.sign.cancel");
        intentFilter.addAction("com.dallavan.mhealthp.sign.refresh");
        // The receiver field is initialised where it is declared, so it is non-null here. This
        // registration is paired with the unregister in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the three background tasks that may still be pending when the screen goes away.
        AsyncTaskUtil.cancelTask(getSignListTask);
        AsyncTaskUtil.cancelTask(getServicePackageTask);
        AsyncTaskUtil.cancelTask(getConsultationTimes);
        // Nulling the field after unregistering keeps a second pass from unregistering again,
        // which Android rejects with an IllegalArgumentException for a receiver that is not
        // registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void findView() {
        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("我的家医");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Tapping the top image opens WhatIsDocSignActivity.
        findViewById(R.id.iv_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, WhatIsDocSignActivity.class));
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        // The adapter inflates item_my_doctor for each row and reports button taps by position to
        // the listeners set below.
        myDoctorAadpter = new MyDoctorAadpter(baseContext, R.layout.item_my_doctor);
        listView.setAdapter(myDoctorAadpter);
        // Cancel-sign button: passes the sign id as a string under Key1 and the row's cancel-check
        // object to UnsignNewReasonActivity, using request code 125.
        myDoctorAadpter.setOnClickJieYueListener(new MyDoctorAadpter.OnClickJieYueListener() {
            @Override
            public void onClick(int position) {
                NewMyDoctorVo newMyDoctorVo = myDoctorAadpter.getItem(position);
                // Rows without doctor info are ignored, because the sign id comes from the doctor
                // info.
                if (newMyDoctorVo == null || newMyDoctorVo.getDocInfo() == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("Key1", newMyDoctorVo.getDocInfo().getSignId() + "");
                bundle.putSerializable("pcnSignCancelVo", newMyDoctorVo.getPcnSignCancelCheckVo());
                IntentHelper.openClassResult(mContext, UnsignNewReasonActivity.class, 125, bundle);
            }
        });
        myDoctorAadpter.setOnClickXuQainListenter(new MyDoctorAadpter.OnClickXuQainListenter() {
            @Override
            public void onClick(int position) {
                final NewMyDoctorVo mNewMyDoctorVo = myDoctorAadpter.getItem(position);
                // Renew button. A cancel-check object with renew equal to 1 takes priority and
                // starts the package fetch. Otherwise only status "41" or "24" opens the history
                // screen. Any other status does nothing.
                if (mNewMyDoctorVo.getPcnSignCancelCheckVo() != null && mNewMyDoctorVo.getPcnSignCancelCheckVo().getRenew() == 1) {
                    // Replaces any earlier package request, so the renew screen is built from the
                    // latest click only.
                    AsyncTaskUtil.cancelTask(getServicePackageTask);
                    getServicePackageTask = new GetServicePackageTask();
                    getServicePackageTask.execute(mNewMyDoctorVo);
                } else if (TextUtils.equals(mNewMyDoctorVo.getStatus(), "41") || TextUtils.equals(mNewMyDoctorVo.getStatus(), "24")) {
                    Intent intent = new Intent(baseContext, NewSignHistoryDetailsActivity.class);
                    // Copies the row into a FamilymenberVo and a SignInfo, wrapped in a
                    // SignApplyVo, which is the single extra the history screen receives.
                    FamilymenberVo familymenberVo = new FamilymenberVo();
                    SignApplyVo signApplyVo = new SignApplyVo();
                    familymenberVo.setApplyId(mNewMyDoctorVo.getApplyId());
                    familymenberVo.setIdType(mNewMyDoctorVo.getIdCardType());
                    familymenberVo.setMpiId(mNewMyDoctorVo.getMpiId());
                    familymenberVo.setStatus(mNewMyDoctorVo.getStatus());
                    familymenberVo.setStreet(mNewMyDoctorVo.getStreet());
                    familymenberVo.setIdOrNo(mNewMyDoctorVo.getIdCard());
                    familymenberVo.setAvatar(mNewMyDoctorVo.getDocInfo().getAvatarFileId());
                    familymenberVo.setPersonName(mNewMyDoctorVo.getPersonName());
                    familymenberVo.setCity(mNewMyDoctorVo.getCity());
                    familymenberVo.setAddress(mNewMyDoctorVo.getAddress());
                    familymenberVo.setProvince(mNewMyDoctorVo.getProvince());
                    familymenberVo.setDistrict(mNewMyDoctorVo.getDistrict());
                    SignInfo signInfo = new SignInfo();
                    signInfo.setOrgName(mNewMyDoctorVo.getDocInfo().getOrgName());
                    signInfo.setTeamId(mNewMyDoctorVo.getDocInfo().getTeamId());
                    // The apply id is stored as a string in SignInfo but passed unchanged to
                    // FamilymenberVo.
                    signInfo.setApplyId(mNewMyDoctorVo.getApplyId() + "");
                    signInfo.setApplyDt(mNewMyDoctorVo.getApplyDt());
                    signInfo.setOrgId(mNewMyDoctorVo.getDocInfo().getOrgId());
                    signInfo.setDoctorId(mNewMyDoctorVo.getDocInfo().getDoctorId());
                    signInfo.setDoctorName(mNewMyDoctorVo.getDocInfo().getName());
                    signApplyVo.setFamilymenberVo(familymenberVo);
                    signApplyVo.setSignApply(signInfo);
                    intent.putExtra("signApplyVo", signApplyVo);
                    // Started for a result with request code 0x01.
                    startActivityForResult(intent, 0x01);
                }
            }
        });

        myDoctorAadpter.setOnClickZiXunListener(new MyDoctorAadpter.OnClickZiXunListener() {
            @Override
            public void onClick(int position) {
                // Consult button. currentFamily and querySignInfoVo are filled before the task
                // starts, because its onPostExecute reads both when it builds the consultation
                // bundle.
                NewMyDoctorVo newMyDoctorVo = myDoctorAadpter.getItem(position);
                setCurrentFamily(newMyDoctorVo);
                querySignInfoVo = new QuerySignInfoVo();
                QuerySignInfoVo.DocInfoBean docInfoBean = newMyDoctorVo.getDocInfo();
                querySignInfoVo.setDocInfo(docInfoBean);
                getConsultationTimes = new GetConsultationTimes();
                // The row's mpiId is the only parameter sent to count the consultations already
                // used.
                getConsultationTimes.execute(newMyDoctorVo.getMpiId());
            }
        });

        // The initial list load. Later reloads come only from the broadcast receiver.
        getSignListTask = new GetSignListTask();
        getSignListTask.execute();

        findViewById(R.id.tv_go_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewChooseResidentActivity to start a new sign.
                Intent intent = new Intent(baseContext, NewChooseResidentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh FamilymenberVo from the row, so fields from an earlier row never carry over.
     * The id card, id type and phone are written both through setters and through the public
     * fields, so code reading either form sees them.
     */
    private void setCurrentFamily(NewMyDoctorVo newMyDoctorVo) {
        currentFamily = new FamilymenberVo();
        currentFamily.setAddress(newMyDoctorVo.getAddress());
        currentFamily.setApplyDt(newMyDoctorVo.getApplyDt());
        currentFamily.setCity(newMyDoctorVo.getCity());
        currentFamily.setDistrict(newMyDoctorVo.getDistrict());
        currentFamily.setEndDate(newMyDoctorVo.getEndDate());
        currentFamily.setNowDate(newMyDoctorVo.getNowDate());
        currentFamily.setProvince(newMyDoctorVo.getProvince());
        currentFamily.setStreet(newMyDoctorVo.getStreet());
        // The appended empty string makes the avatar id a string, so a null id is stored as the
        // text "null".
        currentFamily.setAvatar(newMyDoctorVo.getDocInfo().getAvatarFileId() + "");
        currentFamily.setDob(newMyDoctorVo.getDob());
        currentFamily.setIdOrNo(newMyDoctorVo.getIdCard());
        currentFamily.setMpiId(newMyDoctorVo.getMpiId());
        currentFamily.setIdType(newMyDoctorVo.getIdCardType());
        currentFamily.setPersonName(newMyDoctorVo.getPersonName());
        currentFamily.setPhoneNo(newMyDoctorVo.getPhoneNo());
        currentFamily.setSex(newMyDoctorVo.getSex());
        currentFamily.setStatus(newMyDoctorVo.getStatus());
        currentFamily.setApplyId(newMyDoctorVo.getApplyId());
        currentFamily.idCard = newMyDoctorVo.getIdCard();
        currentFamily.idCardType = newMyDoctorVo.getIdCardType();
        currentFamily.phoneNo = newMyDoctorVo.getPhoneNo();
        currentFamily.setApplyId(newMyDoctorVo.getApplyId());
    }

    /**
     * Loads every sign record for the logged-in user. The loading dialog opened in onPreExecute is
     * closed in onPostExecute whatever the outcome.
     */
    private class GetSignListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NewMyDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NewMyDoctorVo>> doInBackground(Void... params) {
            // The service takes positional arguments: the tenant id first, then the user id.
            List<Object> object = new ArrayList<Object>();
            object.add("hcn.hlbe");
            // Reads the logged-in user on the background thread, so a user must be logged in
            // before this screen opens.
            object.add(AppApplication.loginUserVo.userId);
            return HttpApi2.parserArray(NewMyDoctorVo.class, "*.jsonRequest", "fds.renewSignService", "queryFamilyAndDocInfo", object);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewMyDoctorVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A successful but empty result clears the adapter and shows a toast, so a reload
            // after a cancel leaves no old rows on screen.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // Hands the list to the adapter, which replaces the rows it shows.
                    myDoctorAadpter.setmList(result.list);
                } else {
                    myDoctorAadpter.setmList(result.list);
                    Toast.makeText(baseContext, "暂无签约信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the current service packages for one sign record, then opens the renew screen with
     * the summed prices.
     */
    private class GetServicePackageTask extends AsyncTask<NewMyDoctorVo, Void, ResultModel<ServicePakageBeanVo>> {
        /**
         * Kept from doInBackground so that onPostExecute, on the UI thread, can pass the same row
         * to openReNewSign.
         */
        NewMyDoctorVo mNewMyDoctorVo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServicePakageBeanVo> doInBackground(NewMyDoctorVo... params) {
            mNewMyDoctorVo = params[0];
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            // The service expects one map argument holding the sign id.
            map.put("signId", mNewMyDoctorVo.getDocInfo().getSignId());
            list.add(map);
            return HttpApi2.parserData(ServicePakageBeanVo.class, "*.jsonRequest", "pcn.pcnSignResidentPackService", "queryCurrentSpPackList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ServicePakageBeanVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On failure or empty data the dialog closes and nothing else happens, so no renew
            // screen opens.
            if (result.statue == 1 && result.data != null) {
                ServicePakageBeanVo mNewServicePakageVo = result.data;
                List<ServicePackageBean> packageBeanList = new ArrayList<ServicePackageBean>();
                List<ServicePackageBean> packageSpList = new ArrayList<ServicePackageBean>();
                // totals are for this renewal only
                cost = 0;
                discount = 0;
                if (mNewServicePakageVo.spPackList != null && mNewServicePakageVo.spPackList.size() > 0) {
                    for (ServicePackageBean vo : mNewServicePakageVo.spPackList) {
                        // Each package's spPackId is copied into serviceId before it goes to the
                        // renew screen.
                        vo.serviceId = vo.spPackId;
                        // Packages count once. For example, prices 100 and 50 with discount prices
                        // 80 and 40 give cost 150 and discount 120.
                        cost = cost + vo.price;
                        discount = discount + vo.discountPrice;
                        packageBeanList.add(vo);
                    }
                }
                if (mNewServicePakageVo.specialServiceList != null && mNewServicePakageVo.specialServiceList.size() > 0) {
                    for (ServicePackageBean vo : mNewServicePakageVo.specialServiceList) {
                        // Special services are multiplied by their times. A price of 20 with times
                        // 3 adds 60, so with the packages above cost becomes 210.
                        cost = cost + vo.price * vo.times;
                        discount = discount + vo.discountPrice * vo.times;
                        packageSpList.add(vo);
                    }
                }
                // Runs only on success. An empty package list still opens the renew screen, with
                // zero totals.
                openReNewSign(mNewMyDoctorVo, packageBeanList, packageSpList);
            }
        }
    }

    /**
     * Builds the renew request for an existing sign: a SignApplyVo with a sign cycle of "1" plus
     * the team, org and doctor from the row. A TeamsBean describes the same team. It also carries
     * the two totals, FROM_RENEW_STILL under Key1 and the sign id under Key2.
     */
    private void openReNewSign(NewMyDoctorVo newMyDoctorVo, List<ServicePackageBean> packageBeanList, List<ServicePackageBean> splist) {
        // Overwrites currentFamily with this row, since it is packed into the request below.
        setCurrentFamily(newMyDoctorVo);
        Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setFamilymenberVo(currentFamily);
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTeamId(newMyDoctorVo.getDocInfo().getTeamId());
        signApplyVo.getSignApply().setOrgId(newMyDoctorVo.getDocInfo().getOrgId());
        signApplyVo.getSignApply().setDoctorName(newMyDoctorVo.getDocInfo().getName());
        signApplyVo.getSignApply().setMpiId(newMyDoctorVo.getMpiId());
        signApplyVo.getSignApply().setOrgName(newMyDoctorVo.getDocInfo().getOrgName());
        signApplyVo.getSignApply().setDoctorId(newMyDoctorVo.getDocInfo().getDoctorId());
        signApplyVo.getSignApply().setTeamname(newMyDoctorVo.getDocInfo().getTeamName());
        // The regular packages and the special services travel as two separate lists, matching how
        // their prices were summed.
        signApplyVo.setPcnApplyPack(packageBeanList);
        signApplyVo.setSpecialServiceListPack(splist);
        TeamsBean mTeamsBean = new TeamsBean();
        mTeamsBean.setTeamLeaderId(newMyDoctorVo.getDocInfo().getDoctorId());
        mTeamsBean.setTeamLeaderName(newMyDoctorVo.getDocInfo().getTeamName());
        mTeamsBean.setLeaderOrgName(newMyDoctorVo.getDocInfo().getOrgName());
        mTeamsBean.setTeamName(newMyDoctorVo.getDocInfo().getTeamName());
        mTeamsBean.setTeamId(newMyDoctorVo.getDocInfo().getTeamId());
        mTeamsBean.setLeaderOrgId(newMyDoctorVo.getDocInfo().getOrgId());
        intent.putExtra("item", mTeamsBean);
        intent.putExtra("signVo", signApplyVo);
        intent.putExtra("cost", cost);
        intent.putExtra("discount", discount);
        intent.putExtra("Key1", NewestSignDetailActivity.FROM_RENEW_STILL);
        intent.putExtra("Key2", newMyDoctorVo.getDocInfo().getSignId());
        startActivity(intent);
    }

    /**
     * Builds a request to sign with a different team. It starts with an empty package list, tenant
     * id "hcn.hlbe", and the row's phone number as both phone and tel. The "flag" extra is true
     * and Key1 is FROM_RENEW_OTHER, with the old sign id under Key2.
     */
    private void signOtherTeam(NewMyDoctorVo newMyDoctorVo) {
        setCurrentFamily(newMyDoctorVo);
        Intent intent = new Intent(baseContext, NewSignDetailActivity.class);
        SignApplyVo signApplyVo = new SignApplyVo();
        SignInfo signInfo = new SignInfo();
        signApplyVo.setSignApply(signInfo);
        signApplyVo.setPcnApplyPack(new ArrayList<ServicePackageBean>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.hlbe");
        signApplyVo.setFamilymenberVo(currentFamily);
        signApplyVo.getSignApply().setMpiId(newMyDoctorVo.getMpiId());
        signApplyVo.getSignApply().setPhoneNo(newMyDoctorVo.getPhoneNo());
        signApplyVo.getSignApply().setTel(newMyDoctorVo.getPhoneNo());
        intent.putExtra("signVo", signApplyVo);
        TeamsBean mTeamsBean = new TeamsBean();
        // Team fields are copied only when doctor info exists. Otherwise an empty TeamsBean is
        // sent.
        if (newMyDoctorVo != null && newMyDoctorVo.getDocInfo() != null) {
            mTeamsBean.setTeamLeaderId(newMyDoctorVo.getDocInfo().getDoctorId());
            mTeamsBean.setTeamLeaderName(newMyDoctorVo.getDocInfo().getTeamName());
            mTeamsBean.setLeaderOrgName(newMyDoctorVo.getDocInfo().getOrgName());
            mTeamsBean.setTeamName(newMyDoctorVo.getDocInfo().getTeamName());
            mTeamsBean.setTeamId(newMyDoctorVo.getDocInfo().getTeamId());
        }
        intent.putExtra("item", mTeamsBean);
        intent.putExtra("flag", true);
        intent.putExtra("Key1", NewSignDetailActivity.FROM_RENEW_OTHER);
        intent.putExtra("Key2", newMyDoctorVo.getDocInfo().getSignId());
        baseContext.startActivity(intent);
    }

    /**
     * Asks how many consultations the resident has used and has left, then either blocks with a
     * dialog or opens AddConsultationAct2.
     */
    private class GetConsultationTimes extends AsyncTask<String, Void, ResultModel<ConsultationTimesBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationTimesBean> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            HashMap<String, Object> paramap = new HashMap<>();
            paramap.put("mpiId", params[0]);
            list.add(paramap);
            return HttpApi2.parserData(ConsultationTimesBean.class, "*.jsonRequest", "pcn.imChatService", "getServiceCountInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationTimesBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // A success without count data opens the screen as an unlimited count.
                ConsultationTimesBean consultationTimesBean = result.data != null ? result.data : new ConsultationTimesBean();
                // The dialog shows only when no consultations are left and countLimit is 1. Left 0
                // with countLimit 1 shows the limit. Left 0 with countLimit 0 still opens the
                // consultation screen.
                if (consultationTimesBean != null && consultationTimesBean.left <= 0 && consultationTimesBean.countLimit == 1) {
                    showDialogConsultation(consultationTimesBean.limit);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family", currentFamily);
                    bundle.putSerializable("querySignInfoVo", querySignInfoVo);
                    // The three counts are passed as strings, not numbers.
                    bundle.putString("used", consultationTimesBean.used + "");
                    bundle.putString("left", consultationTimesBean.left + "");
                    bundle.putString("countLimit", consultationTimesBean.countLimit + "");
                    com.ralvomex.ylibs.core.bridge.IntentHelper.openClass(baseContext, AddConsultationAct2.class, bundle);
                }
            } else {
                // A failed status shows a toast and does not open the consultation screen.
                Toast.makeText(baseContext, "查询次数失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a one-button dialog whose message includes the limit, coloured with the two sign
     * status colours.
     */
    private void showDialogConsultation(int times) {
        showDialog(baseContext, null, "您已用完所有咨询次数（" + times + "次），暂不能使用咨询服务", "确定", null, null, null, false, getResources().getColor(R.color.signcolor_statue1), getResources().getColor(R.color.signcolor_statue2));
    }

    /**
     * Two-button dialog. The first listener dismisses it and starts signOtherTeam for the given
     * row, and the second only dismisses it.
     */
    private void showNoPackageDialog(final NewMyDoctorVo NewMyDoctorVo) {
        showDialog("", "", "当前家医团队暂不提供公卫服务，请选择其他家医团队签约。", "#F99B2A", "其他团队", "#FFFFFF", "取消", "#43B979", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                signOtherTeam(NewMyDoctorVo);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // reloads the sign list when a sign is cancelled or refreshed elsewhere
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.cancel") || intent.getAction().equals("com.dallavan.mhealthp.sign.refresh")) {
                // Both actions trigger the same reload. Any pending load is replaced first, so the
                // list is filled once, from the newest request.
                AsyncTaskUtil.cancelTask(getSignListTask);
                getSignListTask = new GetSignListTask();
                getSignListTask.execute();
            }
        }
    };
}
