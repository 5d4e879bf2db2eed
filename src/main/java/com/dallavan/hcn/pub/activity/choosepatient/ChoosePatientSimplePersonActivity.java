/*
 * Shows the family members returned by the hcn.person findFamilyMemberList call in a
 * pull-to-refresh list and lets the user pick one. onCreate reads the optional hospital and
 * service-code extras, wires the views and the adapter, then starts GetPatientDataTask, and
 * onRefresh starts a new one. The task result marks the current choice, which is the mpiId stored
 * under the "choosePatient" preference, or the logged-in user's mpiId when none is stored, and
 * then hands the list to the adapter. Tapping a row posts a PatientEvent, stores that member's
 * mpiId as the new choice and closes the screen, so the next visit marks that member.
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
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 选择就诊人页面，带下拉刷新
 */

public class ChoosePatientSimplePersonActivity extends BaseRecyclerViewActivity {

    /**
     * Created in initRcyclerView before the first request runs; isEmpty treats a null adapter as
     * empty.
     */
    private ChooseSimplePatientAdapter adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper; //头尾包装类
    /**
     * Replaced on every refresh, so onDestroy cancels only the most recent instance.
     */
    private GetPatientDataTask mGetPatientDataTask;
    /**
     * Both values come from the launching Intent and may be null; the request tasks add them only
     * when present, which shifts the positions of the parameters that follow.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private String serviceCode;

    private RecyclerView recyclerview;
    private TextView tvCHooseMyFamily;

    @Override
    public void onRefresh() {
        // A new task is created on each pull because an AsyncTask instance can be executed only
        // once.
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultra_recyclerview_choose_patient);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData must run before the first task, because doInBackground reads pmSelectHospitalVo
        // and serviceCode; initView must run before initRcyclerView, because it looks up
        // recyclerview.
        initData();
        initView();
        initPtrFrameLayout();
        initRcyclerView();
        setOnClick();
        mGetPatientDataTask = new GetPatientDataTask();
        mGetPatientDataTask.execute();
    }

    private void setOnClick() {
        tvCHooseMyFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(baseContext, MyFamilyActivity.class);
                startActivity(mIntent);
            }
        });

    }

    private void initData() {
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("pmSelectHospitalVo");
        serviceCode = getIntent().getStringExtra("serviceCode");
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_15, R.dimen.dp0, R.dimen.dp0);
        adapter = new ChooseSimplePatientAdapter(baseActivity, R.layout.item_choose_patient);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder viewHolder, Object o, int position, int viewPosition) {
                PatientVo patientVo = (PatientVo) o;
                EventBus.getDefault().post(new PatientEvent(patientVo, null));
                TPreferences.getInstance().setStringData("choosePatient", patientVo.getMpiId());
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private TextView textView;

    /**
     * Builds an orange, centred banner with 7dp of vertical padding; GetSupportCardTypeTask later
     * replaces its text through the textView field.
     */
    private View createHeaderView() {
        textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, DensityUtil.dip2px(baseContext, 7), 0, DensityUtil.dip2px(baseContext, 7));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.orange_bg));
        textView.setTextColor(getResources().getColor(R.color.orangeTextcolor));
        textView.setText("该服务支持有效证件");
        return textView;
    }

    @Override
    public void findView() {

    }

    private void initView() {
        findActionBar();
        recyclerview = (RecyclerView) this.findViewById(R.id.recyclerview);
        tvCHooseMyFamily = (TextView) this.findViewById(R.id.tvCHooseMyFamily);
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

    /**
     * When no choice is stored, every member whose mpiId equals the logged-in user's mpiId is
     * marked and the loop keeps going. Otherwise, the first member matching the stored mpiId is
     * marked and the loop stops. For example, a stored "B" over members A, B and C marks only B,
     * and a stored id that matches no one marks nothing. The preference is read again on each
     * pass.
     */
    private void handData(ArrayList<PatientVo> result) {
        for (PatientVo patientVo : result) {
            if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("choosePatient"))) {
                if (patientVo.getMpiId().equals(AppApplication.userInfoVo.mpiId)) {
                    patientVo.isVisible = true;
                }
            } else {
                if (patientVo.getMpiId().equals(TPreferences.getInstance().getStringData("choosePatient"))) {
                    patientVo.isVisible = true;
                    break;
                }
            }
        }
        adapter.setDatas(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes both task fields to AsyncTaskUtil.cancelTask; either field may be null if that
        // task was never started.
        AsyncTaskUtil.cancelTask(mGetPatientDataTask);
        AsyncTaskUtil.cancelTask(mGetSupportCardTypeTask);
    }

    /**
     * 获取就诊人信息
     */
    private class GetPatientDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PatientVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PatientVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add(true);
            if (pmSelectHospitalVo != null) {
                param.add(pmSelectHospitalVo.orgId);//当前机构ID
            }
            if (!StringUtil.isEmpty(serviceCode)) {
                param.add(serviceCode);//服务层面的套餐编码
            }
            param.add("011209");
            return HttpApi2.parserArray(PatientVo.class,
                    "*.jsonRequest", "hcn.person",
                    "findFamilyMemberList", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PatientVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (null != result.list && result.list.size() > 0) {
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
     * 获取就诊人支持的证件类型
     */

    private GetSupportCardTypeTask mGetSupportCardTypeTask;

    private class GetSupportCardTypeTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            if (pmSelectHospitalVo != null) {
                list.add(pmSelectHospitalVo.orgId);
            }
            if (!StringUtil.isEmpty(serviceCode)) {
                list.add(serviceCode);
            }
            list.add("011209");
            return HttpApi2.parserData(String.class,
                    "*.jsonRequest", "hcn.person",
                    "supportCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        String[] strCode = result.data.split(",");
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < strCode.length; i++) {
                            if (strCode.length - 1 == i) {
                                buffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i]));
                            } else {
                                buffer.append(CardDictionaryCache.getInstance().getSupportCardTypeStr(strCode[i])).append("、");
                            }
                        }
                        textView.setText("该服务支持" + buffer.toString());
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
