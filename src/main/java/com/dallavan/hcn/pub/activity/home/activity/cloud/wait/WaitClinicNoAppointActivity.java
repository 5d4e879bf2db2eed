/*
 * Shows the waiting room for one appointment passed in the intent under the key
 * "mCloudWaitClinicBeanVo". onCreate reads that record, fills the appointment card from it, sets
 * up the action bar and starts GetConfigTask for this screen's configurable text. If the record is
 * missing, the text and the card are hidden instead. The detail link opens
 * OnLineConsultDetailActivity for the same consultation, identified only by its consultId.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 候诊间
 */
public class WaitClinicNoAppointActivity extends XBaseActivity {
    private TextView tv_date;
    private TextView tv_detail;
    private TextView tv_depart;
    private TextView tv_person_name;
    private TextView tv_content;
    private RelativeLayout rl;
    private TextView tv;
    /**
     * Null when the intent carries no such extra; initView checks for that.
     */
    private CloudWaitClinicBeanVo mCloudWaitClinicBeanVo;
    //IM辅助类
    private ChatHelper mChatHelper;

    @Override
    public void findView() {
        findActionBar();
        // The action bar title here is 侯诊间, while the class comment says 候诊间.
        actionBar.setTitle("侯诊间");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The right-hand text action opens the common questions screen, the same as in the list
        // screen.
        actionBar.setRefreshTextView("常见问题", new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CloudQustionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_wait_clinic_no_appoint);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mCloudWaitClinicBeanVo = (CloudWaitClinicBeanVo) getIntent().getSerializableExtra("mCloudWaitClinicBeanVo");
        // initView needs the layout set just above and the record read from the intent.
        initView();
        findView();
        //文案的请求
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv = (TextView) findViewById(R.id.tv_content);
        rl = (RelativeLayout) findViewById(R.id.rl);
        if (mCloudWaitClinicBeanVo != null) {
            // The appointment date is converted from the full date-time pattern to a date-only
            // pattern, and the appointment times text is appended after a space.
            tv_date.setText(DateUtil.formatDateStr(mCloudWaitClinicBeanVo.getAppointmentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " " + mCloudWaitClinicBeanVo.getAppointmentTimes());
            // Department, the 云诊室 tag and the doctor name are joined on one line.
            tv_depart.setText(mCloudWaitClinicBeanVo.getDeptName() + "(云诊室)" + "  " + mCloudWaitClinicBeanVo.getDoctorName());
            tv_person_name.setText("就诊人" + "  " + mCloudWaitClinicBeanVo.getPersonName());
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OnLineConsultDetailActivity.class);
                    // The detail screen receives a new ConsultDetailVo with only consultId set,
                    // sent under the extra key "consultDetial" spelled as it stands.
                    ConsultDetailVo item = new ConsultDetailVo();
                    item.setConsultId(mCloudWaitClinicBeanVo.getConsultId());
                    intent.putExtra("consultDetial", item);
                    startActivity(intent);

                }
            });
        } else {
            // With no record both the text and the card are hidden, yet GetConfigTask still runs
            // and may set text on the hidden view.
            tv.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);

        }
    }


    /**
     * Fetches this screen's configurable text in the background and renders it as HTML on the main
     * thread.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", "");
            map.put("tenantId", "hcn.hlbe");// 医院ID写死
            // Differs from the list screen's configurationId, so this screen gets its own text.
            map.put("configurationId", "0123-06");//自己写死
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService",
                    "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Here empty content clears tv_content, while a failed request or null data leaves it
            // as it was.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConfigContentVo mConfigContentVo = result.data;
                    if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                        tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                    } else {
                        tv_content.setText("");
                    }
                }
            }

        }
    }


    /**
     * 处理不同类型消息跳转到聊天界面
     *
     * @param item
     */
    private void handleUriToChat(ConsultDetailVo item) {
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = item.getConsultId();

        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }

        mOrderInfo.status = item.getConsultStatus() + "";
        mOrderInfo.doctorId = item.getDoctorId();
        mOrderInfo.doctorCode = item.getLocalDoctorId();
        mOrderInfo.doctorName = item.getDoctorName();
        mOrderInfo.consultType = item.getConsultType();
        mOrderInfo.evaluateId = item.getEvaluationId();
        mOrderInfo.consultId = item.getConsultId();

        mOrderInfo.isFzpy = true;//复诊配药
        mOrderInfo.isCloud = true;//云门诊
        mChatHelper.setConsultId(item.getConsultId());
        mChatHelper.setOrderInfoVo(mOrderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }
}
