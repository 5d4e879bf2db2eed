/*
 * Binds one in-hospital payment record row: payment channel, payment time, amount with a yuan
 * sign, an optional pay-mode label and a deposit receipt print status. The print status string
 * decides how tv_result looks. Tapping the whole row hands the record to the adapter's item click
 * listener when one is set.
 */
package com.dallavan.hcn.pub.activity.home.adpter.inhospitalpayfee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;

public class InHosPayFeeAdapter extends CommonAdapter<PaymentRecordBean> {
    Context context;
    public void setContext(Context mcontext) {
        context=mcontext;
    }
    public InHosPayFeeAdapter() {
        super(R.layout.item_out_hospital_history, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PaymentRecordBean item, final int position) {
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_type = viewHolder.getView(R.id.tv_type);
        TextView tv_date = viewHolder.getView(R.id.tv_date);
        TextView tv_fee = viewHolder.getView(R.id.tv_fee);
        TextView tv_result = viewHolder.getView(R.id.tv_result);
        ConstraintLayout mainView = viewHolder.getView(R.id.mainView);
        // A new arrow drawable is loaded on every bind; only the "0" print status attaches it.
        Drawable drawabler = viewHolder.getContext().getResources().getDrawable(
                R.drawable.arrow_right);
        drawabler.setBounds(0, 0, drawabler.getMinimumWidth(),
                drawabler.getMinimumHeight()); // 这一步必须要做,否则不会显示.
        tv_name.setText(StringUtil.notNull(item.getPaymentChannel()));
        tv_date.setText(StringUtil.notNull(item.getPayedTime()));
        // The amount goes through Double.valueOf before NumUtil formats it, then the full-width
        // yuan sign is put in front.
        tv_fee.setText("￥" + NumUtil.numberFormatString(Double.valueOf(item.getPayAmount())));
        // A null or empty pay mode hides the label instead of leaving a blank gap; both branches
        // set visibility so a reused row never keeps the state of a previous record.
        if (!StringUtil.isEmpty(item.getPayMode())) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(item.getPayMode());
        } else {
            tv_type.setVisibility(View.GONE);
        }
        // Status "0" shows the label in the beginText colour with the right arrow, "1" shows it
        // grey without the arrow, and "2" hides it. Any other value, including null, changes
        // nothing, so the label keeps what it last showed.
        if("0".equals(item.getPayPrintStatus())){
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setCompoundDrawables(null, null, drawabler, null);
            tv_result.setText("打印押金单");
            tv_result.setTextColor(viewHolder.getContext().getResources().getColor(R.color.beginText));
        }else if("1".equals(item.getPayPrintStatus())){
            tv_result.setVisibility(View.VISIBLE);
            tv_result.setCompoundDrawables(null, null, null,null);
            tv_result.setText("已打印押金单");
            tv_result.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_text));
        }else if("2".equals(item.getPayPrintStatus())){
            tv_result.setVisibility(View.GONE);
            tv_result.setCompoundDrawables(null, null, null, null);
        }
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is 0 here, while the group adapters pass the position twice.
                if (null != mOnItemClickListener)
                    mOnItemClickListener.onItemViewClick(view, viewHolder, item, position, 0);
            }
        });
    }
}
