/*
 * Shows a paged list of lab reports for one organization and one family member inside
 * ReportMainActivity, and opens a web detail page when an item's view is tapped. The org and
 * member are read from the host activity on first display, and later replaced by
 * ClinicPayChangeOrgEvent and PatientEvent posts from EventBus; each of these clears the list and
 * reloads page one. GetDataTask fetches a page and either replaces or appends the adapter data,
 * depending on pageNo, while the load-more wrapper advances pageNo and requests the next page.
 * GetConfigTask fetches HTML text shown in the header and in the empty view, and the empty view's
 * button runs GetFamilyDataTask to offer a family picker.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport.fragement;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportCheckDeatilActivity;
import com.dallavan.hcn.pub.activity.home.adpter.report.CheckAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckMainVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckFragMent extends BaseRecyclerViewFragment {
    private CheckAdapter mCheckAdapter;
    private RecyclerView recyclerview;
    /**
     * Holds only the latest list request. taskGetData hands the previous one to
     * AsyncTaskUtil.cancelTask before replacing it, and onDestroy does the same with whatever is
     * left.
     */
    private GetDataTask task;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * orgVo and family must both be non-null before a list request is made. startHint and
     * onRefresh check them, and GetDataTask dereferences them on its background thread.
     */
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;
    /**
     * Set by GetConfigTask. createView reads it so that an empty view built after the config has
     * arrived shows the same text as the header.
     */
    private ConfigContentVo mConfigContentVo;
    private TextView tv_content;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_examine;
    }

    @Override
    protected void initView(View mainView) {
        tv_content = (TextView) mainView.findViewById(R.id.tv_content);
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mCheckAdapter = new CheckAdapter();
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mCheckAdapter.setOnItemClickListener(mCheckAdapterListener);
        loadView = new LoadMoreView(getActivity());
        // A retry after a load error re-requests the current pageNo, which was already advanced
        // when the failed page was asked for.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mCheckAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced only when loadView reports that loading is allowed, and
                // taskGetData then sends the new pageNo.
                if (loadView.canLoad()) {
                    pageNo += 1;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void startHint() {
        // isLoaded makes the body run once. It is set even when org or family is missing, so later
        // calls do not reread them from the activity; loading then waits for a change event or a
        // refresh.
        if (isLoaded) {
            return;
        }
        orgVo = ((ReportMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((ReportMainActivity) getActivity()).family;
        if (orgVo != null && family != null) {
            taskGetData();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    private void taskGetData() {
        // The previous task is cancelled first so that the field always refers to the newest
        // request, and so that a page request and a refresh do not both run.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask(1);
        task.execute();
    }

    MultiItemTypeAdapter.OnItemClickListener<ReportCheckDataBeanVo> mCheckAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ReportCheckDataBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ReportCheckDataBeanVo> datas, int position) {


        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ReportCheckDataBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ReportCheckDataBeanVo item, int position, int tPos) {
            // The detail URL base comes from the report.lab.url system property, with a fixed
            // default. The query carries the item's org id, its inspect id and the current access
            // token.
            Intent intent = new Intent(baseActivity,WebReportCheckDeatilActivity.class);
            intent.putExtra("url", System.getProperty("report.lab.url", "https://reports.example/dist-sz/") + "#/report/detail?type=2&orgId="+item.getOrgId()+"&inspectId="+item.getInspectId()+"&token="+ LocalDataUtil.getInstance().getAccessToken());
            intent.putExtra("title", "检验报告");

            startActivity(intent);
        }
    };

    private View createView() {
        // A fresh empty view is inflated each time the first page comes back empty.
        // tv_empty_content is overwritten here so that a later GetConfigTask result updates the
        // view currently shown.
        View view = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);
        if (mConfigContentVo != null && !StringUtil.isEmpty(mConfigContentVo.getContent())) {
            tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
        }
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new family-list request. A non-empty result opens a bottom
                // dialog with the family members.
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo makes the next GetDataTask replace the adapter data rather than append
        // to it. When org or family is missing, the refresh indicator is closed without any
        // request.
        pageNo = 1;
        if (orgVo == null || family == null) {
            refreshComplete();
            return;
        }
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter, before initView has run, also counts as empty.
        return mCheckAdapter == null || mCheckAdapter.isEmpty();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ReportCheckMainVo>> {
        int type;

        public GetDataTask(int num) {
            this.type = num;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportCheckMainVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", orgVo.orgId);
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            // Medical card fields are sent empty, so patients are matched by identity card type
            // and number only.
            map.put("patientMedicalCardType", "");
            map.put("patientMedicalCardNumber", "");
            // reports of the last 365 days
            map.put("startDate",DateUtil.getDateTime("yyyy-MM-dd",System.currentTimeMillis()-365*24*3600*1000L));
            map.put("endDate", DateUtil.getDateTime("yyyy-MM-dd",System.currentTimeMillis()));
            map.put("pageNo", pageNo + "");
            map.put("pageSize", pageSize + "");
            list.add(map);
            return HttpApi2.parserData(ReportCheckMainVo.class, "*.jsonRequest", "hcn.hospitalLabReport", "queryLabReportList", list);

        }


        @Override
        protected void onPostExecute(ResultModel<ReportCheckMainVo> result) {
            super.onPostExecute(result);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                // Status 1 is treated as success. Any other status, like a null result, closes the
                // refresh indicator and shows the error view.
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null && result.data.getData() != null && result.data.getData().size() > 0) {
                        viewHelper.restore();
                        // A full page sets footer state 1 so that more can be requested. A shorter
                        // page sets state 3, the same state set when a later page comes back
                        // empty. For example, with pageSize 10, ten rows give state 1 and four
                        // rows give state 3.
                        loadView.setState(result.data.getData().size() < pageSize ? 3 : 1);
                        // pageNo 1 covers the first load, a refresh and a reload after an org or
                        // family change, so it replaces the data. Any later page appends.
                        if (pageNo == 1) {
                            mCheckAdapter.setDatas(result.data.getData());
                        } else {
                            mCheckAdapter.addDatas(result.data.getData());
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                    } else {
                        mCheckAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                // A null result means no parsed response. It also shows a short request-failed
                // toast.
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private GetFamilyDataTask mGetFamilyDataTask;
    private TextView tv_empty_content;

    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The single boolean parameter is passed unchanged to getFamilyMemberList.
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // An empty list shows nothing. A non-success status shows the result's own
                    // toast, and a null result shows a load-failed toast.
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx((ReportMainActivity) getActivity(), result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        orgVo = event.getOrgVo();
        // Once loaded, the list is cleared and reloaded from page one for the new org. The config
        // text is fetched again because its request carries the orgId.
        if (isLoaded) {
            mCheckAdapter.clear();
            onRefresh();

            mGetConfigTask = new GetConfigTask();
            mGetConfigTask.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        // A new FamilyVo is built from the selected patient. It copies the name, the mpiId, and
        // the certificate number and type; the last two are what GetDataTask sends.
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        if (isLoaded) {
            mCheckAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three tasks are cancelled and the EventBus subscription is dropped, so no callbacks
        // reach this fragment after destruction.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetConfigTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private GetConfigTask mGetConfigTask;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startHint runs before the EventBus registration, so the first load uses the host
        // activity's selection. The isRegistered check avoids registering twice, which EventBus
        // rejects.
        startHint();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Without an org, the config is requested with an empty orgId.
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            } else {
                map.put("orgId", "");
            }

            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0104-01");
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // A null data field leaves mConfigContentVo and both texts unchanged. Blank
                    // content clears the header text and the empty-view text.
                    if (result.data != null) {
                        mConfigContentVo = result.data;
                        if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                            tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                            // tv_empty_content stays null until createView has built an empty
                            // view.
                            if (tv_empty_content != null) {
                                tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                            }
                        } else {
                            tv_content.setText("");
                            if (tv_empty_content != null) {
                                tv_empty_content.setText("");
                            }
                        }
                    }
                }
            }

        }
    }
}
