package com.dallavan.hcn.pub.activity.app.appoint;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;
import com.dallavan.hcn.pub.util.DateUtil;

/**
 * One family-doctor service appointment (the "key1" extra): the service, its package and team,
 * the person served, the doctor, the day and its state.
 */
public class ServiceAppointDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_appoint_detail);
        addActionBar("服务预约详情");
        ServiceAppointRecordVo vo = (ServiceAppointRecordVo) getIntent().getSerializableExtra("key1");
        if (vo == null) return;
        ((TextView) findViewById(R.id.serviceName)).setText(vo.serviceName);
        ((TextView) findViewById(R.id.packName)).setText(vo.packName);
        ((TextView) findViewById(R.id.teamName)).setText(vo.teamName);
        ((TextView) findViewById(R.id.regname)).setText(vo.personName);
        ((TextView) findViewById(R.id.server)).setText(vo.memberName);
        ((TextView) findViewById(R.id.regDate)).setText(DateUtil.formatDateStr(vo.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_status)).setText(stateText(vo.apptStatus));
    }

    /** The words of a service appointment's state, as the appointment list shows them. */
    static String stateText(String state) {
        if ("0".equals(state)) return "预约中";
        if ("1".equals(state)) return "待服务";
        if ("2".equals(state)) return "已完成";
        if ("3".equals(state)) return "已取消";
        if ("4".equals(state)) return "未通过";
        return "";
    }
}
