/*
 * Phone-consultation application form built on OnLineApplyBaseActivity. onCreate sets the layout,
 * binds views, fills the image data, wires the clicks, starts GetSchedulDataTask to load schedule
 * slots and registers for PatientEvent on EventBus; onDestroy cancels that task and unregisters.
 * Tapping submit runs validate over patient, phone, time slot and description, then starts the
 * base UploadImage task. getParamsInfo supplies the "telephone" request map, setDateTimeText
 * receives the chosen slot label, and jump opens OnLineConsultPayActivity with the new consult id
 * and remaining pay seconds.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电话咨询申请单
 */
public class OnLinePhoneApplyActivity extends OnLineApplyBaseActivity {
    private LinearLayout ll_choose_time;
    private TextView tv_choose_time;
    private EditText et_phone;
    /**
     * Kept in a field so onDestroy can cancel the fetch if the screen closes first.
     */
    private OnLineApplyBaseActivity.GetSchedulDataTask mGetSchedulDataTask;

    @Override
    public void findView() {
        super.findView();
        actionBar.setTitle("电话咨询");

        ll_choose_time = findViewById(R.id.ll_choose_time);
        tv_choose_time = findViewById(R.id.tv_choose_time);
        et_phone = findViewById(R.id.et_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findView, since findViewById only finds views in the
        // content view set here.
        setContentView(R.layout.onlien_activity_tel_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();

        //查询最新排班时段
        mGetSchedulDataTask = new GetSchedulDataTask();
        // The slot fetch runs asynchronously; until datalist holds entries, tapping the time row
        // only shows the "no schedule" toast.
        mGetSchedulDataTask.execute();

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(OnLinePhoneApplyActivity.this)) {
            EventBus.getDefault().register(OnLinePhoneApplyActivity.this);
        }
    }

    private void setClick() {
        //选择咨询时间
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                //检查是否存在排班
                if (datalist == null || datalist.isEmpty() || datalist.size() == 0) {
                    ToastUtil.showLong("暂无排班");
                    return;
                }
                // The picker may not have been built yet, so a tap then does nothing beyond hiding
                // the keyboard.
                if (dateTimeOptions != null) {
                    dateTimeOptions.show();
                }
            }
        });

        //提交
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With true, validate toasts the reason for the first check that fails, and
                // nothing is uploaded.
                boolean result = validate(true);
                if (result) {
                    showLoadingDialog();
                    uploadImage = new UploadImage();
                    uploadImage.execute();
                }
            }
        });
    }

    /**
     * @desc 函数功能：参数校验
     */
    private boolean validate(boolean isShow) {
        // Checks run in order (patient, phone present, phone format, time slot, description
        // present, description length) and the first failure returns false.
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (isShow) {
                showToast("请先选择就诊人");
            }
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            // Focus moves to the phone field even when isShow is false, so the user lands on the
            // field to correct.
            et_phone.requestFocus();
            if (isShow) {
                showToast("手机号不能为空，请输入");
            }
            return false;
        }

        if (!StringUtil.isMobilPhoneNumber(et_phone.getText().toString())) {
            et_phone.requestFocus();
            if (isShow) {
                showToast("手机号不符合规则，请重新输入");
            }
            return false;
        }
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            if (isShow) {
                showToast("请先选择咨询时间");
            }
            return false;
        }
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (isShow) {
                showToast("请先描述病情");
            }
            return false;
        }
        // Length counts characters of the trimmed text; e.g. a 4-character description fails with
        // the 10-character toast, while exactly 10 passes.
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (isShow) {
                showToast("病情描述不得少于10个字");
            }
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatientPhone(PatientEvent event) {
        // Runs on the main thread so the views can be updated directly; picking a patient
        // overwrites any phone number already typed with that patient's number.
        mPatientVo = event.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
        //设置为当前就诊的手机号
        et_phone.setText(mPatientVo.getPhoneNo());
    }

    @Override
    protected List<Object> getParamsInfo() {
        // The request is a one-element list holding a single key/value map.
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        //医院医生ID
        map.put("orgDoctorId", "" + mConsultDocDetailVo.getOrgDoctorId());
        //电话咨询的字段
        map.put("consultType", "telephone");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        //电话咨询价格
        map.put("price", mConsultDocDetailVo.getPhoneConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getPhoneConsultPrice() : mConsultDocDetailVo.getPhoneConsultDiscountPrice());
        // The description is URL-encoded with the platform default charset, so spaces become '+'.
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        // Only pictures with fileId above 0 are joined with commas, e.g. ids 12, 0, 35 give
        // "12,35"; if none qualify photoIds is "", and with no pictures the key is left out.
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PictureBeanVo picture_bean : adapter
                    .getAllList()) {
                if (picture_bean.fileId > 0) {
                    if (builder.length() > 0) {
                        builder.append("," + picture_bean.fileId);
                    } else {
                        builder.append("" + picture_bean.fileId);
                    }
                }
            }
            map.put("photoIds", builder.toString());
        }
        //医生排班ID
        map.put("scheduleId", StringUtil.isEmpty(schedulingId) ? "" : schedulingId);
        //电话咨询联系电话
        map.put("consultAskPhoneNo", et_phone.getText().toString().trim());
        //咨询方年龄
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        //医生级别
        map.put("level", mConsultDocDetailVo.getLevel());
        list.add(map);
        return list;
    }

    @Override
    protected void jump(String consultId, long remaindTime) {
        // The pay screen receives a ConsultDetailVo under the "consultDetial" extra, priced by the
        // same discount-or-full rule as the request.
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        //创建对像保存数据
        ConsultDetailVo consultDetialvo = new ConsultDetailVo();
        consultDetialvo.setConsultId(consultId);
        consultDetialvo.setPayRemainingSeconds(remaindTime);
        consultDetialvo.setConsultType("telephone");
        consultDetialvo.setPrice(mConsultDocDetailVo.getPhoneConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getPhoneConsultPrice() : mConsultDocDetailVo.getPhoneConsultDiscountPrice());
        consultDetialvo.setOrgId(mConsultDocDetailVo.getOrgId());
        consultDetialvo.setOrgName(mConsultDocDetailVo.getOrgName());
        consultDetialvo.setOrgId(mConsultDocDetailVo.getOrgId());
        consultDetialvo.setDeptName(mConsultDocDetailVo.getDeptName());
        consultDetialvo.setDeptId(mConsultDocDetailVo.getDeptId());
        consultDetialvo.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        consultDetialvo.setDoctorId(mConsultDocDetailVo.getDoctorId());
        consultDetialvo.setDoctorName(mConsultDocDetailVo.getDoctorName());
        consultDetialvo.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        intent.putExtra("consultDetial", consultDetialvo);
        startActivity(intent);
    }

    @Override
    protected int getSchedulingType() {
        // The phone form reports scheduling type 2; the text form reports 1.
        return 2;
    }

    @Override
    protected void setDateTimeText(String str) {
        // validate depends on this label being non-empty before it allows a submit.
        tv_choose_time.setText(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the slot fetch so it does not run on after the activity is gone.
        AsyncTaskUtil.cancelTask(mGetSchedulDataTask);
        if (EventBus.getDefault().isRegistered(OnLinePhoneApplyActivity.this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
