/*
 * Binds one paid invoice per row: the date, the invoice number, the ¥ amount, a fee icon driven by
 * the invoice status, and a wrapping group of cost child views that is rebuilt on every bind. Each
 * cost entry is inflated from item_payed_child and styled by its execution status before it is
 * added to layItem. Taps on the row area go to the base class's item click listener, if one is
 * set, with the row position passed as both position arguments.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedCostListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class PayedAdapter extends CommonAdapter<PayedInvoiceListBeanVo> {
    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    public PayedAdapter() {
        // Passes null as the initial list, so the adapter holds no rows until data is supplied
        // later through the base class.
        super(R.layout.item_payed, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, final PayedInvoiceListBeanVo item, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) viewHolder.getView(R.id.layItem);
        TextView tv_date_time = (TextView) viewHolder.getView(R.id.tv_date_time);
        TextView tv_invoice_number = (TextView) viewHolder.getView(R.id.tv_invoice_number);
        TextView tv_fee = (TextView) viewHolder.getView(R.id.tv_fee);
        ImageView iv_fee = (ImageView) viewHolder.getView(R.id.iv_fee);
        LinearLayout itemView = (LinearLayout) viewHolder.getView(R.id.itemView);


        tv_date_time.setText(StringUtil.notNull(item.getCostdate()));
        tv_invoice_number.setText("发票号  " + StringUtil.notNull(item.getInvoiceNumber()));
        // Double.valueOf turns the amount into a Double that NumUtil formats, and the result gets
        // the ¥ sign U+00A5; WaitPayGroupAdapter uses the fullwidth sign U+FFE5 instead.
        tv_fee.setText("\u00A5" + NumUtil.numberFormatString(Double.valueOf(item.getAmount())));

        // Only status "1" shows the fee icon. Any other value uses INVISIBLE rather than GONE, so
        // the icon's space is kept and the row layout does not shift between the two states.
        if (item.getInvoiceStatus().equals("1")) {
            iv_fee.setVisibility(View.VISIBLE);
        } else {
            iv_fee.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional here; when none is set, taps on the row do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
                }
            }
        });

        // Children are cleared before re-adding so a recycled holder does not keep the cost views
        // of the item it showed before, even when this item has none.
        layItem.removeAllViews();
        if (item.getCostList() != null && item.getCostList().size() > 0) {
            for (int i = 0; i < item.getCostList().size(); i++) {
                PayedCostListBeanVo mPayedCostListBeanVo = item.getCostList().get(i);
                // Each child is inflated fresh, so its badge and text colors start from the child
                // layout's defaults and no styling carries over between cost entries or from
                // recycled rows.
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_payed_child, null);
                TextView tv_xm = (TextView) view.findViewById(R.id.tv_xm);
                TextView tv_zxks = (TextView) view.findViewById(R.id.tv_zxks);
                TextView tv_zxkswz = (TextView) view.findViewById(R.id.tv_zxkswz);
                ImageView iv_child_type = (ImageView) view.findViewById(R.id.iv_child_type);

                // The name and the remark both go through getTextLimit with a limit of 6, while
                // the execute text below is shown as is.
                tv_xm.setText(StringUtil.getTextLimit(StringUtil.notNull(mPayedCostListBeanVo.getMergingName()), 6));
                tv_zxks.setText(StringUtil.notNull(mPayedCostListBeanVo.getExecute()));
                tv_zxkswz.setText(StringUtil.getTextLimit(StringUtil.notNull(mPayedCostListBeanVo.getRemark()), 6));

                // Status 1 and status 2 each pick their own badge drawable and gray all three
                // texts. Any other status keeps the badge and colors the child layout was inflated
                // with.
                if (mPayedCostListBeanVo.getExecutionStatus() == 1) {
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yqy);

                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));

                } else if (mPayedCostListBeanVo.getExecutionStatus() == 2) {
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yzx);

                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                }
                // Children are appended in list order, so layItem shows the costs in the order
                // getCostList returns them.
                layItem.addView(view);
            }
        }

    }
}
