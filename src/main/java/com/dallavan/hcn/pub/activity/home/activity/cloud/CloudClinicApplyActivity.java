/*
 * A cloud clinic description form built on CloudApplyBaseActivity, which supplies the shared
 * fields etMsg, tvSubmit, adapter, datalist, dateTimeOptions, schedulingId and the patient and
 * doctor data. The submit button turns green and is enabled only when a patient and a time slot
 * are chosen and the description has at least 10 characters. This state is recomputed on every
 * description edit and on every slot pick. Submitting re-checks the same rules through validate,
 * then hands all collected data to CloudAppointConfirmActivity, which uploads pictures and saves
 * the consult. getParamsInfo, jump, getSchedulingType and setDateTimeText override hooks of the
 * base class.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudClinicApplyActivity extends CloudApplyBaseActivity {

    /**
     * ll_choose_time opens the slot picker, and tv_choose_time holds the picked slot, which both
     * the button rules and the confirm screen depend on.
     */
    private LinearLayout ll_choose_time;
    private TextView tv_choose_time;
    private EditText et_hisclinic_msg;

    @Override
    public void findView() {
        // Base setup runs first; the title set after it replaces any title set there.
        super.findView();
        actionBar.setTitle("病情描述");
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
        et_hisclinic_msg= (EditText) findViewById(R.id.et_hisclinic_msg);

        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This counts untrimmed characters, so ten spaces pass here, but validate still
                // rejects them on submit.
                if (s.length() >= 10) {
                    if (!TextUtils.isEmpty(tv_patient_name.getText()) && !TextUtils.isEmpty(tv_choose_time.getText())) {
                        tvSubmit.setBackground(getResources().getDrawable(R.drawable.green_corners_n));
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_clinic_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();
        GetSchedulDataTask mGetSchedulDataTask = new GetSchedulDataTask();
        mGetSchedulDataTask.execute();
    }


    private void setClick() {
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A patient is required before the picker opens.
                hideKeyboard();
                if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
                    ToastUtil.showLong("请先选择就诊人");
                    return;
                }
                // The picker opens only if scheduling data was loaded and the options view exists;
                // an empty list shows the no-schedule toast instead.
                if (datalist != null && !datalist.isEmpty() && datalist.size() != 0) {
                    if (dateTimeOptions != null) {
                        dateTimeOptions.show();
                    }
                } else {
                    ToastUtil.showLong("暂无排班");
                }
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交信息
                if (validate(true)) {
                    Intent intent = new Intent(baseContext, CloudAppointConfirmActivity.class);
                    // The extra keys match those CloudAppointConfirmActivity reads in onCreate.
                    // The adapter list is cast to Serializable so it can travel as an extra.
                    intent.putExtra("picList", (Serializable) adapter.getAllList());
                    intent.putExtra("mConsultDocDetailVo", mConsultDocDetailVo);
                    intent.putExtra("mPatientVo", mPatientVo);
                    intent.putExtra("hisclinicmsg", et_hisclinic_msg.getText().toString().trim());
                    intent.putExtra("etMsg", etMsg.getText().toString().trim());
                    intent.putExtra("schedulingId", schedulingId);
                    intent.putExtra("date", tv_choose_time.getText().toString());
                    // The confirm screen passes arouter "1" on to its pay screen.
                    intent.putExtra("arouter", "1");
                    startActivity(intent);


                }
            }
        });
    }

    @Override
    protected List<Object> getParamsInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "cloudClinic");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // Here the price uses the image consult pair, again preferring the discount unless it is
        // 0.
        map.put("price", mConsultDocDetailVo.getImageConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice());
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PictureBeanVo pic : adapter.getAllList()) {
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
        // schedulingId is sent as is, including null, unlike the confirm screen, which substitutes
        // "".
        map.put("scheduleId", schedulingId);
        map.put("consultAskPhoneNo", "");
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());
        // The picked slot reads "<day> <time>", as the confirm screen splits it.
        map.put("appointmentDate", tv_choose_time.getText().toString().split(" ")[0]);
        map.put("appointmentTimes", tv_choose_time.getText().toString().split(" ")[1]);
        map.put("visitPlace", mConsultDocDetailVo.getLevel());
        if(!TextUtils.isEmpty(et_hisclinic_msg.getText().toString().trim()))
        {
            // Unlike the confirm screen, historyDiagnosis is URL-encoded here.
            map.put("historyDiagnosis",URLEncoder.encode(et_hisclinic_msg.getText().toString().trim()));
        }
        list.add(map);
        return list;
    }

    @Override
    protected void jump(String consultId, long remaindTime) {
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo mConsultDetail = new ConsultDetailVo();
        mConsultDetail.setConsultId(consultId);
        mConsultDetail.setPayRemainingSeconds(remaindTime);
        // The detail is marked "imageAble" and sent to the online consult pay screen without an
        // arouter extra.
        mConsultDetail.setConsultType("imageAble");
        mConsultDetail.setPrice(mConsultDocDetailVo.getImageConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice());
        mConsultDetail.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetail.setOrgName(mConsultDocDetailVo.getOrgName());
        mConsultDetail.setOrgId(mConsultDocDetailVo.getOrgId());
        mConsultDetail.setDeptName(mConsultDocDetailVo.getDeptName());
        mConsultDetail.setDeptId(mConsultDocDetailVo.getDeptId());
        mConsultDetail.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        mConsultDetail.setDoctorId(mConsultDocDetailVo.getDoctorId());
        mConsultDetail.setDoctorName(mConsultDocDetailVo.getDoctorName());
        mConsultDetail.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        intent.putExtra("consultDetial", mConsultDetail);
        startActivity(intent);
    }

    @Override
    protected int getSchedulingType() {
        return 5;
    }

    @Override
    protected void setDateTimeText(String dateText) {
        tv_choose_time.setText(dateText);
        if (etMsg.getText().toString().trim().length() >= 10) {
            if (!TextUtils.isEmpty(tv_patient_name.getText()) && !TextUtils.isEmpty(tv_choose_time.getText())) {
                tvSubmit.setBackground(getResources().getDrawable(R.drawable.green_corners_n));
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                tvSubmit.setEnabled(false);
            }
        } else {
            // A description of 1 to 9 characters also gets a reminder toast; an empty one just
            // keeps the button disabled.
            if (etMsg.getText().toString().trim().length() > 0 && etMsg.getText().toString().trim().length() < 10) {
                showToast("病情描述不得少于10个字");
            }
            tvSubmit.setEnabled(false);
            tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
        }
    }

    /**
     * Rules are checked in the order patient, time slot, description, and the first failure
     * returns false. showTips decides whether that failure is toasted. A three-character
     * description fails with the minimum-length toast.
     */
    private boolean validate(boolean showTips) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (showTips) {
                showToast("请先选择就诊人");
            }
            return false;
        }
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            if (showTips) {
                showToast("请先选择咨询时间");
            }
            return false;
        }

        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (showTips) {
                showToast("请先描述病情");
            }
            return false;

        } else {
            if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
                if (showTips) {
                    showToast("病情描述不得少于10个字");
                }
                return false;
            }
        }
        return true;
    }
}
