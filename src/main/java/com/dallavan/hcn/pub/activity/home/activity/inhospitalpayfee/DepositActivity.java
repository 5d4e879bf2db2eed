/*
 * Displays one deposit payment record passed under "item": its channel, payment time, amount, bill
 * number and a barcode of that bill number. Tapping the barcode opens PayBIlloCodeDialog, which
 * shows a larger barcode and a 2D code of the same number. Everything is rendered once, in
 * findView, called from onCreate.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.view.SimpleToolbar;

public class DepositActivity extends XBaseActivity {
    private TextView tvTpye;
    private TextView tvMoney;
    private TextView tvDate;
    private TextView tvDeposit;
    private ImageView ivQrocde;
    private PaymentRecordBean paymentRecordBean;
    private SimpleToolbar simple_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        findView();

    }

    @Override
    public void findView() {
        // Read before any view is filled; every text below comes from this record, so the extra
        // must be present.
        paymentRecordBean = (PaymentRecordBean) getIntent().getSerializableExtra("item");

        simple_toolbar = (SimpleToolbar) findViewById(R.id.simple_toolbar);
        simple_toolbar.setMainTitle("押金单打印");
        simple_toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTpye = (TextView) findViewById(R.id.tv_type);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDeposit = (TextView) findViewById(R.id.tv_deposit);
        ivQrocde = (ImageView) findViewById(R.id.iv_qcorde);
        tvTpye.setText(paymentRecordBean.getPaymentChannel());
        tvDate.setText(paymentRecordBean.getPayedTime());
        // The amount is shown with a "¥" prefix and no formatting, so a payAmount of "500.00"
        // displays as "¥500.00".
        tvMoney.setText("¥" + paymentRecordBean.getPayAmount());
        tvDeposit.setText(paymentRecordBean.getPayBillNo());
        // A barcode is drawn only for a non-empty bill number; otherwise the image view keeps
        // whatever the layout gives it.
        if(!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())){
            // The barcode is 300 by 60 dp, converted to pixels for the device's screen density.
            ivQrocde.setImageBitmap(GenerateBarcodes.creatBarcode(baseContext,paymentRecordBean.getPayBillNo(),DensityUtil.dip2px(baseContext,300),DensityUtil.dip2px(baseContext,60),true));
        }
        ivQrocde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same non-empty guard, so a tap does nothing when there is no bill number.
                // The dialog gets a 1000 by 200 px barcode, a 2D code, and a null background,
                // which makes it fall back to its transparent colour.
                if (!StringUtils.isEmpty(paymentRecordBean.getPayBillNo())) {
                    new PayBIlloCodeDialog(DepositActivity.this, paymentRecordBean.getPayBillNo(),
                            GenerateBarcodes.creatBarcode(baseContext,paymentRecordBean.getPayBillNo(),1000,200, false),
                            GenerateBarcodes.Create2DCode(paymentRecordBean.getPayBillNo()), null).show();
                }
            }
        });

    }
}
