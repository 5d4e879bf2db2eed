package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.model.my.PatientVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The repeat-prescription application's checks, in their order: a description of the illness, at
 * least 10 characters of it, the consent read; none of them sends anything.
 */
@RunWith(RobolectricTestRunner.class)
public class ReVisitMedicineApplyActivityTest {

    @Test
    public void theApplicationsChecksShowTheirMessages() {
        ConsultHotDoctorVo doctor = new ConsultHotDoctorVo();
        doctor.setDoctorName("张医生");
        doctor.setOrgId("org1");
        ReVisitMedicineDefautlDocVo docInfo = new ReVisitMedicineDefautlDocVo();
        docInfo.setDoctorConfigExts(Collections.singletonList(doctor));
        RecordListBean record = new RecordListBean();
        record.setDcid("dc1");
        record.setOrgName("市第一医院");
        record.setDeptName("内科");
        record.setTitle("高血压");
        record.setOptDate("2026-04-01");
        PatientVo patient = new PatientVo();
        patient.setPersonName("王芳");
        patient.setSex("2");
        patient.setDob("1980-05-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReVisitMedicineApplyActivity.class)
                .putExtra("docInfo", docInfo).putExtra("personRecard", record).putExtra("choosePatient", patient);
        ReVisitMedicineApplyActivity activity = Robolectric.buildActivity(ReVisitMedicineApplyActivity.class, intent).setup().get();
        assertEquals("市第一医院  内科", ((TextView) activity.findViewById(R.id.tv_hos_depart)).getText().toString());
        TextView msg = activity.findViewById(R.id.msg);
        TextView submit = activity.findViewById(R.id.submit);

        submit.performClick();
        assertEquals("请先描述病情", ShadowToast.getTextOfLatestToast());
        msg.setText("头晕三天仍未好转");
        submit.performClick();
        assertEquals("病情描述不得少于10个字", ShadowToast.getTextOfLatestToast());
        msg.setText("头晕三天仍未好转，血压偏高");
        submit.performClick();
        assertEquals("请先阅读知情同意书", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((CheckBox) activity.findViewById(R.id.cb_13)).setChecked(true);
        activity.findViewById(R.id.tv_13).performClick();
        assertEquals(ReVisitNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
