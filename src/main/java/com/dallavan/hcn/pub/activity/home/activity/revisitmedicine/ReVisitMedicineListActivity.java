/*
 * Lists the current patient's clinic records for repeat-visit dispensing and lets the user start
 * or resume a consultation from a record. On creation the activity reads the patient, route and
 * doctor extras, fills the patient header and runs a background request for the record list; a
 * ReVisitPatientEvent on the EventBus swaps the patient and reloads. Tapping a record's result
 * view either opens the consult detail, hands off to ChatHelper, or chains two requests (default
 * doctor, then medicine list) that end in ShowBottomMedicineListDialog. patientVo and route are
 * shared by every task, and the loading dialog is held open across the whole chain.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewMyDoctorVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ReVisitPatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ShowBottomMedicineListDialog;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineMainAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineRecardListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReVisitMedicineListActivity extends BaseRecyclerViewActivity {
    private TextView tv_sing_content;
    private TextView tv_choose_patient;
    private RoundImageView header;
    private TextView tv_patient_name;
    private TextView tv_patient_cardNo;
    /**
     * Current patient; set from the intent, replaced by onChangePatient, and read on background
     * threads by every request for its mpiId.
     */
    private PatientVo patientVo;
    private RecyclerView recyclerview;
    private GetReVisitMedicineDataTask mGetReVisitMedicineDataTask;
    private ReVisitMedicineMainAdapter adapter;
    /**
     * Created on the first chat hand-off and reused for later clicks.
     */
    private ChatHelper mChatHelper;
    /**
     * Taken from the intent; GetDefaultDocDataTask only recognises "1", "2" and "3", and it is
     * also passed on to the medicine dialog.
     */
    private String route;
    /**
     * Only read when route is "1".
     */
    private ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * Only read when route is "2", for its team id.
     */
    private NewMyDoctorVo myDoctorVO;


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("复诊配药");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_sing_content = (TextView) findViewById(R.id.tv_sing_content);
        header = (RoundImageView) findViewById(R.id.header);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_patient_cardNo = (TextView) findViewById(R.id.tv_patient_cardNo);
        tv_choose_patient = (TextView) findViewById(R.id.tv_choose_patient);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: initData must fill patientVo before setHeaderView and the first
        // request, and findView must bind the views before initRcyclerView and setClick use them.
        setContentView(R.layout.revisit_activity_revisit_medicine);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        setClick();
        setHeaderView();

        // The bus is registered only after the first load starts, so patient changes posted
        // earlier are not received here.
        GetReVisitMedicineData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * AsyncTask instances can run only once, so each load builds a new one; the field keeps only
     * the latest, which is the one onDestroy cancels.
     */
    private void GetReVisitMedicineData() {
        mGetReVisitMedicineDataTask = new GetReVisitMedicineDataTask();
        mGetReVisitMedicineDataTask.execute();
    }

    private void setHeaderView() {
        // With no patient the avatar, name and sex/age views keep their layout defaults.
        if (patientVo != null) {
            BitmapUtil.showNetWorkImage(baseContext, header, "https://app.hospital.example/hcn-web/upload/" + patientVo.getAvatar(), R.drawable.avatar_none);
            tv_patient_name.setText(patientVo.getPersonName());
            // Shows sex and age, e.g. a sex value and age 35 give that value, a space, then 35
            // followed by the age suffix.
            tv_patient_cardNo.setText(patientVo.getSexValue() + " " + patientVo.getAge() + "岁");
        }

    }

    private void setClick() {
        EffectUtil.addClickEffect(tv_choose_patient);
        // Opens the chooser without waiting for a result; a different patient reaches this screen
        // only through onChangePatient.
        tv_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        // Each extra may be absent, leaving its field null; a null route matches none of the
        // default-doctor branches.
        patientVo = (PatientVo) getIntent().getSerializableExtra("choosePatient");
        route = getIntent().getStringExtra("route");
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("doc");
        myDoctorVO = (NewMyDoctorVo) getIntent().getSerializableExtra("myDoctorVO");
    }

    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp0);
        adapter = new ReVisitMedicineMainAdapter(baseActivity, R.layout.revisit_layout_revisit_medicine_item);
        // Only onItemViewClick acts; plain row clicks and long clicks do nothing.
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
                RecordListBean item = (RecordListBean) o;
                // Only the tv_result view inside a row is handled; other child views are ignored.
                if (view.getId() == R.id.tv_result) {
                    // A record without a consult id has no consultation yet, so the default doctor
                    // is looked up first and the medicine list follows.
                    if (StringUtil.isEmpty(item.getConsultId())) {
                        mGetDefaultDocDataTask = new GetDefaultDocDataTask(item);
                        mGetDefaultDocDataTask.execute();
                    } else {
                        // Statuses 10 and 14 open the read-only detail screen, which receives a
                        // ConsultDetailVo carrying just the consult id; every other status resumes
                        // the chat.
                        if (item.getConsultStatus() == 10 || item.getConsultStatus() == 14) {
                            Intent intent = new Intent(baseContext, ReVisitMedicineConsultDetailActivity.class);
                            ConsultDetailVo mConsultDetailVo = new ConsultDetailVo();
                            mConsultDetailVo.setConsultId(item.getConsultId());
                            intent.putExtra("consultDetial", mConsultDetailVo);
                            startActivity(intent);
                        } else {
                            if (mChatHelper == null) {
                                // The helper is built from the row's context, which must be an
                                // XBaseActivity for this cast to succeed.
                                mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                            }
                            handleUriToChat(item);
                        }
                    }

                }
            }
        });

        recyclerview.setAdapter(adapter);
    }


    /**
     * Builds the order info for a returnVisit consultation from the record and hands it to the
     * shared ChatHelper; an empty consult id only shows a toast.
     */
    private void handleUriToChat(RecordListBean item) {
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = item.getConsultId();
        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
        } else {

            // The numeric status becomes a string by concatenation, e.g. 12 becomes "12".
            mOrderInfo.status = "" + item.getConsultStatus();
            mOrderInfo.doctorId = item.getDoctorId();
            mOrderInfo.doctorCode = item.getLocalDoctorId();
            mOrderInfo.doctorName = item.getDoctorName();
            mOrderInfo.consultType = "returnVisit";
            mOrderInfo.evaluateId = item.getEvaluationId();
            mOrderInfo.consultId = item.getConsultId();

            // Consult id and order info are set on the helper first so they are in place when
            // checkLocalIMUserInfo runs.
            mChatHelper.setConsultId(item.getConsultId());
            mChatHelper.setOrderInfoVo(mOrderInfo);
            mChatHelper.checkLocalIMUserInfo();
        }

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page for the current patient.
        GetReVisitMedicineData();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before the adapter exists.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Delivered on the main thread because it updates the header views and starts a new task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(ReVisitPatientEvent event) {
        patientVo = event.getPatientVo();
        setHeaderView();
        GetReVisitMedicineData();
    }

    /**
     * Loads the patient's clinic record list and switches the screen between list, empty and error
     * views.
     */
    private class GetReVisitMedicineDataTask extends AsyncTask<Void, Void, ResultModel<ReVisitMedicineRecardListVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReVisitMedicineRecardListVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();

            Map<String, String> map = new HashMap<>();
            // Dereferences patientVo without a check, so a load must not start while it is null.
            map.put("mpiId", patientVo.getMpiId());
            // Asks for the first page only, with up to 100 records.
            map.put("pageNo", "1");
            map.put("pageSize", "100");

            list.add(map);
            return HttpApi2.parserData(ReVisitMedicineRecardListVo.class, "*.jsonRequest", "pcn.clinicRecordService", "queryClinicRecordList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ReVisitMedicineRecardListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // Every branch calls refreshComplete so the pull-to-refresh indicator stops whatever
            // the outcome.
            if (result != null) {
                // statue 1 is taken as success; any other value shows the server message in the
                // error view.
                if (result.statue == 1) {
                    refreshComplete();
                    // A missing body, a missing list or a list of size 0 all clear old rows and
                    // show the empty view.
                    if (result.data == null || result.data.getRecordList() == null || result.data.getRecordList().size() <= 0) {
                        adapter.clear();
                        showEmptyView();
                    } else {
                        restoreView();
                        // The patient is set on the adapter before its rows are replaced.
                        adapter.setPatient(patientVo);
                        adapter.setDatas(result.data.getRecordList());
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

    private GetDefaultDocDataTask mGetDefaultDocDataTask;

    /**
     * First step of the dispensing chain: asks the server for the default repeat-visit doctor for
     * the clicked record, then starts GetDrugListDataTask.
     */
    private class GetDefaultDocDataTask extends AsyncTask<String, Void, ResultModel<ReVisitMedicineDefautlDocVo>> {
        RecordListBean vo;

        public GetDefaultDocDataTask(RecordListBean item) {
            vo = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ReVisitMedicineDefautlDocVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();

            Map<String, String> map = new HashMap<>();
            // The route decides where the doctor ids come from: "3" uses the clicked record with
            // an empty orgId, "1" uses the doctor detail from the intent, and "2" sends only the
            // team id of myDoctorVO. In every branch defaultType repeats the route value.
            if ("3".equals(route)) {
                map.put("orgId", "");
                map.put("deptId", vo.getDeptId());
                map.put("consultType", "returnVisit");
                map.put("localDoctorId", vo.getLocalDoctorId());
                map.put("doctorId", vo.getDoctorId());
                map.put("teamId", "");
                map.put("mpiId", patientVo.getMpiId());
                map.put("defaultType", "3");
            } else if ("1".equals(route)) {
                map.put("orgId", mConsultDocDetailVo.getOrgId());
                map.put("deptId", mConsultDocDetailVo.getDeptId());
                map.put("consultType", "returnVisit");
                map.put("localDoctorId", mConsultDocDetailVo.getLocalDoctorId());
                map.put("doctorId", mConsultDocDetailVo.getDoctorId());
                map.put("teamId", "");
                map.put("mpiId", patientVo.getMpiId());
                map.put("defaultType", "1");
            } else if ("2".equals(route)) {
                map.put("orgId", "");
                map.put("deptId", "");
                map.put("consultType", "returnVisit");
                map.put("localDoctorId", "");
                map.put("doctorId", "");
                map.put("teamId", myDoctorVO.getDocInfo().getTeamId());
                map.put("mpiId", patientVo.getMpiId());
                map.put("defaultType", "2");
            }

            // With any other route the map stays empty and is still sent.
            list.add(map);
            return HttpApi2.parserData(ReVisitMedicineDefautlDocVo.class, "*.jsonRequest", "pcn.returnVisit", "queryDefaultReturnVisitDoctor",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ReVisitMedicineDefautlDocVo> result) {
            super.onPostExecute(result);
            // on success the loading dialog stays open until the drug list task finishes
            if (result == null || result.statue != 1 || result.data == null) {
                closeLoadingDialog();
            }
            // A null result closes the dialog without a message; a failed status shows a generic
            // failure toast.
            if (result != null) {
                if (result.statue == 1) {
                    // Passes the clicked record and the default doctor to the next request, which
                    // closes the still-open loading dialog.
                    if (result.data != null) {
                        mGetDrugListDataTask = new GetDrugListDataTask(vo, result.data);
                        mGetDrugListDataTask.execute();
                    } else {
                        // Success without data shows the server message and ends the chain.
                        showToast(result.message);
                    }
                } else {
                    Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    private GetDrugListDataTask mGetDrugListDataTask;

    /**
     * Second step of the chain: fetches the record's prescribed medicines and opens the bottom
     * medicine dialog.
     */
    private class GetDrugListDataTask extends AsyncTask<String, Void, ResultModel<ClinicMedicineListVo>> {
        RecordListBean vo;
        ReVisitMedicineDefautlDocVo doc;

        public GetDrugListDataTask(RecordListBean vo, ReVisitMedicineDefautlDocVo result) {
            this.vo = vo;
            doc = result;
        }

        /**
         * Opens no loading dialog of its own because the one opened by GetDefaultDocDataTask is
         * still showing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ClinicMedicineListVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();

            Map<String, String> map = new HashMap<>();
            // The record's dcid, local org id and local dept id, plus the patient's mpiId,
            // identify whose medicines to return.
            map.put("dcid", vo.getDcid());
            map.put("mpiid", patientVo.getMpiId());
            map.put("localOrgId", vo.getLocalOrgId());// 档案机构id
            map.put("localDeptId", vo.getLocalDeptId());// 档案科室id
            list.add(map);
            return HttpApi2.parserData(ClinicMedicineListVo.class, "*.jsonRequest", "pcn.clinicRecordService", "queryClinicMedicineList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicMedicineListVo> result) {
            super.onPostExecute(result);
            // Closes the dialog that has stayed open since the default-doctor request began.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The dialog gets the medicine list, default doctor, record, patient and
                    // route; success without data shows nothing.
                    if (result.data != null) {
                        new ShowBottomMedicineListDialog(baseContext, result.data, doc, vo, patientVo, route);
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public void onDestroy() {
        // Only the most recent task of each kind is referenced, so only those are cancelled.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetReVisitMedicineDataTask);
        AsyncTaskUtil.cancelTask(mGetDefaultDocDataTask);
        AsyncTaskUtil.cancelTask(mGetDrugListDataTask);

        // Unregisters so the bus stops delivering patient changes to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
