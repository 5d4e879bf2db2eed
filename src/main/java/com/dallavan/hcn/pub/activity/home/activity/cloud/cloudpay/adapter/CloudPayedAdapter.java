/*
 * Binds one paid-bill row per CloudPayedMianVo.PrescriptionInfoListBean: fee date, invoice number,
 * total fee, and a pay-status icon. Under each row it builds one child view per item in
 * getItemList(), showing the item name, department and department address, with a badge chosen by
 * the item's status string. convert() rebuilds the child list on every bind, and a click on the
 * row's itemView is passed to mOnItemClickListener together with the bean and its position.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudPayedMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class CloudPayedAdapter extends CommonAdapter<CloudPayedMianVo.PrescriptionInfoListBean> {

    LayoutInflater mLayoutInflater;
    private List<ServiceVo> serviceVoList;

    /**
     * Passes null as the initial data list, so the adapter shows nothing until the CommonAdapter
     * base is given data; each row uses the item_payed layout.
     */
    public CloudPayedAdapter() {
        super(R.layout.item_payed, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, CloudPayedMianVo.PrescriptionInfoListBean item, final int position) {
        LinearLineWrapLayout layItem = viewHolder.getView(R.id.layItem);
        TextView tv_date_time = viewHolder.getView(R.id.tv_date_time);
        TextView tv_invoice_number = viewHolder.getView(R.id.tv_invoice_number);
        TextView tv_fee = viewHolder.getView(R.id.tv_fee);
        ImageView iv_fee = viewHolder.getView(R.id.iv_fee);
        LinearLayout itemView = viewHolder.getView(R.id.itemView);
        tv_date_time.setText(StringUtil.notNull(item.getFeeDate()));
        tv_invoice_number.setText("发票号  "+StringUtil.notNull(item.getInvoiceNumber()));
        // The fee text is hidden only when the total is exactly 0; any other value, negative ones
        // included, is shown as "¥" followed by NumUtil's formatting of that number.
        if(item.getTotalPrice() == 0){
            tv_fee.setVisibility(View.GONE);
        }else{
            tv_fee.setVisibility(View.VISIBLE);
            tv_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getTotalPrice())));
        }
        if(item.getPayStatus() == 1){
            iv_fee.setVisibility(View.VISIBLE);
        }else{
            iv_fee.setVisibility(View.INVISIBLE);
        }
        iv_fee.setVisibility(View.INVISIBLE);//不显示缴费的
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener has been set; the position is passed twice
                // to match the listener's two position parameters.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
        // Recycled holders still hold child views from their previous bean, so they are cleared
        // before rebuilding; without this, item rows would pile up on each rebind.
        layItem.removeAllViews();
        // A null or empty item list leaves layItem empty, so the row shows only its header fields.
        if (item.getItemList() != null && item.getItemList().size() > 0) {
            for (int i = 0; i < item.getItemList().size(); i++) {
                CloudPayedMianVo.PrescriptionInfoListBean.ItemsBean mPayedCostListBeanVo = item.getItemList().get(i);
                View view = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.item_payed_child, null);
                TextView tv_xm = view.findViewById(R.id.tv_xm);
                TextView tv_zxks = view.findViewById(R.id.tv_zxks);
                TextView tv_zxkswz = view.findViewById(R.id.tv_zxkswz);
                ImageView iv_child_type = view.findViewById(R.id.iv_child_type);
                // The item name and department address go through StringUtil.getTextLimit with a
                // limit of 6; the department name is not limited.
                tv_xm.setText(StringUtil.getTextLimit(StringUtil.notNull(mPayedCostListBeanVo.getItemName()),6));
                tv_zxks.setText(StringUtil.notNull(mPayedCostListBeanVo.getDeptName()));
                tv_zxkswz.setText(StringUtil.getTextLimit(StringUtil.notNull(mPayedCostListBeanVo.getDeptAddress()),6));
                // getStatus() must be non-null here, as equals is called on it. "1" and "2" each
                // get their own badge drawable and grey_99 text; any other value hides the badge
                // and keeps the layout's text colours.
                if(mPayedCostListBeanVo.getStatus().equals("1")){
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yqy);
                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                }else  if(mPayedCostListBeanVo.getStatus().equals("2")){
                    iv_child_type.setBackgroundResource(R.drawable.img_zjzf_yzx);
                    tv_xm.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxks.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                    tv_zxkswz.setTextColor(viewHolder.getContext().getResources().getColor(R.color.gray_99));
                }else{
                    iv_child_type.setVisibility(View.INVISIBLE);
                }
                layItem.addView(view);
            }
        }
    }
}
