/*
 * Confirms a hospital admission appointment. It shows the patient and hospital details passed in
 * through the Intent, asks the server which ward types the hospital offers, and lets the user pick
 * a room type and an expected date. On submit it uploads an attached image first when one was
 * passed in, stores the returned file id, and then sends the appointment. Views must be bound
 * before the Intent data is shown. That data must be read before the ward-type query runs, because
 * the query uses the hospital code from mSubmitInfo.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentUserInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentWardType;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the appointment state in mSubmitInfo. The click handlers and the background tasks fill it
 * in, and SubmitDataTask sends it.
 */
public class HospitalizationAppointmentSubmitActivity extends BaseActivity {
    private TextView mUserName,mUserMobile,mOrgName,mDeptName,mLiaisonName,mLiaisonMobile,mSingleRoom,
            mNormalRoom,mVipRoom,mAppointmentDate,mSubmitBtn;
    /**
     * Patient details taken from the Intent. SubmitDataTask attaches them to mSubmitInfo as its
     * person before sending.
     */
    private HospitalizationAppointmentUserInfo mUserInfoVo;

    /**
     * The same pattern is used to show the default date, to parse sTime back in the picker, and to
     * check sTime with JudgeDate, so all three must agree.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Request object filled from the Intent. The submit click adds the ward type, ward type name
     * and expected date, and the image upload adds the file id.
     */
    private HospitalizationAppointmentSubmitInfo mSubmitInfo;
    /**
     * Picker date as Calendar fields. m_month is zero-based, as DatePickerDialog expects.
     */
    private int m_year;
    private int m_month;
    private int m_day;
    /**
     * roomType stays null until a room button is clicked, and the submit handler rejects a null or
     * empty value. imagePath comes from the "img" extra and decides whether an upload runs before
     * submission.
     */
    String roomType,imagePath;

