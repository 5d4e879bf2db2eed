/*
 * onCreate sets the hospital from the host's default and builds a title, a patient line and a
 * fragment container in code. It wires both lines to the host's pickers. loadSystemConfig fetches
 * the settings for the current hospital, refills Const.systemConfigMap and then puts the
 * appointment list fragment into the container, also when the fetch fails. The container id is
 * generated once and kept in the saved state, so the list fragment the system restores after
 * recreation lands in the same view. The hospital and patient live in CheckAppointConfig, shared
 * with the module's other screens.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.JKCSSystemConfigVo;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home of the check appointments: the hospital (the host's default one) and the patient the host
 * chose, each changed through the host's picker on a tap, over the patient's appointed checks,
 * shown once the hospital's check-appointment settings (Const.systemConfigMap) are loaded. Leaving
 * it tells the host the module closed.
 */
public class CheckAppointmentHomeActivity extends RxAppCompatActivity {
    /**
     * Instantiated by name through Fragment.instantiate, so this string must match that class's
     * full name exactly.
     */
    static final String APPOINTED_FRAGMENT =
            "com.dallavan.checkappointment.outpatients.fragment.OutPatientAppointedFragment";
    private static final String KEY_CONTAINER_ID = "containerId";
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toasts work here even when the host skipped CheckAppointConfig.init.
        ToastUtil.init(getApplication());
        OnMultiOrganizationListener orgListener = CheckAppointConfig.getInstance().getOnSelectOrganizationListener();
        OrganizationInfoVo org = orgListener == null ? null : orgListener.onMultiOrganizationDefaultTransmit();
        // With no default from the host, the hospital already in CheckAppointConfig stays.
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
        // A fresh id on first start, the saved one after recreation.
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(KEY_CONTAINER_ID);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Without a hospital listener the title is not tappable. A new choice replaces the shared
        // hospital and reloads its settings, which also replaces the list fragment.
        if (orgListener != null) title.setOnClickListener(v -> orgListener.onMultiOrganizationSelect(organizationInfoVo -> {
            CheckAppointConfig.setOrgInfoVo(organizationInfoVo);
            title.setText(organizationInfoVo.getOrgName());
            loadSystemConfig(containerId);
        }));
        // Relies on the host having set a patient listener. The chosen patient becomes the shared
        // one, and the OUTPATIENT event asks the list to reload for them.
        patient.setOnClickListener(v -> CheckAppointConfig.getInstance().getOnSelectPatientListener().onPatientSelect(patientInfoVo -> {
            CheckAppointConfig.setPatientInfoVo(patientInfoVo);
            patient.setText("就诊人  " + patientInfoVo.getPatientName());
            EventBus.getDefault().post(GoToAppointmentEvent.OUTPATIENT);
        }));
        // Only on first start: after recreation the fragment manager restores the list itself, and
        // loading again would replace it.
        if (savedInstanceState == null) {
            loadSystemConfig(containerId);
        }
    }

    private void loadSystemConfig(int containerId) {
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "getSystemConfig")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/getSystemConfig" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .post(new ResultConverter<List<JKCSSystemConfigVo>>() {})
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<List<JKCSSystemConfigVo>>() {
                    @Override
                    protected void onSuccess(List<JKCSSystemConfigVo> configs) {
                        // Cleared first so that settings of a previously chosen hospital do not
                        // linger; a code repeated in the reply keeps its last value.
                        Const.systemConfigMap.clear();
                        for (JKCSSystemConfigVo config : configs) {
                            Const.systemConfigMap.put(config.exPropertyCode, config.exPropertyData);
                        }
                        showAppointments();
                    }

                    @Override
                    public void onError(ApiException exception) {
                        ToastUtil.showShort(exception.getMessage());
                        // The list still shows on failure, with the map as the last success left
                        // it.
                        showAppointments();
                    }

                    private void showAppointments() {
                        getSupportFragmentManager().beginTransaction()
                                .replace(containerId, Fragment.instantiate(CheckAppointmentHomeActivity.this, APPOINTED_FRAGMENT)).commitAllowingStateLoss();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a real exit from a rotation or other recreation, so the host hears of
        // the close only when the user leaves.
        if (isFinishing() && CheckAppointConfig.getInstance().getOnCloseModuleListener() != null) {
            CheckAppointConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
