/*
 * Lists one patient's examination reports at one organization in a pull-to-refresh list that loads
 * more rows page by page. The organization and family member come first from the hosting
 * ReportMainActivity. Event bus messages can later replace either one, and each replacement
 * reloads the list from page one. pageNo and pageSize, inherited from the base fragment, drive
 * both refresh and paging through GetDataTask. A separate GetConfigTask fetches an HTML notice for
 * the organization. An empty result shows a view whose button loads family members into a bottom
 * dialog.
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
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportExamineDeatilActivity;
import com.dallavan.hcn.pub.activity.home.adpter.report.ExamineAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineDataBeanVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineMainVo;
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

public class ExamineFragMent extends BaseRecyclerViewFragment{
    /**
     * Patient whose certificate type and number are sent with each report query; set from the
     * activity or rebuilt by onChangeFamily.
     */
    private FamilyVo family;
    /**
     * Organization whose orgId goes into both the report query and the notice request.
     */
    private PMSelectHospitalVo orgVo;
    private RecyclerView recyclerview;
    private ExamineAdapter mExamineAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    /**
     * tv_empty_content stays null until createView first builds the empty view.
     */
    private TextView tv_content, tv_empty_content;
    /**
     * Last notice returned with status 1, reused when a new empty view is built.
     */
    private ConfigContentVo mConfigContentVo;
    /**
     * Task references are kept so a newer request and onDestroy can cancel them.
     */
    private GetDataTask task;
    private GetFamilyDataTask mGetFamilyDataTask;
    private GetConfigTask mGetConfigTask;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // startHint runs before registering, so the first load uses the activity's values rather
        // than any event.
        super.onActivityCreated(savedInstanceState);
        startHint();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_examine;
    }

    @Override
    protected void initView(View mainView) {
        tv_content = mainView.findViewById(R.id.tv_content);
        recyclerview = mainView.findViewById(R.id.recyclerview);
        initPtrFrameLayout(mainView);
        mExamineAdapter = new ExamineAdapter();
        // The RecyclerView gets the LoadMoreWrapper rather than mExamineAdapter, so every row
        // change must be announced through mLoadMoreWrapper.
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        mExamineAdapter.setOnItemClickListener(mExamineAdapterListener);
        loadView = new LoadMoreView(getActivity());
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retry after a footer error re-requests the same pageNo without changing it.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mExamineAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The canLoad check stops the footer from advancing pageNo while it is not in a
                // loadable state.
                if (!loadView.canLoad()) {
                    return;
                }
                pageNo++;
                taskGetData();
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    @Override
    public void startHint() {
        if (isLoaded) {
            return;
        }
        // Both casts assume the host is ReportMainActivity. The isLoaded flag makes this body run
        // once, even when no request can be sent yet.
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
        // Without an organization or patient, only the refresh indicator is stopped, so
        // pull-to-refresh does not spin forever.
        if (orgVo == null || family == null) {
            refreshComplete();
            return;
        }
        // Cancelling the running task means only the newest request's result reaches the list.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask(1);
        task.execute();
    }

    private View createView() {
        // A new empty view is inflated each time and tv_empty_content is repointed to it, so a
        // later GetConfigTask updates the view that is actually shown.
        View view = View.inflate(baseContext, R.layout.inflate_report_empty_view, null);
        Button buttonEmpty = view.findViewById(R.id.buttonEmpty);
        tv_empty_content = view.findViewById(R.id.tv_empty_content);

        if (mConfigContentVo != null && !StringUtil.isEmpty(mConfigContentVo.getContent())) {
            tv_empty_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
        }

        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page one, so onPostExecute replaces the rows instead of
        // appending.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // The list also counts as empty before initView has created the adapter.
        return mExamineAdapter == null || mExamineAdapter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        orgVo = event.getOrgVo();

        // Once loaded, rows are cleared and page one reloaded, and the notice is fetched again
        // because its request depends on orgId.
        if (isLoaded) {
            mExamineAdapter.clear();
            onRefresh();
            mGetConfigTask = new GetConfigTask();
            mGetConfigTask.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        // A new FamilyVo is built from the chosen patient's name, mpiId and certificate. Only
        // these fields feed the report query.
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        // The notice is not re-fetched here because its request uses only the organization.
        if (isLoaded) {
            mExamineAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Only onItemViewClick acts. Plain item clicks and long clicks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener mExamineAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ReportExamineDataBeanVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ReportExamineDataBeanVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ReportExamineDataBeanVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ReportExamineDataBeanVo item, int position, int clickId) {
            Intent intent = new Intent(baseActivity, WebReportExamineDeatilActivity.class);
            // The detail URL base comes from the system property report.exam.url, falling back to
            // the built-in default. For org A, check B and token T it ends
            // "#/report/detail?pagesForApp&type=1&orgId=A&checkId=B&token=T".
            intent.putExtra("url", System.getProperty("report.exam.url", "https://report.example/dist-sz/") + "#/report/detail?pagesForApp&type=1&orgId=" + item.getOrgId() + "&checkId=" + item.getCheckId() + "&token=" + LocalDataUtil.getInstance().getAccessToken());
            intent.putExtra("title", "检查报告");
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three tasks are cancelled and the subscriber unregistered, so no callback or event
        // reaches the fragment after destruction.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetConfigTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Fetches the family member list for the empty view's button and shows the loading dialog
     * while it runs.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            // The request sends a single argument, the boolean true.
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> arrayListResultModel) {
            super.onPostExecute(arrayListResultModel);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            if (arrayListResultModel != null) {
                // Status 1 with an empty list does nothing. Any other status shows the server's
                // message through showToast. A null result shows a generic failure toast.
                if (arrayListResultModel.statue == 1) {
                    if (arrayListResultModel.list != null && arrayListResultModel.list.size() > 0) {
                        ShowFamilyBottomDialogx.showBottomDialogx((ReportMainActivity) getActivity(), arrayListResultModel.list);
                    }
                } else {
                    arrayListResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Loads the HTML notice shown in tv_content and the empty view, keyed by the current
     * organization and fixed tenant and configuration ids.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... strings) {
            List<Object> listobj = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            if (orgVo != null) {
                params.put("orgId", orgVo.orgId);// 机构id
            } else {
                // With no organization yet, an empty orgId is still sent rather than skipping the
                // request.
                params.put("orgId", "");// 机构id
            }

            params.put("tenantId", "hcn.hlbe");
            params.put("configurationId", "0104-01");
            listobj.add(params);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", listobj);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> resultModel) {
            super.onPostExecute(resultModel);
            // On failure the previous notice text is left as it is.
            if (resultModel == null || resultModel.statue != 1 || resultModel.data == null) {
                return;
            }
            mConfigContentVo = resultModel.data;
            if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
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

    /**
     * Fetches one page of examination reports for the current organization and patient.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ReportExamineMainVo>> {

        int type;

        public GetDataTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ReportMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ReportExamineMainVo> doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            List<String> checkClassesList = new ArrayList<>();
            // orgVo and family are read on the background thread without null checks; taskGetData
            // returns earlier when either is null.
            map.put("orgId", orgVo.orgId);
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            // Medical card type and number are sent empty, so matching relies on the identity
            // card.
            map.put("patientMedicalCardType", "");
            map.put("patientMedicalCardNumber", "");
            // The window is the last 365 days. 1000L*60*60*24*365 is 31,536,000,000 ms; the long
            // literal keeps this from overflowing int, whose limit is about 2.1 billion.
            map.put("startDate", DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis() - 1000l * 60 * 60 * 24 * 365));
            map.put("endDate", DateUtil.getDateTime("yyyy-MM-dd", System.currentTimeMillis()));
            map.put("pageNo", "" + pageNo);
            map.put("pageSize", "" + pageSize);
            list.add(map);
            return HttpApi2.parserData(ReportExamineMainVo.class, "*.jsonRequest", "hcn.hospitalExamReport", "queryExamReportList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ReportExamineMainVo> resultModel) {
            super.onPostExecute(resultModel);
            ((ReportMainActivity) getActivity()).closeLoadingDialog();
            // A null result means the call failed outright: error view plus a toast.
            if (resultModel == null) {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            } else {
                if (resultModel.statue == 1) {
                    refreshComplete();
                    // A missing or empty list on a later page only ends loading. On page 1 it clears
                    // every row and swaps in a freshly built empty view.
                    if (resultModel.data == null || resultModel.data.getData() == null || resultModel.data.getData().size() <= 0) {
                        // An empty later page only sets the footer to state 3 and keeps the rows
                        // already loaded.
                        if (pageNo > 1) {
                            loadView.setState(3);
                            mLoadMoreWrapper.notifyDataSetChanged();
                            return;
                        }
                        mExamineAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView(createView());
                        return;
                    }

                    // Rows exist, so viewHelper.restore runs before they are shown.
                    viewHelper.restore();
                    // A short page sets footer state 3, a full one state 1. With pageSize 10, 7
                    // rows give 3 and 10 rows give 1.
                    loadView.setState(resultModel.data.getData().size() < pageSize ? 3 : 1);
                    // Page one replaces the adapter data; later pages append to it.
                    if (pageNo == 1) {
                        // 刷新
                        mExamineAdapter.setDatas(resultModel.data.getData());
                    } else {
                        // 翻页
                        mExamineAdapter.addDatas(resultModel.data.getData());
                    }
                    mLoadMoreWrapper.notifyDataSetChanged();

                } else {
                    // A status other than 1 shows the error view without a toast, unlike the null
                    // case.
                    refreshComplete();
                    showErrorView();
                }
            }
        }
    }


}
