/*
 * Collects and submits a request for a video consultation with one doctor, on top of the inherited
 * apply screen. onCreate binds the views, wires the time picker and submit button, and starts a
 * schedule request whose data feeds the time picker. After a time is picked, validate gates
 * submission and an upload task is started. getParamsInfo, jump and getSchedulingType are hooks
 * that supply the video-specific request map, the payment screen hand-off and the scheduling type
 * to the base class.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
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
 * 视频申请Activity
 */
public class OnLineVideoApplyActivity extends OnLineApplyBaseActivity {

    private LinearLayout ll_choose_time; //选择时间
    private TextView tv_choose_time;//时间文本
    /**
     * Kept as a field so onDestroy can cancel the same request that onCreate started.
     */
    private GetSchedulDataTask mGetSchedulDataTask;

    @Override
    public void findView() {
        // The base views are looked up first; only the title and the two time-picker views are
        // specific to this form.
        super.findView();

        actionBar.setTitle("视频咨询");

        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.onlien_activity_video_apply);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // findView has to run before setClick, which attaches listeners to the views it looks up.
        findView();

        //显示图片
        setImageData();
        //设置按钮
        setClick();

        //请求排班数据
        mGetSchedulDataTask = new GetSchedulDataTask();
        mGetSchedulDataTask.execute();
    }

    private void setClick() {
        //选择时间（排班）
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                hideKeyboard();
                // With no schedule entries the user only gets a toast; if entries exist but
                // dateTimeOptions is still null, the tap does nothing.
                if (datalist == null || datalist.isEmpty()
                        || datalist.size() == 0) {
                    ToastUtil.showLong("暂无排班");
                } else {
                    if (dateTimeOptions != null) {
                        dateTimeOptions.show();
                    }
                }
            }
        });

        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every field passes; validate(true) already showed the
                // reason.
                if (!validate(true)) {
                    return;
                }

                // The loading dialog is shown before the upload task starts, so it is visible for
                // the whole upload.
                showLoadingDialog();
                uploadImage = new UploadImage();
                uploadImage.execute(new String[]{null});
            }
        });

    }


    /**
     * Checks run in this order and stop at the first failure: patient chosen, time chosen,
     * description present, then description length; isShow false skips the toasts and only returns
     * the result.
     */
    private boolean validate(boolean isShow) {

        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (isShow)
                showToast("请先选择就诊人");
            return false;
        } else if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            if (isShow)
                showToast("请先选择咨询时间");
            return false;
        } else if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (isShow)
                showToast("请先描述病情");
            return false;
        } else if (!TextUtils.isEmpty(etMsg.getText().toString().trim())
                && etMsg.getText().toString().trim().length() < 10) {
            if (isShow)
                showToast("病情描述不得少于10个字");
            return false;
        }
        return true;
    }

    @Override
    protected void setDateTimeText(String result) {
        tv_choose_time.setText(result);
    }

    @Override
    protected List<Object> getParamsInfo() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "video");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        // A discount price of 0 means no discount, so the full video price is sent; for example,
        // discount 0 and price 50 send 50, while discount 30 sends 30.
        map.put("price", mConsultDocDetailVo.getVideoConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getVideoConsultPrice() : mConsultDocDetailVo.getVideoConsultDiscountPrice());
        // The trimmed description is URL-encoded before it goes into the map.
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));
        // photoIds is added only when the adapter holds at least one picture; if none has a
        // positive fileId, an empty string is stored.
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (PictureBeanVo pictureBean : adapter.getAllList()) {
                // Pictures whose fileId is 0 or below are skipped, and the rest are joined with
                // commas; fileIds 12, 0 and 7 give "12,7".
                if (pictureBean.fileId > 0) {
                    if (builder.length() > 0) {
                        builder.append("," + pictureBean.fileId);
                    } else {
                        builder.append("" + pictureBean.fileId);
                    }
                }
            }
            map.put("photoIds", builder.toString());
        }
        // A null or empty schedule id is sent as an empty string.
        map.put("scheduleId", StringUtil.isEmpty(schedulingId) ? "" : schedulingId);
        map.put("consultAskPhoneNo", "");
        // Age is computed from the patient's date of birth when the request is built.
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());
        list.add(map);
        return list;
    }

    @Override
    protected void jump(String consultId, long remaindTime) {
        Intent intent = new Intent(baseContext, com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity.class);
        ConsultDetailVo item = new ConsultDetailVo();

        item.setConsultId(consultId);
        item.setPayRemainingSeconds(remaindTime);
        item.setConsultType("video");

        // The same price rule as in getParamsInfo, so the payment screen shows the amount that was
        // submitted.
        item.setPrice(mConsultDocDetailVo.getVideoConsultDiscountPrice()==0 ? mConsultDocDetailVo.getVideoConsultPrice() : mConsultDocDetailVo.getVideoConsultDiscountPrice());

        item.setOrgId(mConsultDocDetailVo.getOrgId());
        item.setOrgName(mConsultDocDetailVo.getOrgName());

        item.setOrgId(mConsultDocDetailVo.getOrgId());
        item.setDeptName(mConsultDocDetailVo.getDeptName());
        item.setDeptId(mConsultDocDetailVo.getDeptId());

        item.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        item.setDoctorId(mConsultDocDetailVo.getDoctorId());
        item.setDoctorName(mConsultDocDetailVo.getDoctorName());
        item.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());

        // The receiving screen reads the object under the key "consultDetial", spelled as written
        // here.
        intent.putExtra("consultDetial", item);

        startActivity(intent);
    }

    @Override
    protected int getSchedulingType() {
        return 3;
    }

    @Override
    public void onDestroy() {
        // The schedule request from onCreate is cancelled here so it does not keep running after
        // the screen is gone.
        super.onDestroy();

        //取消排班数据的请求
        AsyncTaskUtil.cancelTask(mGetSchedulDataTask);
    }
}
