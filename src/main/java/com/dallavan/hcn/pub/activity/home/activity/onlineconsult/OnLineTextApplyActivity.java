/*
 * Image-and-text consultation application form built on OnLineApplyBaseActivity. onCreate sets the
 * layout, binds views, fills the image data and wires the submit button; tapping submit validates
 * the patient and the description, then starts the base UploadImage task. getParamsInfo builds the
 * "imageAble" request with an empty schedule id and phone, and jump opens OnLineConsultPayActivity
 * carrying a ConsultDetailVo. Unlike the phone form, it starts no schedule fetch and does not
 * register with EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dallavan.hcn.pub.R;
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

/**
 * @desc 类描述：图文咨询申请单
 */
public class OnLineTextApplyActivity extends OnLineApplyBaseActivity {

    @Override
    public void findView() {
        super.findView();
        // Only the title differs from the base screen setup.
        actionBar.setTitle("图文咨询");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findViewById searches the current
        // content view.
        setContentView(R.layout.onlien_activity_text_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();
    }

    private void setClick() {
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its toast, so the click just returns without
                // uploading.
                boolean result = validate(true);
                if (!result) {
                    return;
                }
                showLoadingDialog();
                uploadImage = new UploadImage();
                uploadImage.execute();
            }
        });
    }

    @Override
    protected List<Object> getParamsInfo() {
        // The map carries the same keys as the phone form, with the slot and phone fields left
        // empty.
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", "" + mConsultDocDetailVo.getOrgDoctorId());
        map.put("consultType", "imageAble");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // A discount price of 0 falls back to the full price, as in jump().
        map.put("price", mConsultDocDetailVo.getImageConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice());
        // The text is trimmed and then URL-encoded with the platform default charset, so spaces
        // become '+'.
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PictureBeanVo picture_bean : adapter
                    .getAllList()) {
                // Pictures with fileId 0 or below are skipped, e.g. ids 7, 0, 9 give "7,9"; with
                // no pictures at all, photoIds is not put in the map.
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
        map.put("scheduleId", "");
        map.put("consultAskPhoneNo", "");
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());
        list.add(map);
        return list;
    }

    @Override
    protected void jump(String consultId, long remaindTime) {
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        //创建对像保存数据
        ConsultDetailVo consultDetialvo = new ConsultDetailVo();
        consultDetialvo.setConsultId(consultId);
        consultDetialvo.setPayRemainingSeconds(remaindTime);
        // "imageAble" is the same key that OnLinePayResultActivity maps to its display name.
        consultDetialvo.setConsultType("imageAble");
        consultDetialvo.setPrice(mConsultDocDetailVo.getImageConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice());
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
        // The text form reports scheduling type 1, while the phone form reports 2.
        return 1;
    }

    /**
     * Left empty because this form has no time field, so the chosen slot text goes nowhere.
     */
    @Override
    protected void setDateTimeText(String str) {

    }

    /**
     * Requires a chosen patient and a description of at least 10 characters, checked in that
     * order; unlike the phone form, it does not check for a phone number or a time slot.
     */
    private boolean validate(boolean isShow) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (isShow) {
                showToast("请先选择就诊人");
            }
            return false;
        }
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (isShow) {
                showToast("请先描述病情");
            }
            return false;
        }
        // Trimming means leading and trailing spaces do not count; e.g. 9 characters padded with
        // spaces still fail.
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (isShow) {
                showToast("病情描述不得少于10个字");
            }
            return false;
        }
        return true;
    }
}
