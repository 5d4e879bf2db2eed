package com.dallavan.hcn.pub.activity.consultation;

import android.os.Bundle;
import android.widget.TextView;

import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

/**
 * One consultation ("consultionbean": the one just posted, gotype 0 or 1, or one tapped in the
 * history): who it is for, what was asked, its status and time, over the list of its messages
 * (getListView, where the message adapter keeps the newest in sight).
 */
public class ConsultationInfoAct extends BaseActivity {
    private PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_info);
        addActionBar("咨询详情");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ConsultationBean bean = (ConsultationBean) getIntent().getSerializableExtra("consultionbean");
        if (bean != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(bean.displayName);
            ((TextView) findViewById(R.id.tv_content)).setText(bean.displayText);
            ((TextView) findViewById(R.id.tv_status)).setText(bean.statusText);
            ((TextView) findViewById(R.id.tv_time)).setText(bean.dispayTime);
        }
    }

    public PullToRefreshListView getListView() {
        return listView;
    }
}
