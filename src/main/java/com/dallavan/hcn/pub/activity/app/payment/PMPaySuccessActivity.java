/*
 * Result page shown after a payment. Its title and message depend on the "resultCode" extra, and
 * both the action-bar back button and tv_has_pay leave the page through back().
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付平台 支付成功结果页面
 */
public class PMPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_has_pay;
	private TextView tv_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpaysuccess);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		tv_has_pay = (TextView) findViewById(R.id.tv_has_pay);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_has_pay.setOnClickListener(this);
		// "1" means success and "2" means the payment went through but the hospital is still
		// processing it; a null or any other code leaves the layout's default text and sets no
		// title.
		String resultCode = getIntent().getStringExtra("resultCode");
		if (resultCode != null) {
			if (resultCode.equals("1")) {
				actionBar.setTitle("交易成功");
				tv_pay.setText("恭喜支付成功");
			} else if (resultCode.equals("2")) {
				actionBar.setTitle("处理中");
				tv_pay.setText("支付成功,医院收款处理中，请稍后");
			}
		}
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.back_n;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text view acts as the only in-page button, returning with back().
		case R.id.tv_has_pay:
			back();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visit is recorded once.
		MobclickAgent.onPageStart("PMPaySuccessActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PMPaySuccessActivity");
		MobclickAgent.onPause(baseContext);
	}

}
