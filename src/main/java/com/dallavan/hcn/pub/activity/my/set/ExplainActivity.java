package com.dallavan.hcn.pub.activity.my.set;

import android.os.Bundle;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.update.UpdateVo;

/** The notes of one version ("vo", from UpdateExplainActivity), on the same page as the feature introduction. */
public class ExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        findView();
    }

    @Override
    public void findView() {
        UpdateVo vo = (UpdateVo) getIntent().getSerializableExtra("vo");
        addActionBar("V" + vo.version + "更新说明");
        ((TextView) findViewById(R.id.tv_textview)).setText(vo.content);
    }
}
