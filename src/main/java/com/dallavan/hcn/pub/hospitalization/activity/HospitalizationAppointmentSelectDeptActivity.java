/*
 * Department picker whose name row returns RESULT_OK with an empty intent, so the caller learns
 * only that a choice was made. The toolbar back button finishes without setting a result.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.SimpleToolbar;

/**
 * 住院预约-选择科室
 */
public class HospitalizationAppointmentSelectDeptActivity extends BaseActivity {
    private TextView mDeptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_dept);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        findView();
        setClick();
    }

    @Override
    public void findView() {
        // The toolbar must be set up before the name view's listener is attached in setClick.
        initActionBar();
        mDeptName = (TextView) findViewById(R.id.dept_name);
    }

    private void setClick() {
        mDeptName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result intent carries no extras, so no department data goes back to the
                // caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initActionBar() {
        SimpleToolbar simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle(StringUtil.getTextLimit("选择科室", 12));
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });
    }
}
