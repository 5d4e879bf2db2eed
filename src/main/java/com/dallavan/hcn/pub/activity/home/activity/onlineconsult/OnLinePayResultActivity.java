/*
 * Shows the outcome of an online consultation payment, read from the "resultCode" intent extra
 * ("0" failed, "1" succeeded, "2" processing) together with the consultation type. onCreate reads
 * both extras, then initView binds the views and click listeners before findView fills them in, so
 * that order has to hold. On success the button opens the consultation history, asks
 * ActivityManager to finish OnLineConsultPayActivity and closes this page. On failure the button
 * only closes this page. The back text finishes the pay screen the same way, posts a NullEvent and
 * closes.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.ActivityManager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 类描述：在线咨询支付结果
 */
public class OnLinePayResultActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Raw payment status from the intent; when it is null findView returns at once, leaving the
	 * layout's default text and image.
	 */
	private String resultCode;
	private RoundImageView imageview;
	private TextView tv_title;
	private TextView tv_content;
	private Button bt_result;

	private TextView tv_back; // 返回首页
	
	//咨询类型
	private String consultType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_activity_consult_pay_result_new);
		resultCode = getIntent().getStringExtra("resultCode");
		consultType = getIntent().getStringExtra("consultType");
		// initView must come first because findView writes into the views it binds; swapped, every
		// setText would hit a null field.
		initView();
		findView();
		setClick();
	}

	private void setClick() {
	}

	@Override
	public void findView() {
		if(null == resultCode){
			return;
		}
		//支付结果,0支付失败，1成功 2 处理中
		if (resultCode.equals("2")) {//处理中
			tv_title.setText("交易处理中");
			tv_content.setText("交易处理中，请等待......");
			imageview.setImageResource(R.drawable.icon_common_inhand);
			bt_result.setVisibility(View.GONE);
		} else if (resultCode.equals("1")) {//成功
			tv_title.setText("交易成功");
			// The consultation type is looked up through initConsultType, e.g. "telephone" gives
			// the phone-consultation label; an unknown or null type makes the lookup return null,
			// which string concatenation prints as "null".
			tv_content.setText(new SpanUtils()
					.append("支付成功\n")
					.setForegroundColor(baseContext.getResources().getColor(R.color.black_text_3))
					.append("恭喜您已成功购买" + initConsultType().get(consultType) + "服务,\n请等待医生回复!")
					.setForegroundColor(baseContext.getResources().getColor(R.color.gray_text_6))
					.create());
			imageview.setImageResource(R.drawable.icon_common_success);
			bt_result.setText("查看咨询记录");
		} else if (resultCode.equals("0")) {// 失败
			tv_title.setText("支付失败");
			tv_content.setText("sorry, 支付失败");
			imageview.setImageResource(R.drawable.icon_common_fail);
			bt_result.setText("重新支付");
		}
	}

	private void initView() {
		imageview = (RoundImageView) findViewById(R.id.imageview);
		tv_title = (TextView) findViewById(R.id.tv_title);//title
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
			// Only "1" and "0" act on a click; any other status makes the tap do nothing.
			if (resultCode.equals("1")) {// 成功
				// 查看咨询记录
				Intent intentSel = new Intent(baseContext, OnLineHistoryTabActivity.class);
				startActivity(intentSel);
				
				ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
				finish();
			} else if (resultCode.equals("0")) {//失败
				
				finish();//关闭当前页
			}
			break;
		case R.id.tv_back:
			ActivityManager.getInstance().finish(OnLineConsultPayActivity.class);
			// 结束支付页面并发送事件
			EventBus.getDefault().post(new NullEvent());
			finish();
			break;
		}
	}
	
	/**
	 * 咨询类型对应的显示名称
	 * 
	 * @return
	 */
	private Map<String, String> initConsultType() {
		// A new map is built on each call; its keys are the consultType values the apply screens
		// send, such as "telephone" and "imageAble".
		Map<String, String> map = new HashMap<String, String>();
		map.put("imageAble", "图文咨询");
		map.put("telephone", "电话咨询");
		map.put("video", "视频咨询");
		map.put("returnVisit", "复诊配药");
		return map;
	}
	
}
