/*
 * Fills a confirmation screen's name and description views from the intent's service item, once,
 * in onCreate.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;

/** Shows the service item chosen for booking ("key4"), with the extras it came with. */
public class ServiceAppointConfirmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint_confirm);
        addActionBar("预约确认");
        // The cast throws ClassCastException if key4 holds another Serializable type; if the extra
        // is absent, the check below leaves both views with their layout text.
        ServiceItemBean item = (ServiceItemBean) getIntent().getSerializableExtra("key4");
        if (item != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(item.serviceName);
            ((TextView) findViewById(R.id.tv_desc)).setText(item.serviceDesc);
        }
    }
}
