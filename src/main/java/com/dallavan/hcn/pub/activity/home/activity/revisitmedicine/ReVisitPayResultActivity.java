/*
 * Shows the outcome of a consultation payment from the resultCode and consultType extras. "2"
 * shows processing with the action button hidden, "1" shows success naming the bought service, and
 * "0" shows failure; any other code leaves the layout as it is. The action button either opens the
 * consultation history or closes this screen for another try. The back text closes the medicine
 * pay screen too and posts an event.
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
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReVisitPayResultActivity extends BaseActivity implements View.OnClickListener {
	private RoundImageView imageview;
	private TextView tv_title;
	private TextView tv_content;
	private Button bt_result;
	private String resultCode;
    private TextView tv_back;
    private String consultType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_activity_consult_pay_result_new);
		resultCode = getIntent().getStringExtra("resultCode");
        consultType=getIntent().getStringExtra("consultType");
		// initView must come first, because findView fills in the views it looks up.
		initView();
		findView();
		setClick();
	}

	private void setClick() {
	}

	@Override
	public void findView() {
		if (resultCode != null) {
			if (resultCode.equals("2")) {
				tv_title.setText("交易处理中");
                tv_content.setText("交易处理中，请等待......");
				imageview.setImageResource(R.drawable.icon_common_inhand);
				bt_result.setVisibility(View.GONE);
			} else if (resultCode.equals("1")) {
				tv_title.setText("交易成功");
                // The service name is looked up from consultType in initConsultType, and the two
                // lines of text get different colours.
                tv_content.setText(new SpanUtils()
                        .append("支付成功\n")
                .setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
                        .append("恭喜您已成功购买"+initConsultType().get(consultType)+"服务,\n请等待医生回复!").setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
                        .create());
				imageview.setImageResource(R.drawable.icon_common_success);
				bt_result.setText("查看咨询记录");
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
        tv_back=(TextView) findViewById(R.id.tv_back);

        bt_result.setOnClickListener(this);
        tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_result:
                // On success, opens the consultation history and closes both the online consult
                // pay screen and this one. On failure only this screen closes, returning to the
                // previous one; for processing the button is hidden, so no branch is needed.
                if(resultCode.equals("1")){
                    Intent intentSel=new Intent(baseContext,OnLineHistoryTabActivity.class);
                    startActivity(intentSel);
                    ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
                    finish();
                }else  if (resultCode.equals("0")) {
                    finish();
                }
				break;
            case R.id.tv_back:
                // Closing the medicine pay screen through ActivityManager along with this one
                // keeps back from returning to it.
                ActivityManager.getInstance().finish(ReVisitMedicinePayActivity.class);
                EventBus.getDefault().post(new NullEvent());
                finish();
                break;
			default:
				break;
		}
	}

    /**
     * Keys reuse the consult type constants from ReVisitMedicinePrescriptionPayActivity so the
     * codes match; it holds four of them, without the cloud clinic type.
     */
    private Map<String, String> initConsultType(){
        Map<String, String> map = new HashMap<>();
        map.put(ReVisitMedicinePrescriptionPayActivity.TWWZ,"图文咨询");
        map.put(ReVisitMedicinePrescriptionPayActivity.DHWZ,"电话咨询");
        map.put(ReVisitMedicinePrescriptionPayActivity.SPWZ,"视频咨询");
        map.put(ReVisitMedicinePrescriptionPayActivity.FZPY,"复诊配药");
        return map;
    }
}
