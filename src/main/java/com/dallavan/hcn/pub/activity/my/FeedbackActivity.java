package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;

/**
 * Feedback (from HelpInstructionActivity): the question type is picked in QuestionTypeActivity,
 * which hands the chosen type back as "vo", and shows on the type row.
 */
public class FeedbackActivity extends BaseActivity {
    private static final int REQUEST_TYPE = 1;
    private TextView tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
    }

    @Override
    public void findView() {
        addActionBar("意见反馈");
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(baseContext, QuestionTypeActivity.class), REQUEST_TYPE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && data != null && data.getSerializableExtra("vo") != null) {
            tv_type.setText(((QuestionTypeItemsVo) data.getSerializableExtra("vo")).text);
        }
    }
}
