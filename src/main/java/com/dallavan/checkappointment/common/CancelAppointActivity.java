/*
 * Builds its screen in code from the serialized appointment in the intent, and its button posts a
 * cancel request for that record at the chosen hospital. The reply is read as a plain JSON result.
 * On success a toast shows, the reload event is posted and the screen closes. Any other code shows
 * the server's message, and a failed call shows the message ExceptionEnginer derives.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.http.HttpBaseResultVo;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Cancels the appointment that the list hands over ("appointmentItem"): its item and time, and a
 * button that asks the service to cancel it; done, the lists of appointments show again.
 */
public class CancelAppointActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("取消预约");
        // The extra must be present, as item is used without a null check below.
        PatientAppointmentVo item = (PatientAppointmentVo) getIntent().getSerializableExtra("appointmentItem");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(item.getCheckItemName() + "\n" + item.getTimePeriod());
        root.addView(info);
        Button cancel = new Button(this);
        cancel.setText("确认取消");
        cancel.setOnClickListener(v -> cancel(item));
        root.addView(cancel);
        setContentView(root);
    }

    private void cancel(PatientAppointmentVo item) {
        // HWLYY hosts post to their own path; any other host posts to the generic *.jsonRequest
        // address, where the two headers name the service and the method.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "cancelAppointment")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/cancelAppointment" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", item.getAppointmentRecordId())
                .post()
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(result -> {
                    HttpBaseResultVo resultVo = JSON.parseObject(result, HttpBaseResultVo.class);
                    // Both 1 and 200 count as success; any other code leaves the screen open.
                    if (resultVo.code == 1 || resultVo.code == 200) {
                        ToastUtil.showShort("取消成功");
                        // The event goes out before finish, so screens listening for it can reload
                        // the lists.
                        EventBus.getDefault().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    } else {
                        ToastUtil.showShort(resultVo.message);
                    }
                }, throwable -> ToastUtil.showShort(ExceptionEnginer.handleException(throwable).getMessage()));
    }
}
