/*
 * Shows a read-only summary of one hospitalization appointment that arrives through the fragment
 * arguments. onCreateView inflates the layout and findView binds the text views. fillData then
 * reads the HospitalizationAppointmentInfo stored under key "HospitalizationAppointmentInfo" and
 * writes its fields, including the hospitalization date and ward, into those views. setClick and
 * both hint callbacks are empty, so the screen has no interaction of its own.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.util.DateUtil;

public class HospitalizationAppointmentConfirmedFragment extends BaseFragment {
    //姓名
    private TextView mUserName;
    //科室
    private TextView mDeptName;
    //医院
    private TextView mHospitalName;
    //状态
    private TextView mAppointmentStatus;
    //病房类型
    private TextView mRoomType;
    //预约日期
    private TextView mAppointmentDate;
    //证件信息
    private TextView mCertificateInfo;
    //住院联系人电话
    private TextView mInpatientMobile;
    //联系人
    private TextView mLiaisonName;
    //联系人电话
    private TextView mLiaisonMobile;
    //住院日期
    private TextView mHospitalizedDate;
    //住院病房类型
    private TextView mHospitalizedRoomType;

    /**
     * Root of the inflated layout; findView looks up every text view inside it, so it must be
     * assigned before findView runs.
     */
    View mainView;

    /**
     * Stays null when there are no arguments or the key is absent, and then fillData leaves every
     * view showing its layout text.
     */
    private HospitalizationAppointmentInfo mInfo = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_confirmed, container, false);
        // findView must run before fillData, because fillData writes into the fields that findView
        // assigns; in the other order those fields would still be null.
        findView();
        fillData();
        setClick();
        return mainView;
    }

    /**
     * No listeners are attached here, so nothing on this screen responds to taps.
     */
    private void setClick() {

    }

    private void findView() {
        mUserName = mainView.findViewById(R.id.user_name);
        mDeptName = mainView.findViewById(R.id.dept_name);
        mHospitalName = mainView.findViewById(R.id.hospital_name);
        mAppointmentStatus = mainView.findViewById(R.id.appointment_status);
        mRoomType = mainView.findViewById(R.id.room_type);
        mAppointmentDate = mainView.findViewById(R.id.appointment_date);
        mCertificateInfo = mainView.findViewById(R.id.certificate_info);
        mInpatientMobile = mainView.findViewById(R.id.inpatient_mobile);
        mLiaisonName = mainView.findViewById(R.id.liaison_name);
        mLiaisonMobile = mainView.findViewById(R.id.liaison_mobile);
        mHospitalizedDate = mainView.findViewById(R.id.hospitalized_date);
        mHospitalizedRoomType = mainView.findViewById(R.id.hospitalized_room_type);
    }

    private void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast expects the caller to have stored a HospitalizationAppointmentInfo (or
            // nothing) under this key; any other Serializable type would throw ClassCastException.
            mInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
        }
        if (mInfo != null) {
            //姓名
            mUserName.setText(mInfo.getPersonName());
            //科室
            mDeptName.setText(mInfo.getDeptName());
            //医院
            mHospitalName.setText(mInfo.getHospitalName());
            //状态
            if ("01".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                // Status codes "01", "02" and "03" each map to one fixed label above; any other
                // status is shown exactly as received.
                mAppointmentStatus.setText(mInfo.getStatus());
            }
            //病房类型
            mRoomType.setText(mInfo.getWardTypeName());
            //预约日期
            String date = DateUtil.formatDateStr(mInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // formatDateStr is given the source pattern "yyyy-MM-dd HH:mm:ss" and the target
            // "yyyy-MM-dd", so only the day part of the expected date is displayed.
            mAppointmentDate.setText(date);
            //证件信息
            mCertificateInfo.setText(mInfo.getCertificateTypeText() + "-" + mInfo.getCertificateNo());
            //住院联系人电话
            mInpatientMobile.setText(mInfo.getPatientMobile());
            //联系人
            mLiaisonName.setText(mInfo.getContacts());
            //联系人电话
            mLiaisonMobile.setText(mInfo.getContactsPhone());
            //住院日期
            String appointmentDate = DateUtil.formatDateStr(mInfo.getAppointmentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // The same day-only conversion is applied to the appointment date, which fills the
            // hospitalization date field, while the expected date above fills the appointment date
            // field.
            mHospitalizedDate.setText(appointmentDate);
            //住院病房类型
            mHospitalizedRoomType.setText(mInfo.getNoticeWardName());
        }
    }

    /**
     * The BaseFragment hint hooks are overridden with empty bodies here.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
