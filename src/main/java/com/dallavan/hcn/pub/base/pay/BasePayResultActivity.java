/*
 * Shows the outcome of a contract-cancellation request on a result screen, chosen by the string
 * extra "result_code". onCreate inflates the layout, binds the views in findView and then fills
 * the title, two text lines and the header icon in setStatus. The three buttons send their clicks
 * to this activity. setBackHome can relabel the back text with an icon.
 */
package com.dallavan.hcn.pub.base.pay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.activity.BaseActivity;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BasePayResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private SimpleDraweeView dvHeader;
    private TextView tvPayResult;
    private TextView tvMsg;
    private Button btCenter;
    private Button btLeft;
    private Button btRight;

    private static final String PARAM_STATUS = "result_code";
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_pay_result);
        // The extra may be absent, so status can be null; every branch in setStatus checks
        // StringUtil.isEmpty before calling equals.
        status = getIntent().getStringExtra(PARAM_STATUS);
        // findView must run before setStatus, because setStatus writes to the view fields that
        // findView assigns.
        findView();
        setStatus();
    }


    private void setStatus() {
        // The "0" check is a separate if, but the status values rule each other out, so at most
        // one branch runs. Any other or missing status leaves the layout's default text and image.
        if (!StringUtil.isEmpty(status) && status.equals("0")) {
            tvTitle.setText("提交失败");
            tvPayResult.setText("解约申请失败");
            tvMsg.setText("解约申请失败");
            dvHeader.setImageResource(R.drawable.icon_common_fail);
        }
        if (!StringUtil.isEmpty(status) && status.equals("1")) {
            tvTitle.setText("解约审核中");
            tvPayResult.setText("请耐心等待医生审核");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_inhand);
        } else if (!StringUtil.isEmpty(status) && status.equals("2")) {
            tvTitle.setText("解约成功");
            tvPayResult.setText("您已成功解约");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_success);
        } else if (!StringUtil.isEmpty(status) && status.equals("4")) {
            tvTitle.setText("解约成功");
            tvPayResult.setText("您已成功解约");
            tvMsg.setText("您已成功解约");
            dvHeader.setImageResource(R.drawable.icon_common_success);
        }
    }

    public void setBackHome() {
        Drawable drawableL = getResources().getDrawable(R.drawable.btn_back);
        // setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
        // have zero size and not appear.
        drawableL.setBounds(0, 0, drawableL.getMinimumWidth(), drawableL.getMinimumHeight());
        tvBack.setCompoundDrawables(drawableL, null, null, null);
        tvBack.setText("返回首页");
    }

    public void findView() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        dvHeader = (SimpleDraweeView) findViewById(R.id.dvHeader);
        tvPayResult = (TextView) findViewById(R.id.tvPayResult);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        btCenter = (Button) findViewById(R.id.btCenter);
        btLeft = (Button) findViewById(R.id.btLeft);
        btRight = (Button) findViewById(R.id.btRight);

        btCenter.setOnClickListener(this);
        btLeft.setOnClickListener(this);
        btRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
