package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;

/**
 * Home of the check appointments: the hospital (the host's default one) and the patient the host
 * chose, over the patient's appointed checks. Leaving it tells the host the module closed.
 */
public class CheckAppointmentHomeActivity extends FragmentActivity {
    static final String APPOINTED_FRAGMENT =
            "com.dallavan.checkappointment.outpatients.fragment.OutPatientAppointedFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnMultiOrganizationListener orgListener = CheckAppointConfig.getInstance().getOnSelectOrganizationListener();
        OrganizationInfoVo org = orgListener == null ? null : orgListener.onMultiOrganizationDefaultTransmit();
        if (org != null) {
            CheckAppointConfig.setOrgInfoVo(org);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(org == null || org.getOrgName() == null ? "检查预约" : org.getOrgName());
        root.addView(title);
        TextView patient = new TextView(this);
        patient.setText(CheckAppointConfig.getPatientInfoVo() == null ? "" : "就诊人  " + CheckAppointConfig.getPatientInfoVo().getPatientName());
        root.addView(patient);
        FrameLayout container = new FrameLayout(this);
        int containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(containerId, Fragment.instantiate(this, APPOINTED_FRAGMENT)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && CheckAppointConfig.getInstance().getOnCloseModuleListener() != null) {
            CheckAppointConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
