/*
 * Shows the form for asking a chosen doctor for a return visit with medicines, built from a past
 * visit record and patient held by the inherited base activity. The header shows either the chosen
 * doctor or a prompt to pick one, and a flexbox list shows the picked drugs. Two EventBus events,
 * ChooseDocEvent and ChooseDrugEvent, write the shared doctor, drug-list and medicine fields and
 * rebuild the matching view. On submit, validate runs and then the inherited UploadImage task
 * starts. doTask either checks the drugs against the hospital through queryHospitalDrug or goes
 * straight to SubmitDataTask. getParamsInfo builds the request, and jump opens payment for the new
 * consult id.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.DrugResultDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ShowBottomMedicineListInActivityDialog;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDocEvent;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event.ChooseDrugEvent;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineDrugListAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ChineseMedicineListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.DrugListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.activity.home.model.revisit.RepeatDrugListVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Many fields used here, such as mRecordListBean, mPatientVo, mReVisitMedicineDefautlDocVo,
 * handleDrugList, mClinicMedicineListVo, route, etMsg, adapter, tvSubmit and baseContext, are
 * inherited rather than declared in this class.
 */
public class ReVisitMedicineApplyActivity extends ReVisitMedicineApplyBaseActivity {
    /**
     * Container that holds exactly one header view at a time; createHeader empties it before
     * adding the doctor card or the pick-a-doctor view.
     */
    private LinearLineWrapLayout lay_header;
    private TextView tv_patient_name;
    private TextView tv_visit_date;
    private TextView tv_hos_depart;
    private TextView tv_disease;
    private TextView tv_add_medicine;
    private TextView tv_13;
    private RecyclerView recyclerView;
    private ReVisitMedicineDrugListAdapter mReVisitMedicineDrugListAdapter;
    /**
     * Consent checkbox; validate refuses to submit until it is checked.
     */
    private CheckBox cb_13;
    /**
     * Assigned only when createNoChooseDocView builds the pick-a-doctor header, so it stays null
     * while a doctor card has been shown the whole time.
     */
    private TextView tv_visit_doc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: views must be bound by initView and findView
        // before the header, data and click handlers touch them, and setClick needs tvSubmit from
        // findView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_revisit_medicine_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        findView();
        setImageData();
        createHeader();
        setData();
        initFlowLayoutManager();
        setClick();
    }


    /**
     * Fills the visit summary only when a past record exists; the patient line is added only if a
     * patient is also present, formatted as name, sex and age followed by the age unit.
     */
    private void setData() {
        if (mRecordListBean != null) {
            if (mPatientVo != null) {

                tv_patient_name.setText(mPatientVo.getPersonName() + "  " + mPatientVo.getSexValue() + "  " + mPatientVo.getAge() + "岁");
            }


            tv_visit_date.setText(mRecordListBean.getOptDate());
            tv_hos_depart.setText(mRecordListBean.getOrgName() + "  " + mRecordListBean.getDeptName());
            tv_disease.setText(mRecordListBean.getTitle());
            tv_visit_date.setText(mRecordListBean.getOptDate());
        }
    }

    private void initView() {
        lay_header = (LinearLineWrapLayout) findViewById(R.id.lay_header);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_visit_date = (TextView) findViewById(R.id.tv_visit_date);
        tv_hos_depart = (TextView) findViewById(R.id.tv_hos_depart);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        tv_add_medicine = (TextView) findViewById(R.id.tv_add_medicine);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cb_13 = (CheckBox) findViewById(R.id.cb_13);
        tv_13 = (TextView) findViewById(R.id.tv_13);
    }

    private void setClick() {
        tv_add_medicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current record and doctor to the task at click time, so a doctor
                // changed later through ChooseDocEvent does not affect a request already started.
                GetDrugListDataTask mGetDrugListDataTask = new GetDrugListDataTask(mRecordListBean, mReVisitMedicineDefautlDocVo);
                mGetDrugListDataTask.execute();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loading dialog is shown before the image upload starts; it is closed by
                // whichever task finishes the flow, such as CheckRepeatDrugTask's onPostExecute.
                if (validate(true)) {
                    showLoadingDialog();
                    uploadImage = new UploadImage();
                    uploadImage.execute(new String[]{null});
                }
            }
        });

        tv_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice page needs the first doctor's organisation id, so without at least
                // one doctor config it only shows a toast and returns.
                if (mReVisitMedicineDefautlDocVo == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts() == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() <= 0) {
                    ToastUtil.showLong("请先选择复诊配药医生");
                    return;
                }
                Intent intent = new Intent(baseContext, ReVisitNoticeActivity.class);
                intent.putExtra("orgId", mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0).getOrgId());
                startActivity(intent);
            }
        });
    }


    /**
     * Called on create and again on each ChooseDocEvent; at least one doctor config gives the
     * doctor card, otherwise the pick-a-doctor view appears, which also sets tv_visit_doc.
     */
    private void createHeader() {
        lay_header.removeAllViews();
        if (mReVisitMedicineDefautlDocVo != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts() != null && mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() > 0) {
            lay_header.addView(createHavaDocView());
        } else {
            lay_header.addView(createNoChooseDocView());
        }

    }

    /**
     * Builds a fresh lookup from level-code strings to professional-title labels on each call;
     * each call returns a new mutable HashMap.
     */
    public Map<String, String> initConsultDocTitle() {
        Map<String, String> map = new HashMap<>();
        map.put("231", "主任医师");
        map.put("232", "副主任医师");
        map.put("233", "主治医师");
        map.put("234", "医师");
        map.put("235", "医士");
        map.put("999", "未说明");
        return map;
    }
    /**
     * Always shows the first entry of getDoctorConfigExts; createHeader only calls this when that
     * list is non-empty.
     */
    private View createHavaDocView() {

        View view = View.inflate(baseContext, R.layout.revisit_activity_revisit_medicine_detail_header1, null);
        RoundImageView header = (RoundImageView) view.findViewById(R.id.header);
        TextView tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
        TextView tv_depart_name = (TextView) view.findViewById(R.id.tv_depart_name);
        TextView professionaltitle = (TextView) view.findViewById(R.id.professionaltitle);
        TextView tv_hos_name = (TextView) view.findViewById(R.id.tv_hos_name);
        TextView tv_choose_doc = (TextView) view.findViewById(R.id.tv_choose_doc);
        ConsultHotDoctorVo item = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        tv_doc_name.setText(item.getDoctorName());
        tv_depart_name.setText(item.getDeptName());
        // With an empty level text the title view is hidden instead of being left blank, so the
        // row takes no space.
        if (!StringUtil.isEmpty(item.getLevelText())) {
            professionaltitle.setText(item.getLevelText());
        } else {
            professionaltitle.setVisibility(View.GONE);
        }
        tv_hos_name.setText(item.getOrgName());

        // The avatar is loaded from the network by appending the doctor's avatar file id to a
        // fixed upload path, with avatar_none as the placeholder.
        BitmapUtil.showNetWorkImage(baseContext, header, "https://files.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none);
        tv_choose_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both header variants open the same doctor chooser with the same four extras; the
                // chosen doctor comes back through ChooseDocEvent, not through an activity result.
                Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                intent.putExtra("route", route);
                intent.putExtra("choosePatient", mPatientVo);
                intent.putExtra("personRecard", mRecordListBean);
                startActivity(intent);
            }
        });
        return view;
    }

    private View createNoChooseDocView() {
        View view = View.inflate(baseContext, R.layout.revisit_activity_revisit_medicine_detail_header2, null);
        TextView tv_visit_depart = (TextView) view.findViewById(R.id.tv_visit_depart);
        tv_visit_doc = (TextView) view.findViewById(R.id.tv_visit_doc);

        // Shows the department of the past visit as the suggested department; this dereferences
        // mRecordListBean without a null check.
        tv_visit_depart.setText(mRecordListBean.getDeptName());
        tv_visit_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                intent.putExtra("route", route);
                intent.putExtra("choosePatient", mPatientVo);
                intent.putExtra("personRecard", mRecordListBean);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Runs on create and again on every ChooseDrugEvent, each time building a new layout manager
     * and a new adapter, so the list always shows exactly the current handleDrugList.
     */
    private void initFlowLayoutManager() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(baseContext);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mReVisitMedicineDrugListAdapter = new ReVisitMedicineDrugListAdapter(baseContext, R.layout.revisit_item_drug_list);
        mReVisitMedicineDrugListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                // The clicked item's index holds the id used to find the matching entry in the
                // medicine lists below.
                ChoiceItem item = (ChoiceItem) o;
                if (view.getId() == R.id.imgDelete) {
                    // The chip is removed from the adapter first, then the request model is kept
                    // in step so a later submit does not send the deleted drug.
                    mReVisitMedicineDrugListAdapter.remove(position);
                    if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
                        for (ChineseMedicineListBean vo : mClinicMedicineListVo.getChineseMedicineList()
                                ) {
                            // A Chinese medicine group is matched by prescription id; only the
                            // first match is removed, and the break avoids iterating the list
                            // again after changing it.
                            if (vo.getPrescriptionId().equals(item.index)) {
                                //移除项的id
                                mClinicMedicineListVo.getChineseMedicineList().remove(vo);
                                break;
                            }
                        }
                    }
                    if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
                        for (DrugListVo vo : mClinicMedicineListVo.getDrugList()
                                ) {
                            // Plain drugs are matched by their org drug id; both lists are
                            // searched, so an id present in each loses one entry from each.
                            if (vo.getOrgDrugId().equals(item.index)) {
                                //移除项的id
                                mClinicMedicineListVo.getDrugList().remove(vo);
                                break;
                            }
                        }
                    }


                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(mReVisitMedicineDrugListAdapter);
        // An empty or null handleDrugList leaves the new adapter without data rather than calling
        // setDatas.
        if (handleDrugList != null && handleDrugList.size() > 0) {
            mReVisitMedicineDrugListAdapter.setDatas(handleDrugList);
        }
    }


    /**
     * isShow only controls the toasts; the checks and the result are the same either way.
     */
    private boolean validate(boolean isShow) {
        // The doctor check passes when either a doctor config exists or the no-doctor header's
        // tv_visit_doc has text. Without a doctor object it always fails.
        if (mReVisitMedicineDefautlDocVo == null || ((mReVisitMedicineDefautlDocVo.getDoctorConfigExts() == null || mReVisitMedicineDefautlDocVo.getDoctorConfigExts().size() == 0) && TextUtils.isEmpty(tv_visit_doc.getText().toString().trim()))) {
            if (isShow) showToast("请先选择复诊医生");
            return false;
        }
        // The description is trimmed before every check, so a message made only of spaces counts
        // as empty.
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (isShow) showToast("请先描述病情");
            return false;
        }
        // Length is counted in characters after trimming: nine characters fail here, ten pass.
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (isShow) showToast("病情描述不得少于10个字");
            return false;
        }
        if (!cb_13.isChecked()) {
            if (isShow) showToast("请先阅读知情同意书");
            return false;
        }
        return true;
    }

    /***************************************事件******************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDoc(ChooseDocEvent event) {
        // Runs on the main thread, so it can rebuild the header view directly from the new doctor
        // object.
        mReVisitMedicineDefautlDocVo = event.getmReVisitMedicineDefautlDocVo();
        createHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDrug(ChooseDrugEvent event) {
        // Both the display list and the request model are replaced together so the chips and the
        // submitted lists describe the same drugs.
        handleDrugList = event.getTempList();
        mClinicMedicineListVo = event.getmClinicMedicineListVo();
        initFlowLayoutManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void doTask() {
        //有药品时先校验药品在医院是否可用
        if (mReVisitMedicineDrugListAdapter.getDatas() != null && mReVisitMedicineDrugListAdapter.getDatas().size() > 0) {
            CheckRepeatDrugTask mCheckRepeatDrugTask=new CheckRepeatDrugTask();
            mCheckRepeatDrugTask.execute();
        } else {
            SubmitDataTask mSubmitDataTask=new SubmitDataTask();
            mSubmitDataTask.execute();
        }

    }


    /**
     * Assumes a doctor config exists, since it reads entry zero of getDoctorConfigExts without
     * checking.
     */
    @Override
    protected List<Object> getParamsInfo() {

        List<Object> list = new ArrayList<>();
        ConsultHotDoctorVo mConsultDocDetailVo = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "returnVisit");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // The request price is always the return-visit discount price, whatever the list price is.
        map.put("price", mConsultDocDetailVo.getReturnVisitDiscountPrice());
        // URLEncoder.encode with one argument uses the platform default charset.
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        //图片ID
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PictureBeanVo pictureBean : adapter.getAllList()) {
                if (pictureBean.fileId > 0) {
                    if (builder.length() > 0) {
                        builder.append("," + pictureBean.fileId);
                    } else {
                        builder.append(pictureBean.fileId + "");
                    }
                }
            }
            map.put("photoIds", builder.toString());
        }
        map.put("scheduleId", "");
        map.put("consultAskPhoneNo", mPatientVo.getPhoneNo());
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());
        map.put("confirmedDiagnosis", mRecordListBean.getTitle());
        // Summarises the past visit as date, organisation and department joined by slashes.
        map.put("pastConsultation", mRecordListBean.getOptDate() + "/" + mRecordListBean.getOrgName() + "/" + mRecordListBean.getDeptName());
        map.put("pastRecordId", mRecordListBean.getDcid());
        map.put("pastLocalOrgId", mRecordListBean.getLocalOrgId());
        map.put("hisPreVisitNo",mRecordListBean.getJzlsh());

        //中成药
        if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
            map.put("chineseMedicineList", mClinicMedicineListVo.getChineseMedicineList());
        } else {
            List<ChineseMedicineListBean> tempList = new ArrayList<>();
            map.put("chineseMedicineList", tempList);
        }
        //成药
        if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
            map.put("drugList", mClinicMedicineListVo.getDrugList());
        } else {
            List<DrugListVo> tempList = new ArrayList<>();
            map.put("drugList", tempList);
        }
        //诊断信息
        if (!StringUtils.isEmpty(mRecordListBean.getDiagnosticInformationList())) {
            map.put("diagnosticInformationList", mRecordListBean.getDiagnosticInformationList());
        }
        list.add(map);
        return list;
    }

    /**
     * Opens the payment screen with a ConsultDetailVo built from the first doctor and the server's
     * consult id and remaining pay time.
     */
    @Override
    protected void jump(String consultId, long remainTime) {
        //跳去支付
        ConsultHotDoctorVo mConsultHotDoctorVo = mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0);
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo item = new ConsultDetailVo();
        item.setConsultId(consultId);
        item.setPayRemainingSeconds(remainTime);
        item.setConsultType("returnVisit");
        // A list price of 0 gives 0; any other list price is replaced by the discount price, so
        // list price 50 with discount 30 sets 30.
        item.setPrice(mConsultHotDoctorVo.getReturnVisitPrice() == 0 ? mConsultHotDoctorVo.getReturnVisitPrice() : mConsultHotDoctorVo.getReturnVisitDiscountPrice());
        item.setOrgId(mConsultHotDoctorVo.getOrgId());
        item.setOrgName(mConsultHotDoctorVo.getOrgName());
        item.setOrgId(mConsultHotDoctorVo.getOrgId());
        item.setDeptName(mConsultHotDoctorVo.getDeptName());
        item.setDeptId(mConsultHotDoctorVo.getDeptId());
        item.setDoctorTitle(mConsultHotDoctorVo.getLevelText());
        item.setDoctorId(mConsultHotDoctorVo.getDoctorId());
        item.setDoctorName(mConsultHotDoctorVo.getDoctorName());
        item.setAvatarFileId(mConsultHotDoctorVo.getAvatarFileId());
        // Only the Chinese medicine list is passed on to payment; the plain drug list is not put
        // on the item.
        item.setChineseMedicineList(mClinicMedicineListVo.getChineseMedicineList());
        intent.putExtra("consultDetial", item);
        intent.putExtra("arouter", "1");
        startActivity(intent);
    }

    //校验所选药品在医院是否可用
    public class CheckRepeatDrugTask extends AsyncTask<Void, Void, ResultModel<RepeatDrugListVo>> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in order and
         * makes the background writes visible on the main thread.
         */
        ArrayList<ChoiceItem> newtempList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<RepeatDrugListVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The check targets the chosen doctor's organisation, not the past visit's
            // organisation sent alongside it.
            map.put("orgId", mReVisitMedicineDefautlDocVo.getDoctorConfigExts().get(0).getOrgId());
            //和recordBean相同
            map.put("pastLocalOrgId", mRecordListBean.getLocalOrgId());

            List<ChineseMedicineListBean> temporaryDrugList = new ArrayList<>();
            List<DrugListVo> tempDrugbotanicalDrugList = new ArrayList<>();
            // Each run rebuilds the id-to-name list from scratch, taking every medicine inside
            // each Chinese medicine group and every plain drug.
            newtempList.clear();
            if (mClinicMedicineListVo.getChineseMedicineList() != null && mClinicMedicineListVo.getChineseMedicineList().size() > 0) {
                for (ChineseMedicineListBean vo : mClinicMedicineListVo.getChineseMedicineList()
                        ) {
                    if (vo.getMedicineList() != null && vo.getMedicineList().size() > 0) {
                        for (int i = 0; i < vo.getMedicineList().size(); i++) {
                            ChineseMedicineListBean.MedicineListBean voo = vo.getMedicineList().get(i);
                            ChoiceItem item = new ChoiceItem();
                            item.index = voo.getOrgDrugId();
                            item.itemName = voo.getOrgDrugName();
                            newtempList.add(item);
                        }

                    }
                }

                map.put("chineseMedicineList", mClinicMedicineListVo.getChineseMedicineList());
            } else {
                map.put("chineseMedicineList", temporaryDrugList);
            }
            //成药
            if (mClinicMedicineListVo.getDrugList() != null && mClinicMedicineListVo.getDrugList().size() > 0) {
                for (DrugListVo vo : mClinicMedicineListVo.getDrugList()
                        ) {
                    ChoiceItem item = new ChoiceItem();
                    item.index = vo.getOrgDrugId();
                    item.itemName = vo.getOrgDrugName();
                    newtempList.add(item);
                }
                map.put("drugList", mClinicMedicineListVo.getDrugList());
            } else {
                map.put("drugList", tempDrugbotanicalDrugList);
            }

            list.add(map);
            return HttpApi2.parserData(RepeatDrugListVo.class, "*.jsonRequest", "pcn.returnVisit", "queryHospitalDrug", list);
        }

        @Override
        protected void onPostExecute(ResultModel<RepeatDrugListVo> result) {
            // This closes the loading dialog opened by the submit click, whatever the outcome.
            closeLoadingDialog();
            // Only statue 1 with data counts as success; anything else shows the result's own
            // toast, or a generic failure toast when there is no result.
            if (result != null && result.statue == 1 && result.data != null) {
                // The server returns ids of missing drugs; each is matched against newtempList to
                // collect names. With items A named X and B named Y and a missing list of B, the
                // message becomes "Y ".
                if (result.data.getNonExistentList() != null && result.data.getNonExistentList().size() > 0) {//有不在列表的药品
                    StringBuilder s = new StringBuilder();
                    for (ChoiceItem vo : newtempList
                            ) {
                        for (String str : result.data.getNonExistentList()
                                ) {
                            if (vo.index.equals(str)) {
                                s.append(vo.itemName);
                                s.append(" ");
                            }
                        }
                    }
                    // For route 1 or 2 the negative button only closes the dialog; other routes
                    // offer to change hospital instead.
                    if ("2".equals(route) || "1".equals(route)) {
                        DrugResultDialog.showRadioDialog(ReVisitMedicineApplyActivity.this, s.toString(), null, "取消", "继续提交", new DrugResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {//继续提交
                                SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                                mSubmitDataTask.execute();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    } else {
                        DrugResultDialog.showRadioDialog(ReVisitMedicineApplyActivity.this, s.toString(), null, "更换医院", "继续提交", new DrugResultDialog.DialogClickListener() {
                            @Override
                            public void confirm() {//继续提交
                                SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                                mSubmitDataTask.execute();
                            }

                            @Override
                            public void cancel() { //更换医院
                                // Unlike the header buttons, this also passes the current medicine
                                // list so the chooser can keep the selection for the new hospital.
                                Intent intent = new Intent(baseContext, ReVisitChooseReVisitDocActivity.class);
                                intent.putExtra("docInfo", mReVisitMedicineDefautlDocVo);
                                intent.putExtra("mClinicMedicineListVo", mClinicMedicineListVo);
                                intent.putExtra("route", route);
                                intent.putExtra("choosePatient", mPatientVo);
                                intent.putExtra("personRecard", mRecordListBean);
                                startActivity(intent);
                            }
                        });
                    }
                } else {//所有的药都在
                    // With no missing drugs the submit goes ahead without asking.
                    SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                    mSubmitDataTask.execute();
                }
            } else if (result != null) {
                // A failed status shows the message carried by the result; a null result gets a
                // generic failure toast.
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the medicines from the past visit for the given record and doctor and offers them in a
     * bottom dialog.
     */
    private class GetDrugListDataTask extends AsyncTask<String, Void, ResultModel<ClinicMedicineListVo>> {
        RecordListBean vo;
        ReVisitMedicineDefautlDocVo doc;

        public GetDrugListDataTask(RecordListBean vo, ReVisitMedicineDefautlDocVo doc) {
            this.vo = vo;
            this.doc = doc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ClinicMedicineListVo> doInBackground(String... args) {
            ArrayList<Object> loc_params = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // The query is keyed by the record's dcid, the patient's MPI id and the record's local
            // organisation and department ids.
            map.put("dcid", vo.getDcid());
            map.put("mpiid", mPatientVo.getMpiId());
            map.put("localOrgId", vo.getLocalOrgId());
            map.put("localDeptId", vo.getLocalDeptId());
            loc_params.add(map);
            return HttpApi2.parserData(ClinicMedicineListVo.class, "*.jsonRequest", "pcn.clinicRecordService", "queryClinicMedicineList", loc_params);
        }

        @Override
        protected void onPostExecute(ResultModel<ClinicMedicineListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // The dialog is given the returned list together with the drugs already shown,
                    // and no reference to it is kept here. A success status with null data does
                    // nothing beyond closing the loading dialog.
                    if (result.data != null) {
                        ShowBottomMedicineListInActivityDialog mShowBottomMedicineListInActivityDialog = new ShowBottomMedicineListInActivityDialog(baseContext, result.data, mReVisitMedicineDrugListAdapter.getDatas());
                    }
                } else {
                    // A non-success status shows the server's message through showToast, unlike
                    // CheckRepeatDrugTask, which uses the result's own toast.
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
