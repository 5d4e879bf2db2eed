package com.dallavan.checkappointment.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.checkappointment.model.PatientAppointmentVo;

/**
 * The appointment that the list hands over to be changed ("appointmentItem"): its item, time and
 * place. Choosing another time is not part of this build (no file describes its service).
 */
public class PrepareReAppointActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更改预约");
        PatientAppointmentVo item = (PatientAppointmentVo) getIntent().getSerializableExtra("appointmentItem");
        TextView info = new TextView(this);
        info.setText(item.getCheckItemName() + "\n" + item.getTimePeriod() + "\n" + item.getCheckAddress());
        setContentView(info);
    }
}
