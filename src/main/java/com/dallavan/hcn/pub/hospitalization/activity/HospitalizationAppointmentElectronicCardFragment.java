/*
 * Displays an electronic hospitalization certificate taken from the fragment arguments and lets
 * the user go on to confirm an appointment. onCreateView binds the views, and
 * fillElectronicResidentCardInfoData reads the certificate, the user and the selected institution
 * out of the arguments into fields. setClick's next button then forwards all three to
 * HospitalizationAppointmentConfirmInfoActivity. Because the click handler reads the same fields,
 * it sends whatever the arguments held when the view was created. An empty-state text is shown in
 * place of the data when no certificate arrived.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;

public class HospitalizationAppointmentElectronicCardFragment extends BaseFragment {
    //证明编号
    private TextView mHospitalizationAppointmentCertificateNum;
    //诊断信息
    private TextView mHospitalizationAppointmentDiagnosis;
    //住院科室
    private TextView mHospitalizationAppointmentDept;
    //证明医生
    private TextView mHospitalizationAppointmentCertificateDoctor;
    //证明时间
    private TextView mHospitalizationAppointmentCertificateTime;
    //空数据提示
    private TextView mTvEmpty;

    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    //下一步
    private TextView mHospitalizationAppointmentNextBtn;

    /**
     * Root of the inflated layout, used by findView for every lookup.
     */
    View mainView;
    //电子住院证信息
    private ElectronicResidentCardInfo mResidentCardInfo;
    //机构
    private PMSelectHospitalVo mPmSelectHospitalVo;
    //用户信息
    private UserInfoVo mUserInfoVo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_electronic_card, container, false);
        findView();
        // Filling must come before setClick is useful, because the click handler reads
        // mPmSelectHospitalVo, mUserInfoVo and mResidentCardInfo, and only this step assigns them.
        fillElectronicResidentCardInfoData();
        setClick();
        return mainView;
    }


    private void setClick() {
        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The institution is the only required extra; a missing user or certificate is
                // still forwarded, as null.
                if (mPmSelectHospitalVo == null) {
                    ToastUtils.showMessage(baseContext, "请选择机构");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                //用户信息
                intent.putExtra("UserInfo", mUserInfoVo);
                intent.putExtra("PMSelectHospitalVo", mPmSelectHospitalVo);
                if (mResidentCardInfo != null) {
                    // Sets appointment type "02" on the field's own object, so a second tap sends
                    // the same value again.
                    mResidentCardInfo.setAppointmentType("02");
                }
                // The reservation screen opens the same activity with these same three keys and
                // adds "recordId".
                intent.putExtra("ElectronicResidentCardInfo", mResidentCardInfo);
                getActivity().startActivity(intent);
            }
        });
    }

    private void findView() {
        //证明编号
        mHospitalizationAppointmentCertificateNum = mainView.findViewById(R.id.hospitalization_appointment_certificate_num);
        //诊断信息
        mHospitalizationAppointmentDiagnosis = mainView.findViewById(R.id.hospitalization_appointment_diagnosis);
        //住院科室
        mHospitalizationAppointmentDept = mainView.findViewById(R.id.hospitalization_appointment_dept);
        //证明医生
        mHospitalizationAppointmentCertificateDoctor = mainView.findViewById(R.id.hospitalization_appointment_certificate_doctor);
        //证明时间
        mHospitalizationAppointmentCertificateTime = mainView.findViewById(R.id.hospitalization_appointment_certificate_time);
        // Empty-state text; the fill step shows it or hides it depending on whether a certificate
        // is present.
        mTvEmpty = mainView.findViewById(R.id.tv_empty);
        mHospitalizationAppointmentGuideContainer = mainView.findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentNextBtn = mainView.findViewById(R.id.hospitalization_appointment_next_btn);
    }

    /**
     * 填充电子住院证信息
     */
    private void fillElectronicResidentCardInfoData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The outgoing Intent uses these same keys, so the arguments pass straight through to
            // the next screen.
            mResidentCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
            mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
            mPmSelectHospitalVo = (PMSelectHospitalVo) bundle.getSerializable("PMSelectHospitalVo");
        }
        if (mResidentCardInfo != null) {
            // The empty hint is hidden only when a certificate exists. The proof code is then
            // shown with a "NO." prefix, so a code "A12" displays as "NO.A12".
            mTvEmpty.setVisibility(View.GONE);
            //证明编号
            mHospitalizationAppointmentCertificateNum.setText("NO." + mResidentCardInfo.getHospitalProveCode());
            String diagnosis = mResidentCardInfo.getDiagnosis();
            if (!TextUtils.isEmpty(diagnosis)) {
                //诊断信息
                mHospitalizationAppointmentDiagnosis.setText(diagnosis);
            } else {
                // Writing an empty string clears any text the layout gave the field, so a null or
                // empty diagnosis leaves it blank.
                mHospitalizationAppointmentDiagnosis.setText("");
            }
            //住院科室
            mHospitalizationAppointmentDept.setText(mResidentCardInfo.getDeptName());
            //证明医生
            mHospitalizationAppointmentCertificateDoctor.setText(mResidentCardInfo.getDoctorName());
            // The proof date is cut to its day part by converting from "yyyy-MM-dd HH:mm:ss" to
            // "yyyy-MM-dd".
            String s = DateUtil.formatDateStr(mResidentCardInfo.getProveDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            //证明时间
            mHospitalizationAppointmentCertificateTime.setText(s);
        } else {
            // Without a certificate only the empty hint changes. The next button still works and
            // forwards a null certificate, as long as an institution was supplied.
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The BaseFragment hint hooks are left empty.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
