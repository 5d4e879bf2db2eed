package com.dallavan.hcn.pub.activity.app.medicalappointment;

import android.content.Context;
import android.content.Intent;

import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

/**
 * The signed-in user's check (医技) appointment records: the check-appointment module's home,
 * opened for the user as its patient.
 */
public class MedicalAppointmentAct extends CheckAppointmentHomeActivity {

    /** Opens the records of the user whose certificate number is given (the signed-in user). */
    public static void openMedicalAppointmentRecord(Context context, String certificateNo) {
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientIdCardNumber(certificateNo);
        UserInfoVo user = AppApplication.userInfoVo;
        if (user != null) {
            patient.setPatientName(user.personName);
            patient.setMpiId(user.mpiId);
            if (user.certificate != null && user.certificate.certificateType != null) {
                try {
                    patient.setPatientIdCardType(Integer.parseInt(user.certificate.certificateType));
                } catch (NumberFormatException ignored) {
                    // a type that is not a number stays unset
                }
            }
        }
        CheckAppointConfig.setPatientInfoVo(patient);
        Intent intent = new Intent(context, MedicalAppointmentAct.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
