package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * The appointment records ("预约记录"): NewFragmentHosHistory, whose pages list the bookings by
 * state. The screen's extras (the "type" the booking screens pass) go to it as its arguments.
 */
public class AppointHistroyActivityV2 extends BaseActivity {
    private static final String PAGE = "com.dallavan.hcn.pub.fragment.appoint.NewFragmentHosHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history_v2);
        addActionBar("预约记录");
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            Fragment page = Fragment.instantiate(this, PAGE, args);
            getSupportFragmentManager().beginTransaction().add(R.id.content, page).commit();
        }
    }
}
