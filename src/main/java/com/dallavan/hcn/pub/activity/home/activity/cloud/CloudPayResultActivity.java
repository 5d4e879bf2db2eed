/*
 * Shows the outcome of a cloud-clinic payment from the resultCode extra and decides where the user
 * goes next. onCreate reads the extras, binds views and renders the status in findView, then
 * fetches a configurable button label in the background. The arouter extra selects which earlier
 * screens are closed through ActivityManager when the user taps the result button or the back
 * text. Those screens are closed so that the back stack ends at the expected page.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDocMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 云诊室支付结果页面
 */
public class CloudPayResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The status codes handled are "1" for success, "0" for failure and "2" for processing; any
     * other value leaves the layout text and icon as defined.
     */
    private String resultCode;
    private String arouter;
    /**
     * Optional; it is added to the config request only when non-empty.
     */
    private String orgId;

    private String consultType;
    private Button bt_result;
    private TextView tv_back;
    private TextView tv_title, tv_content;
    private RoundImageView imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_consult_pay_result_new);
        resultCode = getIntent().getStringExtra("resultCode");
        consultType = getIntent().getStringExtra("consultType");
        arouter = getIntent().getStringExtra("arouter");
        orgId = getIntent().getStringExtra("orgId");
        // initView must run before findView, because findView writes into the views that initView
        // looks up.
        initView();
        findView();
        setClick();
        // Started last, so any label it sets after the request returns overrides the label
        // findView set.
        GetConfigTask mGetConfigTask=new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void setClick() {

    }

    /**
     * 获取配置信息
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The request always carries the fixed tenant and configuration ids, and carries orgId
         * only when one was passed in.
         */
        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... args) {
            List<Object> params = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            if (!StringUtil.isEmpty(orgId)) {
                map.put("orgId", orgId);
            }
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0123-04");
            params.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ConfigContentVo mConfigContentVo=result.data;
                        // Only a successful payment with non-empty configured text uses that text;
                        // the paragraph tags are removed so the markup does not appear on the
                        // button, e.g. "<p>View</p>" becomes "View".
                        if(!StringUtil.isEmpty(mConfigContentVo.getContent())&&"1".equals(resultCode)){// 去掉配置文案中的段落标签
                            String content=mConfigContentVo.getContent().replace("<p>","");
                           bt_result.setText(content.replace("</p>",""));
                        }else{
                            // Any other response with data, including for failed or pending
                            // payments, sets this default label; because it runs after findView,
                            // it replaces the retry label for code "0".
                            bt_result.setText("查看预约记录");
                        }
                    }
                }
            }
        }
    }
    @Override
    public void findView() {
        if (resultCode != null) {
            // For a transaction still processing, the result button is hidden, so the back text is
            // the only way out.
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setVisibility(View.GONE);
            } else if (resultCode.equals("1")) {
                tv_title.setText("交易成功");
                tv_content.setText(new SpanUtils()
                        .append("支付成功\n")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("恭喜您成功预约云诊室服务，请等待医生回复！")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
                        .create());
                imageview.setImageResource(R.drawable.icon_common_success);
            } else if (resultCode.equals("0")) {
                tv_title.setText("支付失败");
                tv_content.setText("您可在预约记录中查看预约详情");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重试");
            }
        }

    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_result = (Button) findViewById(R.id.bt_result);
        tv_back = (TextView) findViewById(R.id.tv_back);
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result:
                if ("1".equals(resultCode)) {// 跳转到咨询历史
                    // Arriving via route "1", the history tab is opened and the pay, booking,
                    // notice and doctor screens that led here are all closed.
                    if (arouter.equals("1")) {
                        // 申请接入，上一级在线咨询
                        Intent intentSel = new Intent(baseContext, OnLineHistoryTabActivity.class);
                        startActivity(intentSel);
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                        ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                        ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                        ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                        ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                        ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);

                    } else if (arouter.equals("2")) {
                        // 历史进入,上一级历史咨询
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                    } else if (arouter.equals("3")) {
                        // 历史进入向导页进入，直接进入历史咨询，并去掉中间咨询详情页
                        ActivityManager.getInstance().finish(CloudPayActivity.class);
                        ActivityManager.getInstance().finish(OnLineConsultDetailActivity.class);
                    }
                    // This page closes last, after the other screens have been finished.
                    finish();
                } else if ("0".equals(resultCode)) {// 重试
                    finish();
                }
                break;
            case R.id.tv_back:
                // Back always closes the pay page first; arouter then picks further screens to
                // close, including the history tab for routes "2" and "3".
                ActivityManager.getInstance().finish(CloudPayActivity.class);
                if (arouter.equals("1")) {
                    // 申请接入，上一级在线咨询
                    ActivityManager.getInstance().finish(CloudClinicApplyActivity.class);
                    ActivityManager.getInstance().finish(CloudNeedKnowActivity.class);
                    ActivityManager.getInstance().finish(OnLineDocDetailActivity.class);
                    ActivityManager.getInstance().finish(CloudAppointConfirmActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDocMainActivity.class);
                } else if (arouter.equals("2")) {
                    // 历史进入,上一级历史咨询
                    ActivityManager.getInstance().finish(CloudPayActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                } else if (arouter.equals("3")) {
                    // 历史进入向导页进入，直接进入历史咨询，并去掉中间咨询详情页
                    ActivityManager.getInstance().finish(CloudPayActivity.class);
                    ActivityManager.getInstance().finish(OnLineConsultDetailActivity.class);
                    ActivityManager.getInstance().finish(OnLineHistoryTabActivity.class);
                }
                // NullEvent carries no data; it is posted as a signal to any EventBus subscribers
                // before this page closes.
                EventBus.getDefault().post(new NullEvent());
                finish();
                break;
        }
    }


    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble","图文咨询");
        map.put("telephone","电话咨询");
        map.put("video","视频咨询");
        map.put("returnVisit","复诊配药");
        map.put("cloudClinic","云诊室");
        return map;
    }
}
