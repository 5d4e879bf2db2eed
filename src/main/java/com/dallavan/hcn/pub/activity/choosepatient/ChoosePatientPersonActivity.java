/*
 * Lets the user pick the patient for a service from the member list returned by the hcn.person
 * findFamilyMemberList call, and hands the pick back through an EventBus PatientEvent. On create
 * it reads the hospital, the service code and the support flag from the Intent and builds the
 * views. It then queries the service's verification properties, and only when that answer arrives
 * does it load the member list, so isAuth() already has the properties when the adapter is filled.
 * handData marks which member, or which card, shows as preselected. Tapping an item view either
 * returns the member and finishes, or sends unverified members to AuthenticationActivity.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：选择就诊人
 */

public class ChoosePatientPersonActivity extends BaseRecyclerViewActivity {
    private GetPatientDataTask mGetPatientDataTask;
    private GetAuthDataTask mGetAuthDataTask;
    private ChoosePatientAdapter adapter;
    /**
     * Intent flag that decides both the request options for the member list and the preselection
     * rule in handData: by remembered patient when true, by remembered card when false.
     */
    private boolean support;
    private RecyclerView recyclerview;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private TextView textView;
    /**
     * Hospital chosen by the caller; its orgId is added to request options only when this is
     * non-null.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private String serviceCode;
    private GetSupportCardTypeTask mGetSupportCardTypeTask;
    /**
     * Service properties from GetAuthDataTask; isAuth() reads only the first entry, and this stays
     * null when that call returned no rows or failed.
     */
    private ArrayList<PMServicePropertysVo> mPropertysVoList;
    private TextView tvCHooseMyFamily;

    @Override
    public void findView() {

    }

    @Override
    public void onRefresh() {
        // A new task is built on every refresh because an AsyncTask instance can execute only
        // once; the field keeps the latest one so onDestroy can cancel it.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty until initRcyclerView has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData must run before initRcyclerView because the adapter is built with the support
        // flag, and initView must run first too because it looks up the RecyclerView, which would
        // otherwise still be null.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        //设置点击监听
        setOnClick();
        // The member list is not requested here; GetAuthDataTask starts GetPatientDataTask once
        // its own result arrives.
        mGetAuthDataTask = new GetAuthDataTask();
        mGetAuthDataTask.execute();
    }