    /**
     * Expected date as yyyy-MM-dd text. It starts as today and each date picked in the dialog
     * replaces it.
     */
    String sTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_submit);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // findView must run first, since showDefaultData and setClick use the views it binds.
        findView();
        showDefaultData();
        setClick();
        // Runs after showDefaultData, because the task reads the hospital code from mSubmitInfo,
        // which is only set there.
        GetWardTypeTask task = new GetWardTypeTask();
        task.execute();
    }

    private void showDefaultData() {
        // Both extras are needed: if either is absent, the cast gives null and the setText calls
        // below throw.
        mUserInfoVo = (HospitalizationAppointmentUserInfo) getIntent().getSerializableExtra("AppointmentUserInfo");
        mSubmitInfo = (HospitalizationAppointmentSubmitInfo) getIntent().getSerializableExtra("SubmitInfo");
        imagePath = getIntent().getStringExtra("img");

        mUserName.setText(mUserInfoVo.personName);
        mUserMobile.setText(mUserInfoVo.phoneNo);

        mOrgName.setText(mSubmitInfo.getHospitalName());
        mDeptName.setText(mSubmitInfo.getDeptName());

        mLiaisonName.setText(mSubmitInfo.getContacts());
        mLiaisonMobile.setText(mSubmitInfo.getContactsPhone());

        // The date defaults to today, so the user can submit without opening the picker.
        sTime = dateFormat.format(new Date());

        mAppointmentDate.setText(sTime);

    }

    /**
     * The three room handlers each set roomType to their own code, highlight their button and
     * reset the other two. Exactly one room type appears selected at a time, and the last one
     * clicked wins.
     */
    private void setClick() {
        mSingleRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit handler later turns this code into a display name and sends both to
                // the server.
                roomType = "01";
                mSingleRoom.setTextColor(Color.parseColor("#ffffff"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);

                mNormalRoom.setTextColor(Color.parseColor("#333333"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);

                mVipRoom.setTextColor(Color.parseColor("#333333"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });

        mNormalRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomType = "02";
                mNormalRoom.setTextColor(Color.parseColor("#ffffff"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);

                mSingleRoom.setTextColor(Color.parseColor("#333333"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);

                mVipRoom.setTextColor(Color.parseColor("#333333"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });

        mVipRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomType = "03";
                mVipRoom.setTextColor(Color.parseColor("#ffffff"));
                mVipRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_selected);

                mSingleRoom.setTextColor(Color.parseColor("#333333"));
                mSingleRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);

                mNormalRoom.setTextColor(Color.parseColor("#333333"));
                mNormalRoom.setBackgroundResource(R.drawable.appointment_submit_room_type_bg_normal);
            }
        });

        mAppointmentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a room button has been clicked, since roomType starts
                // null.
                if(TextUtils.isEmpty(roomType)) {
                    ToastUtils.showMessage(HospitalizationAppointmentSubmitActivity.this,"房间类型必须选择");
                    return;
                }
                mSubmitInfo.setWardType(roomType);
                String result = "";
                // Turns the code into the name stored with the request: "01" single room, "02"
                // standard room, "03" VIP room. Any other code leaves the name empty.
                if("01".equals(roomType)){
                    result = "单人间";
                }else if("02".equals(roomType)){
                    result = "普通间";
                }else if("03".equals(roomType)){
                    result = "VIP房";
                }
                mSubmitInfo.setWardTypeName(result);
                // Copies the date shown on screen at submit time, so later picker changes are not
                // lost.
                mSubmitInfo.setExpectDate(sTime);
                // With an image path, UploadImage runs first and starts SubmitDataTask itself
                // after the upload succeeds. Without one, the submission goes straight out.
                if(!StringUtil.isEmpty(imagePath)){
                    UploadImage uploadImage = new UploadImage();
                    uploadImage.execute(imagePath);
                }else{
                    SubmitDataTask dataTask = new SubmitDataTask();
                    dataTask.execute();
                }
            }
        });
    }

    /**
     * Also sets up the toolbar. It binds every view that the other methods read, so it must run
     * before they do.
     */
    @Override
    public void findView() {
        initActionBar();
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserMobile = (TextView) findViewById(R.id.user_mobile);
        mOrgName = (TextView) findViewById(R.id.org_name);
        mDeptName = (TextView) findViewById(R.id.dept_name);

        mLiaisonName = (TextView) findViewById(R.id.liaison_name);
        mLiaisonMobile = (TextView) findViewById(R.id.liaison_mobile);

        mSingleRoom = (TextView) findViewById(R.id.single_room);
        mNormalRoom = (TextView) findViewById(R.id.normal_room);
        mVipRoom = (TextView) findViewById(R.id.vip_room);

        mAppointmentDate = (TextView) findViewById(R.id.appointment_date);

        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
    }

    private void initActionBar() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        // The title is passed through StringUtil.getTextLimit with a limit of 12.
        simple_toolbar.setMainTitle(StringUtil.getTextLimit("预约确认", 12));
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Opens the platform DatePickerDialog at the currently chosen date, limited to dates from
     * today to one month ahead. The WheelMain and ScreenInfo objects built first never reach the
     * dialog.
     */
    private void showDatePicker() {
        View timepickerview = getLayoutInflater().inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();

        // 默认显示当前选中的日期
        Calendar calendar = Calendar.getInstance();

        //        判断是否是yyyy-MM-dd格式的日期
        boolean result = JudgeDate.isDate(sTime, "yyyy-MM-dd");
        // sTime is parsed only when JudgeDate accepts it as yyyy-MM-dd. Otherwise, or if parsing
        // throws, the calendar stays at now.
        if (result) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These are read from the calendar each time the picker opens, so a date picked earlier
        // becomes the next starting date.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mm;
                // Zero-pads the one-based month and the day to two digits. For example, month
                // index 2 and day 5 give "03" and "05", which keeps the text in yyyy-MM-dd form.
                if (monthOfYear + 1 <= 9) {
                    mm = "0" + (monthOfYear + 1);
                } else {
                    mm = String.valueOf(monthOfYear + 1);
                }
                String dd;
                if (dayOfMonth <= 9) {
                    dd = "0" + dayOfMonth;
                } else {
                    dd = String.valueOf(dayOfMonth);
                }
                mAppointmentDate.setText(year + "-" + mm + "-" + dd);
                // sTime is read back from the label, so the text shown and the value submitted
                // always match.
                sTime = mAppointmentDate.getText().toString();
                m_year = year;
                m_month = monthOfYear;
                m_day = dayOfMonth;
            }
        }, m_year, m_month, m_day);

        // 只能选择今天起一个月内的日期
        Calendar cal1 = Calendar.getInstance();
        // The upper limit is one calendar month from now, and the lower limit is the current
        // moment. Earlier days, and days more than a month out, cannot be chosen.
        cal1.add(Calendar.MONTH, +1);
        long maxDateTime = cal1.getTime().getTime();
        dp.getDatePicker().setMinDate(new Date().getTime());
        dp.getDatePicker().setMaxDate(maxDateTime);
        dp.show();
    }

    /**
     * Puts the patient JSON and the fields of mSubmitInfo into a parameter map, one key for each
     * field. SubmitDataTask sends mSubmitInfo itself rather than this map.
     */
    private Map<String, Object> getParam() {
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        String json = gson.toJson(mUserInfoVo).substring(0, gson.toJson(mUserInfoVo).length() - 1).substring(0, 1);
        map.put("person",json);
        map.put("recordId",mSubmitInfo.getRecordId());
        map.put("hospitalCode",mSubmitInfo.getHospitalCode());
        map.put("hospitalName",mSubmitInfo.getHospitalName());
        map.put("certificateType",mSubmitInfo.getCertificateType());
        map.put("certificateNo",mSubmitInfo.getCertificateNo());
        map.put("deptCode",mSubmitInfo.getDeptCode());
        map.put("patientMobile",mSubmitInfo.getPatientMobile());
        map.put("contacts",mSubmitInfo.getContacts());
        map.put("contactsPhone",mSubmitInfo.getContactsPhone());
        map.put("relation",mSubmitInfo.getRelation());
        map.put("wardType",mSubmitInfo.getWardType());
        map.put("expectDate",mSubmitInfo.getExpectDate());
        map.put("hospitalProveCode",mSubmitInfo.getHospitalProveCode());
        map.put("fileId",mSubmitInfo.getFileId());
        map.put("doctorName",mSubmitInfo.getDoctorName());
        map.put("doctorCode",mSubmitInfo.getDoctorCode());
        return map;
    }

    /**
     * Asks the hospital appointment service which ward types the hospital offers, and shows the
     * button for each code returned.
     */
    private class GetWardTypeTask extends AsyncTask<Void, Object,ResultModel<List<HospitalizationAppointmentWardType>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<HospitalizationAppointmentWardType>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String,Object> map = new HashMap<>();
            // The hospital code is sent under the key orgId, as the only element of the argument
            // list.
            map.put("orgId",mSubmitInfo.getHospitalCode());
            list.add(map);
            return HttpApi2.parserArray(HospitalizationAppointmentWardType.class,
                    "*.jsonRequest", "hcn.hospitalAppointmentService", "queryWardTypeStr", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<HospitalizationAppointmentWardType>> result) {
            // A null result, a non-1 status, a null list and an empty list all show the same
            // failure toast and reveal no room buttons.
            if (result != null) {
                if (result.statue == 1 && result.list != null) {
                    if(result.list.size()>0){
                        List<HospitalizationAppointmentWardType> list = result.list;
                        // Codes other than "01", "02" and "03" are ignored. A room button becomes
                        // visible only when its code appears in the list.
                        for(int i = 0; i < list.size(); i++){
                            HospitalizationAppointmentWardType wardType = list.get(i);
                            if("01".equals(wardType.getCode())){
                                mSingleRoom.setVisibility(View.VISIBLE);
                            }else if("02".equals(wardType.getCode())){
                                mNormalRoom.setVisibility(View.VISIBLE);
                            }else if("03".equals(wardType.getCode())){
                                mVipRoom.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        Toast.makeText(baseContext, "获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取住院预约病房类型失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the image at the given path. On success it stores the returned file id and starts
     * the submission, so the appointment is sent only after the upload succeeds.
     */
    private class UploadImage extends AsyncTask<String,Object,ResultModel<ImageUpdataBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disables submit while the upload runs, so a second tap cannot start a second upload.
            // onPostExecute enables it again whatever the outcome.
            mSubmitBtn.setEnabled(false);
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            if(params[0]==null||params[0]=="") return null;
            return HttpApi2.postAuthImage(ImageUpdataBean.class, "https://app.example/hcn-web/upload",
                    params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            mSubmitBtn.setEnabled(true);
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // The file id is stored before SubmitDataTask starts, so it is sent as part of
                    // the request.
                    mSubmitInfo.setFileId(bean.fileId);
                    //提交
                    SubmitDataTask dataTask = new SubmitDataTask();
                    dataTask.execute();
                } else {
                    // On upload failure nothing is submitted. The user can tap submit again to
                    // retry the whole sequence.
                    Toast.makeText(HospitalizationAppointmentSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HospitalizationAppointmentSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends the completed mSubmitInfo as the single argument of appointmentSubmit. A loading
     * dialog stays up from start to finish.
     */
    private class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Attaches the patient details just before sending, so the server gets them inside the
            // request object.
            mSubmitInfo.person = mUserInfoVo;
            list.add(mSubmitInfo);
            return HttpApi2.parserData(String.class,
                    "*.jsonRequest", "hcn.hospitalAppointmentService", "appointmentSubmit", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    ToastUtils.showMessage(HospitalizationAppointmentSubmitActivity.this, "提交成功");
                    // After a successful submission, clears the activities tracked by
                    // clearHaActivity, opens the main hospitalization screen and closes this one.
                    AppApplication.clearHaActivity();
                    Intent web = new Intent(HospitalizationAppointmentSubmitActivity.this,HospitalizationAppointmentMainActivity.class);
                    startActivity(web);
                    finish();
                }else {
                    // When the server answers with a non-1 status, the result shows its own
                    // message. A null result shows a generic load-failure toast instead.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
