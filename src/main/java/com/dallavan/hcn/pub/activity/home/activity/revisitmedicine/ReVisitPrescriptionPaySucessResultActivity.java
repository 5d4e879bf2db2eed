/*
 * Shows the result of paying for a hospital prescription order, together with where to collect the
 * medicine. onCreate reads the result code, the MedicineOrderVo and arouter from the intent, then
 * binds and fills the views. After that it starts a background request that loads the hospital
 * name, hospital address and pickup address for this order. The back action closes earlier pages
 * of the payment flow according to arouter and posts a NullEvent on the EventBus. The result
 * button opens the transaction record on success, or just closes on failure.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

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
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReVisitPrescriptionPaySucessResultActivity extends BaseActivity implements View.OnClickListener {

    private String resultCode;
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_hos_name;
    private TextView tv_hos_address;
    private TextView tv_take_address;
    private Button bt_result;
    private TextView tv_back;
    private String consultType;
    private String arouter;
    public static final String CHUFANG_AROUTER = "1";//处方
    public static final String HIS_AROUTER = "2";//his
    /**
     * Comes from the "mMedicineOrderVo" extra. Its org id, trade number and order id are the only
     * inputs to the address request, so it has to be there before the task runs.
     */
    private MedicineOrderVo mMedicineOrderVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_hos_pay_suceess_result);
        resultCode = getIntent().getStringExtra("resultCode");
        mMedicineOrderVo = (MedicineOrderVo) getIntent().getSerializableExtra("mMedicineOrderVo");
        arouter = getIntent().getStringExtra("arouter");
        initView();
        findView();
        setClick();
        // Started only after initView, because onPostExecute writes into the hospital TextViews.
        // AsyncTask.execute has to be called from the main thread, which onCreate runs on.
        mGetExecuteAddressTask = new GetExecuteAddressTask();
        mGetExecuteAddressTask.execute();
    }

    /**
     * Runs after initView, so this listener replaces the one initView set on tv_back and is the
     * one a back tap runs.
     */
    private void setClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1" closes the prescription pay detail and web prescription pages, and "2"
                // closes the medicine pay page. Both post a NullEvent. Any other arouter value
                // posts nothing, and only the two finishes below run.
                if (CHUFANG_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(RevisitPrescriptionPayDtailActivity.class);
                    ActivityManager.getInstance().finish(WebLookPrescriptionActivity.class);
                    EventBus.getDefault().post(new NullEvent());
                } else if (HIS_AROUTER.equals(arouter)) {
                    ActivityManager.getInstance().finish(ReVisitMedicinePayActivity.class);
                    EventBus.getDefault().post(new NullEvent());
                }
                ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                finish();
            }
        });
    }

    @Override
    public void findView() {
        if (resultCode != null) {
            // Processing hides the button, and success shows it again. Failure relabels the button
            // but leaves its visibility as it was.
            if (resultCode.equals("2")) {
                tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setVisibility(View.GONE);
            } else if (resultCode.equals("1")) {
                tv_title.setText("支付成功");
                tv_content.setText(new SpanUtils().append("恭喜,  支付成功!")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .create());
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看药品订单");
                bt_result.setVisibility(View.VISIBLE);
            } else if (resultCode.equals("0")) {
                tv_title.setText("支付失败");
                tv_content.setText("sorry, 支付失败");
                imageview.setImageResource(R.drawable.icon_common_fail);
                bt_result.setText("重新支付");
            }
        }
    }

    private void initView() {
        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_result = (Button) findViewById(R.id.bt_result);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_hos_address = (TextView) findViewById(R.id.tv_hos_address);
        tv_take_address = (TextView) findViewById(R.id.tv_take_address);
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_result:
                // Only "1" and "0" are handled; "2" needs no case because the button is hidden
                // while processing.
                if (resultCode.equals("1")) {
                    Intent intentSel = new Intent(baseContext, TransactionRecordActivity.class);
                    startActivity(intentSel);
                    finish();
                } else if (resultCode.equals("0")) {
                    finish();
                }
                break;

            case R.id.tv_back:
                EventBus.getDefault().post(new NullEvent());
                finish();
                break;
            default:
                break;
        }

    }

    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "图文咨询");
        map.put("telephone", "电话咨询");
        map.put("video", "视频咨询");
        map.put("returnVisit", "复诊配药");

        return map;
    }

    /**
     * Holds the running address request. It is created fresh in onCreate because an AsyncTask
     * instance can be executed only once.
     */
    private GetExecuteAddressTask mGetExecuteAddressTask;

    private class GetExecuteAddressTask extends AsyncTask<Void, Void, ResultModel<ExecuteAddressVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts. It is closed in onPostExecute
            // whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ExecuteAddressVo> doInBackground(Void... params) {
            // The request takes a list of arguments. Here it holds a single map with the three
            // order keys.
            List<Object> param = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", mMedicineOrderVo.getOrgId());
            map.put("tradeNo", mMedicineOrderVo.getTradeNo());
            map.put("orderId", mMedicineOrderVo.getOrderId());
            param.add(map);
            // Runs on the background thread and returns the parsed result to onPostExecute on the
            // main thread.
            return HttpApi2.parserData(ExecuteAddressVo.class, "*.jsonRequest", "pcn.drugOrderService", "getExecuteAddress", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ExecuteAddressVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. statue 1 with data fills the hospital views,
            // statue 1 without data changes nothing, and any other statue shows the server message
            // as a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null){
                        setHosView(result.data);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /*************
     * 医院信息
     *********************/
    private void setHosView(ExecuteAddressVo data) {
        // Each value is passed through StringUtil.notNull before it is shown.
        tv_hos_name.setText(StringUtil.notNull(data.getOrgName()));
        tv_hos_address.setText(StringUtil.notNull(data.getAddress()));
        tv_take_address.setText(StringUtil.notNull(data.getExecuteAddress()));
    }

}
