/*
 * Shows the app's about screen: an action bar with a back action, the app name, a "V"-prefixed
 * version, and five clickable rows or links. onCreate calls findView to bind the views and
 * register the activity as their click listener, then initData fills in the text. onClick routes
 * each tap by view id to GuideActivity, FunctionActivity or UpdateExplainActivity. The two
 * underlined legal links both open ConfigActivity with a title and a code as extras.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_app_name;//app名称
    private TextView tv_app_version;//app版本号
    private TextView tv_fwxy,tv_yszc;//服务协议、隐私政策
    private LinearLayout ll_welcome;//欢迎页
    private LinearLayout ll_funtion;//功能介绍
    private LinearLayout ll_explain;//更新说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findView();
        // initData must follow findView, since it writes into the text views that findView binds.
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("关于我们");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);
        ll_funtion = (LinearLayout) findViewById(R.id.ll_function);
        ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
        tv_fwxy = (TextView) findViewById(R.id.tv_fwxy);
        tv_yszc =(TextView)findViewById(R.id.tv_yszc);
        // setPaintFlags adds underline to the view's existing flags, so both legal links appear
        // underlined.
        tv_fwxy.setPaintFlags(tv_fwxy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_yszc.setPaintFlags(tv_yszc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ll_welcome.setOnClickListener(this);
        ll_funtion.setOnClickListener(this);
        ll_explain.setOnClickListener(this);
        tv_fwxy.setOnClickListener(this);
        tv_yszc.setOnClickListener(this);
    }

    private void initData() {
        tv_app_name.setText("健康城市");
        // The version name comes from AppInfoUtil with a "V" in front, so a version name of 3.2
        // shows as V3.2.
        tv_app_version.setText("V"+ AppInfoUtil.getVersionName(baseContext));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_welcome:
                intent = new Intent(baseContext, GuideActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.ll_function://功能介绍
                Intent intentFunction = new Intent(this, FunctionActivity.class);
                startActivity(intentFunction);
                break;
            case R.id.ll_explain://更新说明
                Intent intentUpdate = new Intent(this, UpdateExplainActivity.class);
                startActivity(intentUpdate);
                break;
            case R.id.tv_fwxy://服务协议
                intent = new Intent(this, ConfigActivity.class);
                intent.putExtra("title","服务协议");
                // ConfigActivity shows the title in its action bar and sends the code as the
                // configurationId of its request. The empty orgId is sent on as an empty string.
                intent.putExtra("code","0120-02");
                intent.putExtra("orgId","");
                startActivity(intent);
                break;
            case R.id.tv_yszc://隐私政策
                intent = new Intent(this, ConfigActivity.class);
                intent.putExtra("title","隐私政策");
                // These extras match the service agreement's except for title and code, so
                // ConfigActivity shows whatever text the server holds for this code.
                intent.putExtra("code","0120-03");
                intent.putExtra("orgId","");
                startActivity(intent);
                break;
        }
    }
}
