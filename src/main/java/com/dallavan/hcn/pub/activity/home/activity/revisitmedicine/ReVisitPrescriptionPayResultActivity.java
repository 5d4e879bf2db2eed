/*
 * Shows the result of a prescription payment. The "resultCode" extra picks the title, message,
 * icon and button label: "1" for success, "2" for processing and "0" for failure. onCreate binds
 * the views first and then fills them, because findView writes into the fields that initView sets.
 * The result button then moves on to the medicine order tab on success, to the transaction record
 * while processing, or simply closes on failure. In the first two cases it also closes the
 * prescription pay page through ActivityManager, so back does not return to it.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReVisitPrescriptionPayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. Any value other than "0", "1" or "2" leaves the layout's default
     * texts and icon.
     */
    private String resultCode;
    private RoundImageView imageview;
    private TextView tv_title;
    private TextView tv_content;
    private Button bt_result;
    private TextView tv_back;
    private String consultType;
    private String arouter;
    public static final String CHUFANG_AROUTER = "1";//处方
    public static final String HIS_AROUTER = "2";//his
    public static final String DETAIL_AROUTER = "3";//详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity_consult_pay_result_new);
        resultCode = getIntent().getStringExtra("resultCode");
        consultType = getIntent().getStringExtra("consultType");
        arouter = getIntent().getStringExtra("arouter");
        initView();
        findView();
        // Runs after initView, so tv_back ends up with the listener set here, which replaces the
        // one initView gave it.
        setClick();
    }

    private void setClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findView() {
        // A null resultCode skips all branches and leaves the layout as inflated.
        if (resultCode != null) {
            if (resultCode.equals("2")) {
                tv_title.setText("支付处理中");
                // Each setForegroundColor colours the text appended just before it: the
                // "processing" line in the dark text colour, the "check later" line in gray.
                tv_content.setText(new SpanUtils().append("支付处理中...\n")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("请稍后查询支付结果")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
                        .create());
                imageview.setImageResource(R.drawable.icon_common_inhand);
                bt_result.setText("查看交易记录");
            } else if (resultCode.equals("1")) {
                tv_title.setText("支付成功");
                tv_content.setText(new SpanUtils().append("恭喜,  支付成功!")
                        .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .create());
                imageview.setImageResource(R.drawable.icon_common_success);
                bt_result.setText("查看药品订单");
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
        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views registered in initView share this handler, and it dispatches on the view id.
        switch (v.getId()) {
            case R.id.bt_result:
                if (resultCode.equals("1")) {
                    // Success goes to the medicine order tab. The pay page is closed first, so
                    // back from the order list skips it.
                    Intent intentSel = new Intent(baseContext, ReVisitMedicineOrderTabActivity.class);
                    startActivity(intentSel);
                    ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                    finish();//关闭
                } else if (resultCode.equals("2")) {//交易记录
                    // Processing leads to the transaction record, because the final payment state
                    // is not known yet.
                    Intent intentSel = new Intent(baseContext, TransactionRecordActivity.class);
                    startActivity(intentSel);
                    ActivityManager.getInstance().finish(ReVisitMedicinePrescriptionPayActivity.class);
                    finish();
                    finish();
                } else if (resultCode.equals("0")) {//失败
                    // On failure it only closes this screen, which returns the user to the page
                    // that opened it.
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

    /**
     * Maps consultType codes to display labels, for example "returnVisit" to the label for revisit
     * medicine dispensing.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "图文咨询");
        map.put("telephone", "电话咨询");
        map.put("video", "视频咨询");
        map.put("returnVisit", "复诊配药");

        return map;
    }

}
