/*
 * Confirms a cloud clinic appointment whose patient, doctor, slot, description and pictures arrive
 * as intent extras, shows them with the fee, and loads an HTML notice into tv_content from a
 * configuration service. Pressing submit starts a chain of UploadImage tasks. Each task uploads
 * one pending picture and writes the returned fileId back into the shared picList. When no picture
 * is left pending, the chain runs SubmitDataTask, which posts the consult built by getParamsInfo.
 * Depending on the returned consult status, it then opens CloudPayActivity through jump or the
 * consult history tab.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudAppointConfirmActivity extends XBaseActivity {


    /**
     * tv_appoint_date and tv_estimated_date are both display and data: getParamsInfo reads their
     * text back as the appointment date and time.
     */
    private TextView tv_person_name, tv_doc_name, tv_depart, tv_appoint_date, tv_estimated_date, tv_appoint_fee, tv_clinic_address, tv_submit;
    private PatientVo mPatientVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * date holds the picked slot as "<day> <time>", split apart in findView.
     */
    private String etMsg, schedulingId, date;
    /**
     * Shared with UploadImage, which fills each entry's fileId after a successful upload;
     * getParamsInfo then reads those ids.
     */
    private List<PictureBeanVo> picList;
    private TextView tv_content;
    private String hisclinicmsg;
    /**
     * Passed through unchanged to the pay screen in jump.
     */
    private String arouter;

    @Override
    public void findView() {
        findActionBar();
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
        actionBar.setTitle("预约确认");

        // Views must be bound here before any of the setText calls below, which would otherwise
        // hit null fields.
        initView();
        tv_person_name.setText(mPatientVo.getPersonName());
        tv_doc_name.setText(mConsultDocDetailVo.getDoctorName());
        tv_depart.setText(mConsultDocDetailVo.getDeptName());
        // The first space-separated token goes to the date view and the second to the time view;
        // with an empty date both views keep their layout text.
        if (!TextUtils.isEmpty(date)) {
            String[] dateStr = date.split(" ");
            tv_appoint_date.setText(dateStr[0]);
            tv_estimated_date.setText(dateStr[1]);
        }
        // The discount price is shown unless it is 0. With discount 0 and full price 50 the label
        // shows 50; with discount 30 it shows 30.
        tv_appoint_fee.setText("￥" + (mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ? mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_appoint_confirm);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Every extra is read before findView, because findView dereferences mPatientVo,
        // mConsultDocDetailVo and date.
        picList = (List<PictureBeanVo>) getIntent().getSerializableExtra("picList");
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("mConsultDocDetailVo");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("mPatientVo");
        hisclinicmsg = getIntent().getStringExtra("hisclinicmsg");
        etMsg = getIntent().getStringExtra("etMsg");
        schedulingId = getIntent().getStringExtra("schedulingId");
        date = getIntent().getStringExtra("date");
        arouter = getIntent().getStringExtra("arouter");
        findView();
        setClick();
        // Runs in parallel with the user's actions; tv_content is filled only when the response
        // arrives.
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void setClick() {
        EffectUtil.addClickEffect(tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交

                showLoadingDialog();
                // Each click starts a fresh chain, because an AsyncTask instance can execute only
                // once. The loading dialog stays up until the chain ends in success or failure.
                uploadImage = new UploadImage();
                String url = null;
                uploadImage.execute(url);
            }
        });
    }

    private void initView() {
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_appoint_date = (TextView) findViewById(R.id.tv_appoint_date);
        tv_estimated_date = (TextView) findViewById(R.id.tv_estimated_date);
        tv_clinic_address = (TextView) findViewById(R.id.tv_clinic_address);
        tv_appoint_fee = (TextView) findViewById(R.id.tv_appoint_fee);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    protected List<Object> getParamsInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "cloudClinic");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // Same price rule as the fee label in findView, so the submitted price matches the
        // displayed one.
        map.put("price", mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ? mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice());
        // The single-argument URLEncoder.encode uses the platform default charset.
        map.put("question", URLEncoder.encode(etMsg));
        // Only pictures that already have a positive fileId are joined. For fileIds 12, 0 and 7,
        // photoIds becomes "12,7". If the list is non-empty but none has an id, photoIds is an
        // empty string; with no list the key is omitted.
        if (picList != null && picList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PictureBeanVo pic : picList) {
                if (pic.fileId > 0) {
                    if (sb.length() > 0) {
                        sb.append("," + pic.fileId);
                    } else {
                        sb.append("" + pic.fileId);
                    }
                }
            }
            map.put("photoIds", sb.toString());
        }
        // A null or empty schedulingId is sent as "" rather than null.
        map.put("scheduleId", StringUtil.isEmpty(schedulingId) ? "" : schedulingId);
        map.put("consultAskPhoneNo", "");
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());
        // The CharSequence shown in the views is sent, not the raw date extra.
        map.put("appointmentDate", tv_appoint_date.getText());
        map.put("appointmentTimes", tv_estimated_date.getText());
        map.put("visitPlace", mConsultDocDetailVo.getLevel());
        // historyDiagnosis is sent unencoded and only when non-empty.
        if (!TextUtils.isEmpty(hisclinicmsg)) {
            map.put("historyDiagnosis", hisclinicmsg);
        }
        list.add(map);
        return list;
    }

    /**
     * Builds the detail that the pay screen needs from the server-assigned consultId and payment
     * seconds plus the doctor data this screen already holds.
     */
    protected void jump(String consultId, long remaindTime) {
        Intent intent = new Intent(baseContext, CloudPayActivity.class);
        ConsultDetailVo mConsultDetail = new ConsultDetailVo();
        mConsultDetail.setConsultId(consultId);
        mConsultDetail.setPayRemainingSeconds(remaindTime);
        mConsultDetail.setConsultType("cloudClinic");
        mConsultDetail.setPrice(mConsultDocDetailVo.getCloudClinicDiscountPrice() == 0 ? mConsultDocDetailVo.getCloudClinicPrice() : mConsultDocDetailVo.getCloudClinicDiscountPrice());
        mConsultDetail.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetail.setOrgName(mConsultDocDetailVo.getOrgName());
        mConsultDetail.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetail.setDeptName(mConsultDocDetailVo.getDeptName());
        mConsultDetail.setDeptId(mConsultDocDetailVo.getDeptId());
        mConsultDetail.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        mConsultDetail.setDoctorId(mConsultDocDetailVo.getDoctorId());
        mConsultDetail.setDoctorName(mConsultDocDetailVo.getDoctorName());
        mConsultDetail.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        // The extra key is spelled "consultDetial"; the receiving screen must read the same key.
        intent.putExtra("consultDetial", mConsultDetail);
        intent.putExtra("arouter", arouter);
        startActivity(intent);
    }

    /**
     * Holds the most recent task of the upload chain; it is replaced on every hop.
     */
    private UploadImage uploadImage;

    // Uploads pending pictures one per run; statue 200 means nothing is left and the consult is submitted
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        /**
         * Set in doInBackground so that onPostExecute knows which entry receives the uploaded
         * fileId.
         */
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            PictureBeanVo uploadBean = null;
            for (PictureBeanVo bean : picList) {
                // Picks the first entry that has an id other than -1 and no positive fileId yet.
                // Entries with id -1 are never uploaded.
                if (bean.id != -1 && bean.fileId <= 0) {
                    uploadBean = bean;
                    break;
                }
            }
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                return HttpApi2.postImage(
                        ImageUpdataBean.class,
                        "https://portal.example/hcn-web//upload", uploadBean.localFile.getAbsolutePath());
            } else {
                // A synthetic result with statue 200 tells onPostExecute that nothing is pending
                // and submission can start.
                ResultModel<ImageUpdataBean> result = new ResultModel<>();
                result.statue = 200;
                return result;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // Storing the fileId stops this entry from being picked again by the next
                    // task.
                    curUploadBean.fileId = bean.fileId;
                    String url = null;
                    // For two pending pictures the chain runs upload, upload, then a third task
                    // that returns 200 and submits.
                    uploadImage = new UploadImage();
                    uploadImage.execute(url);
                } else if (result.statue == 200) {
                    // 提交数据
                    SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                    mSubmitDataTask.execute();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            // getParamsInfo runs on the background thread and reads view text there.
            return HttpApi2.parserData(
                    ApplyResultVo.class,
                    "*.jsonRequest",
                    "pcn.consult",
                    "saveConsult",
                    getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            // The dialog closes on every outcome, before branching.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo vo = result.data;
                // Only status "10" goes to payment. Any other successful status goes to the
                // history list with "back" set to true.
                if ("10".equals(vo.getConsultStatus())) {
                    jump(vo.getConsultId(), vo.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    intent.putExtra("back", true);
                    startActivity(intent);
                }
            } else {
                // Reached when statue is not 1 or data is null.
                result.showToast(baseContext);
            }
        }
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> listParam = new ArrayList<>();
            Map<String, String> mapParam = new HashMap<>();
            // Without doctor details the request is still sent, with an empty orgId.
            if (mConsultDocDetailVo != null) {
                mapParam.put("orgId", mConsultDocDetailVo.getOrgId());
            } else {
                mapParam.put("orgId", "");
            }
            mapParam.put("tenantId", "hcn.hlbe");
            mapParam.put("configurationId", "0123-03");
            listParam.add(mapParam);
            return HttpApi2.parserData(
                    ConfigContentVo.class,
                    "*.jsonRequest",
                    "hcn.baseLevelConfigService",
                    "getCopywriterByCode",
                    listParam);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // On any failure tv_content keeps its current text; empty content clears it.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo mConfigContentVo = result.data;
                if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                    tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }
}