    //点击监听
    private void setOnClick() {
        /**
         * 跳转到我的家人的条目
         */
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext,MyFamilyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Null when the caller passed no hospital; later code checks for this before reading
        // orgId.
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode = getIntent().getStringExtra("serviceCode");
        support = getIntent().getBooleanExtra("support", false);

    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        adapter = new ChoosePatientAdapter(baseActivity,support, R.layout.item_choose_patient);
        //设置条目的监听事件
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {


            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                // The tapped row's PatientVo is copied into a FamilyVo so it can be sent to
                // AuthenticationActivity if verification is needed.
                final PatientVo item = (PatientVo) o;
                final FamilyVo family = new FamilyVo();
                family.personName = item.getPersonName();
                family.mpiId = item.getMpiId();
                family.certificate = item.getCertificate();
                // Only when the service requires verification does the member's certified status
                // matter: "0" or "3" shows the verification dialog, "1" selects the member, and
                // any other value shows a toast saying verification is in progress.
                if (isAuth()) {
                    if (item.getCertified().equals("0") || item.getCertified().equals("3")) {
                        //弹出实名拦截页面
                        showDialog(null, "该服务需要实名认证才可以使用", "去认证", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                                intent.putExtra("family", family);
                                intent.putExtra("type", true);
                                startActivity(intent);
                                // This screen closes after opening verification, so the user is
                                // not returned to the old, unverified list.
                                finish();
                            }
                        }, null);
                    } else if (item.getCertified().equals("1")) {
                        // The member is sent with an empty CardsInfoVo, and its mpiId is saved
                        // under "choosePatient", which handData reads later to preselect the same
                        // member.
                        EventBus.getDefault().post(new PatientEvent(item, new CardsInfoVo()));
                        TPreferences.getInstance().setStringData("choosePatient", item.getMpiId());
                        LocalDataUtil.getInstance().setLatestPatient(item);
                        finish();
                    } else {
                        //认证中
                        Toast.makeText(ChoosePatientPersonActivity.this, "认证中，请选择已认证家庭成员", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a verification requirement, every tapped member is returned the same
                    // way as a verified one.
                    EventBus.getDefault().post(new PatientEvent(item, new CardsInfoVo()));
                    TPreferences.getInstance().setStringData("choosePatient", item.getMpiId());
                    LocalDataUtil.getInstance().setLatestPatient(item);
                    finish();
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    //头布局
    private View createHeaderView() {
        // Kept in a field so GetSupportCardTypeTask can replace the default text with the list of
        // supported card types.
        textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // Adds 7 dp of vertical padding, converted to pixels for this screen's density.
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7.0F), 0, DensityUtil.dip2px(baseContext, 7.0F));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }

    private void initView() {
        //titlebar
        findActionBar();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tvCHooseMyFamily=(TextView)findViewById(R.id.tvCHooseMyFamily);
        actionBar.setTitle("选择就诊人");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            // Request parameters are positional. With support set, the list is true followed by
            // three empty strings. Otherwise it is true, then orgId if a hospital was given, then
            // serviceCode if non-empty, then the constant "011211". For example, with no hospital
            // and serviceCode "X" it is [true, "X", "011211"].
            List<Object> options = new ArrayList<>();
            if (support) {
                options.add(true);
                options.add("");
                options.add("");
                options.add("");
            } else {
                options.add(true);
                if (pmSelectHospitalVo != null) {
                    options.add(pmSelectHospitalVo.orgId);
                }
                if (!StringUtil.isEmpty(serviceCode)) {
                    options.add(serviceCode);
                }
                options.add("011211");
            }


            // Runs on the background thread; a null return is handled in onPostExecute as a failed
            // request.
            return HttpApi2.parserArray(PatientVo.class, "*.jsonRequest", "hcn.person", "findFamilyMemberList", options);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // refreshComplete is called on every path so the pull-to-refresh indicator always
            // stops. A status of 1 with rows fills the list, 1 with no rows shows the empty view,
            // any other status shows the server message, and a null result shows a generic
            // failure.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        //还原errorview
                        restoreView();
                        handData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView(result.message);
                }
            } else {
                refreshComplete();
                showErrorView("请求失败");
            }

        }
    }

    /**
     * When support is set, the member whose mpiId equals the saved "choosePatient" value is marked
     * and the loop stops. If nothing is saved, every member matching the user's own mpiId is
     * marked.
     */
    private void handData(ArrayList<PatientVo> list) {
        if (support) {
            for (PatientVo item : list) {
                if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient"))) {
                    if (item.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                        item.isVisible = true;
                        break;
                    }
                }else {
                    if (item.getMpiId().equals(AppApplication.userInfoVo.mpiId)){
                        item.isVisible = true;

                    }
                }
            }
        } else {
            // When support is not set and a "cardNum" is saved, each member's cards are scanned
            // and the first matching card and its owner are marked. The break leaves only the card
            // loop, so later members are still checked. With no saved card, the user's own mpiId
            // decides.
            for (PatientVo item : list) {
                if(!StringUtil.isEmpty(TPreferences.getInstance().getStringData("cardNum"))) {
                    if (item.getCards()!=null&&item.getCards().size() > 0) {
                        for (CardsInfoVo vo : item.getCards()) {
                            if (vo.getCardNo().equals(TPreferences.getInstance().getStringData("cardNum"))) {
                                vo.isChildVisible = true;
                                item.isVisible = true;
                                break;
                            }
                        }
                    }
                }else {
                    if (item.getMpiId().equals(AppApplication.userInfoVo.mpiId)){
                        item.isVisible = true;
                    }
                }
            }
        }
        // The auth flag is set after the data; isAuth() is already settled because this task only
        // starts after GetAuthDataTask has finished.
        adapter.setDatas(list);
        adapter.setAuth(isAuth());
    }

    /**
     * True only when the first property's exPropertyData is exactly "1"; a value of "0", an empty
     * value, or no properties at all gives false.
     */
    private boolean isAuth() {
        if (mPropertysVoList != null && mPropertysVoList.size() > 0) {
            return !StringUtil.isEmpty(mPropertysVoList.get(0).exPropertyData) && mPropertysVoList.get(0).exPropertyData.equals("1");
        } else {
            return false;
        }
    }



    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            ArrayList<Object> mOptions = new ArrayList<>();
            if (pmSelectHospitalVo != null) {
                mOptions.add(pmSelectHospitalVo.orgId);
            }
            if (!StringUtil.isEmpty(serviceCode)) {
                mOptions.add(serviceCode);
            }
            mOptions.add("011209");
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.person", "supportCards", mOptions);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // The comma-separated codes are each mapped through CardDictionaryCache
                        // and joined with "、", with no separator after the last one. For example,
                        // data "a,b" gives the names for a and b joined by "、", appended to the
                        // header's prefix.
                        String[] strCode = result.data.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < strCode.length; i++) {
                            if (i == strCode.length - 1) {
                                sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i]));
                            } else {
                                sb.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i]));
                                sb.append("、");
                            }
                        }
                        textView.setText("该服务支持" + sb.toString());
                    }

                } else {
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * No loading dialog here; the dialog appears when the member list task starts.
     */
    private class GetAuthDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PMServicePropertysVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<PMServicePropertysVo>> doInBackground(Void... params) {
            List<Object> options = new ArrayList<>();
            // serviceCode is the only parameter and is sent only when non-empty, otherwise the
            // option list is empty.
            if (!StringUtil.isEmpty(serviceCode)) {
                options.add(serviceCode);
            }
            return HttpApi2.parserArray(PMServicePropertysVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryVerifynameProperty", options);

        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PMServicePropertysVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The field keeps its previous value unless the call returned at least one
                        // property.
                        mPropertysVoList = result.list;
                    }
                    // Any non-null result, success or not, goes on to load the member list; with a
                    // failed status isAuth() stays false unless properties were saved earlier.
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                } else {
                    mGetPatientDataTask = new GetPatientDataTask();
                    mGetPatientDataTask.execute();
                }
            } else {
                // On a null result the member list is not requested, so it loads only after a
                // manual refresh.
                showErrorView("请求失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task field is handed to AsyncTaskUtil.cancelTask, including ones that were never
        // created and are still null.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
        AsyncTaskUtil.cancelTask(mGetAuthDataTask);
    }
}
