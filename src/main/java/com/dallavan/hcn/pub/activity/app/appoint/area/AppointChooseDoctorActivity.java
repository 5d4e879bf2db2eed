package com.dallavan.hcn.pub.activity.app.appoint.area;

import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;

/**
 * Choosing a doctor and day for a department found by name (the "data" extra); the same screen as
 * choosing in a hospital's department, without a hospital given.
 */
public class AppointChooseDoctorActivity extends AppointChooseDocActivity {
}
