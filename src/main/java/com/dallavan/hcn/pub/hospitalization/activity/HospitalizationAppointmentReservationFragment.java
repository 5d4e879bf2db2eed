/*
 * Shows an existing hospitalization appointment and lets the user either start it again or cancel
 * it. fillData loads the appointment, the user, the selected institution and the electronic
 * certificate from the fragment arguments into fields. The restart button forwards these, together
 * with the appointment's record id, to HospitalizationAppointmentConfirmInfoActivity. The cancel
 * button opens a dialog that collects a reason, and a non-empty reason starts
 * CancelAppointmentDataTask. That task sends the institution, proof code, user certificate and
 * reason to the remote appointmentCancel method off the main thread, and on success it closes the
 * hosting activity.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalizationAppointmentReservationFragment extends BaseFragment {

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
    //重新预约
    private TextView mRestartBtn;

    /**
     * Opens the cancellation dialog built by showCancelDialog.
     */
    private TextView mCancelBtn;

    /**
     * Root of the inflated layout, used by findView for every lookup.
     */
    View mainView;

    /**
     * Set only from the arguments. The restart click reads its record id, and the cancel request
     * reads its org id and proof code.
     */
    private HospitalizationAppointmentInfo mAppointmentInfo = null;
    /**
     * Supplies the certificate type and number in the cancel request, and is forwarded when the
     * appointment is restarted.
     */
    private UserInfoVo mUserInfoVo;
    private PMSelectHospitalVo mHospitalVo;
    /**
     * Forwarded unchanged on restart, whereas the electronic card screen sets appointment type
     * "02" on this object before sending it.
     */
    private ElectronicResidentCardInfo mCardInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_reservation, container, false);
        findView();
        // fillData must run before setClick, because both click handlers and the cancel task read
        // the fields it assigns.
        fillData();
        setClick();
        return mainView;
    }

    private void setClick() {
        mRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                // The electronic card screen opens the same activity with the other three keys;
                // this path also passes recordId, taken from the current appointment.
                intent.putExtra("recordId", mAppointmentInfo.getRecordId());
                intent.putExtra("UserInfo", mUserInfoVo);
                intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                intent.putExtra("ElectronicResidentCardInfo", mCardInfo);
                getActivity().startActivity(intent);

            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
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
        mRestartBtn = mainView.findViewById(R.id.hospitalization_appointment_restart_btn);
        mCancelBtn = mainView.findViewById(R.id.hospitalization_appointment_cancel_btn);
    }

    private void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys match the ones the electronic card screen writes into its Intent.
            mAppointmentInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
            mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
            mHospitalVo = (PMSelectHospitalVo) bundle.getSerializable("PMSelectHospitalVo");
            mCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
        }
        if (mAppointmentInfo != null) {
            //姓名
            mUserName.setText(mAppointmentInfo.getPersonName());
            //科室
            mDeptName.setText(mAppointmentInfo.getDeptName());
            //医院
            mHospitalName.setText(mAppointmentInfo.getHospitalName());
            //状态
            if ("01".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                // Codes "01", "02" and "03" get fixed labels; any other status is displayed as
                // received.
                mAppointmentStatus.setText(mAppointmentInfo.getStatus());
            }
            //病房类型
            mRoomType.setText(mAppointmentInfo.getWardTypeName());
            //预约日期
            String date = DateUtil.formatDateStr(mAppointmentInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // The expected date is converted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd", so only
            // the day part is shown.
            mAppointmentDate.setText(date);
            //证件信息
            mCertificateInfo.setText(mAppointmentInfo.getCertificateTypeText() + "-" + mAppointmentInfo.getCertificateNo());
            //住院联系人电话
            mInpatientMobile.setText(mAppointmentInfo.getPatientMobile());
            //联系人
            mLiaisonName.setText(mAppointmentInfo.getContacts());
            //联系人电话
            mLiaisonMobile.setText(mAppointmentInfo.getContactsPhone());
        }
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    //展示取消预约弹窗
    private void showCancelDialog() {
        // The dialog is shown first, and its content view and listeners are attached afterwards,
        // further down this method.
        final Dialog builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        //初始化dialog
        builder.show();

        // Inflated without a parent; its size comes from the explicit layout params passed to
        // setContentView below.
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.hospitalization_appointment_cancel_dialog, null);
        //取消原因
        EditText cancelReasonEditText = viewDialog.findViewById(R.id.cancel_reason);
        //取消按钮
        viewDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        //确定按钮
        viewDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the reason is checked, so an empty reason ends with the
                // toast and the user must tap cancel again to retry.
                builder.dismiss();
                // Trimming makes a reason made only of whitespace count as empty.
                String reason = cancelReasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showMessage(getActivity(), "取消原因不能为空");
                    return;
                }
                // A new task is created for each confirmation, because an AsyncTask instance can
                // be executed only once.
                CancelAppointmentDataTask dataTask = new CancelAppointmentDataTask(reason);
                dataTask.execute();
            }
        });

        //设置布局参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width comes from AppApplication.getWidthPixels(), and the height wraps the dialog
        // content.
        builder.setContentView(viewDialog, lp);
        // The dismiss listener does nothing.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /*
     * 取消住院预约
     */
    private class CancelAppointmentDataTask
            extends AsyncTask<Void, Void, ResultModel<String>> {

        /**
         * Captured at construction on the main thread and read later in doInBackground.
         */
        private String cancelReason;

        public CancelAppointmentDataTask(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // The request body is a one-element list holding a single map with five keys:
            // hospitalCode, certificateType, certificateNo, hospitalProveCode and cancelReason.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("hospitalCode", mAppointmentInfo.getOrgId());
            // The certificate comes from mUserInfoVo, not from the certificate fields of the
            // appointment shown on screen.
            map.put("certificateType", mUserInfoVo.certificate.certificateType);
            map.put("certificateNo", mUserInfoVo.certificate.certificateNo);
            map.put("hospitalProveCode", mAppointmentInfo.getHospitalProveCode());
            map.put("cancelReason", cancelReason);
            list.add(map);
            // This blocking network call runs on the AsyncTask worker thread; only the result's
            // statue field and showToast are used afterwards.
            return HttpApi2.parserArray(FamilyVo.class,
                    "*.jsonRequest",
                    "hcn.hospitalAppointmentService", "appointmentCancel",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 counts as success: a toast is shown and the hosting activity is
                // finished.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "取消成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // Any other statue shows the message carried by the result itself.
                    result.showToast(baseContext);
                }
            } else {
                // A null result gets a generic failure toast and leaves the screen open.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
