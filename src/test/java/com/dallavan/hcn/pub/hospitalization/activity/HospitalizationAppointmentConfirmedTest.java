/*
 * Shows a confirmation fragment for one parsed admission record and reads back the text its views
 * display. show parses a JSON record with fastjson, puts it in the fragment's argument bundle, and
 * adds the fragment to a Robolectric activity. Each test then looks views up by id on that
 * activity. Only the status code changes between calls; every other field is fixed, so each
 * expected text can be traced to one JSON field.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A booked admission, as the platform answers it, shows what was chosen: its state in words, the
 * hospital, department, ward type and the dates cut to the day.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalizationAppointmentConfirmedTest {

    /**
     * The status is inserted into the JSON as raw text, so it must be a plain code with no quote
     * marks. Each call builds a new record, fragment and host activity.
     */
    private static FragmentActivity show(String status) {
        HospitalizationAppointmentInfo info = JSON.parseObject("{\"recordId\":1001,\"status\":\"" + status + "\","
                + "\"personName\":\"王芳\",\"hospitalName\":\"市人民医院\",\"deptName\":\"心内科\",\"wardTypeName\":\"单人间\","
                + "\"expectDate\":\"2026-12-20 08:00:00\",\"appointmentDate\":\"2026-12-17 09:30:00\","
                + "\"certificateTypeText\":\"身份证\",\"certificateNo\":\"110101199001011234\",\"contacts\":\"王强\"}",
                HospitalizationAppointmentInfo.class);
        Bundle args = new Bundle();
        // putSerializable accepts only a Serializable, so the record type has to implement it for
        // this line to compile.
        args.putSerializable("HospitalizationAppointmentInfo", info);
        HospitalizationAppointmentConfirmedFragment fragment = new HospitalizationAppointmentConfirmedFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist before show
        // returns and the lookups can find them. android.R.id.content is the activity's root
        // content container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static String text(FragmentActivity host, int id) {
        // An id that is not in the shown layout gives null here, and the test fails with a
        // NullPointerException.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void theBookedAdmissionShowsWhatWasChosen() {
        FragmentActivity host = show("01");
        assertEquals("已预约", text(host, R.id.appointment_status));
        assertEquals("王芳", text(host, R.id.user_name));
        assertEquals("市人民医院", text(host, R.id.hospital_name));
        assertEquals("心内科", text(host, R.id.dept_name));
        assertEquals("单人间", text(host, R.id.room_type));
        // The appointment_date view is expected to show the expectDate field, and the next view
        // the appointmentDate field, each without its time.
        assertEquals("2026-12-20", text(host, R.id.appointment_date));
        assertEquals("2026-12-17", text(host, R.id.hospitalized_date));
        // The certificate type text and its number are joined with a hyphen.
        assertEquals("身份证-110101199001011234", text(host, R.id.certificate_info));
    }

    @Test
    public void eachStateReadsInWordsAndAnUnknownOneAsItsCode() {
        assertEquals("已确认", text(show("02"), R.id.appointment_status));
        assertEquals("已取消", text(show("03"), R.id.appointment_status));
        // The code "09" has no wording, so the view is expected to show the code itself.
        assertEquals("09", text(show("09"), R.id.appointment_status));
    }
}
