/*
 * Fills a ListView with transaction records, one row per TransactionRecordVo. The list is held by
 * reference and replaced wholesale through refresh, which calls notifyDataSetChanged so the view
 * asks getCount and getView again. Each row shows the finish time, a signed amount, the trade
 * type, the status text and a pay-type icon. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied: the caller's list is read directly, so later changes to it show up in getCount
     * and getView, but the screen only redraws after notifyDataSetChanged.
     */
    private List<TransactionRecordVo> list_transaction;

    public TransactionRecordAdapter(Context mContext, List<TransactionRecordVo> list_data) {
        this.mContext = mContext;
        this.list_transaction = list_data;
    }
    /**
     * Swaps in a new list and redraws; passing null makes the next getCount throw a
     * NullPointerException.
     */
    public void refresh(List<TransactionRecordVo> list_data)
    {
        list_transaction = list_data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list_transaction.size();
    }

    @Override
    public Object getItem(int position) {
        return list_transaction.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its record across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder from its tag, so every field below must be set on each call or values from an
        // earlier record stay visible.
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transactionrecord, null);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_trade_type = (TextView) convertView.findViewById(R.id.tv_trade_type);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_trade_result = (TextView) convertView.findViewById(R.id.tv_trade_result);
            viewHolder.iv_pay_type = (ImageView) convertView.findViewById(R.id.iv_pay_type);
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TransactionRecordVo transactionRecordVo = list_transaction.get(position);
        viewHolder.tv_time.setText(list_transaction.get(position).finishedTime);

        // Status "05" gets a plus sign and any other status a minus; e.g. totalFee 20.00 with
        // status "05" shows "+ 20.00". A null tradeStatus would throw here.
        if(list_transaction.get(position).tradeStatus.equals("05"))
        {
            viewHolder.tv_money.setText("+ " + list_transaction.get(position).totalFee);
        }
        else {
            viewHolder.tv_money.setText("- " +list_transaction.get(position).totalFee);
        }
        viewHolder.tv_trade_type.setText(list_transaction.get(position).tradeTypeText);
        viewHolder.tv_trade_result.setText(list_transaction.get(position).tradeStatusText);
        viewHolder.tv_trade_result.setText(transactionRecordVo.getStatusText(list_transaction.get(position).tradeStatus));

        // 2支付宝 3微信 4银联
        if(list_transaction.get(position).payType.equals("2"))
        {
            viewHolder.iv_pay_type.setImageResource(R.drawable.icon_alipay);
        }
        else if(list_transaction.get(position).payType.equals("3") || list_transaction.get(position).payType.equals("3-2"))
        {
            viewHolder.iv_pay_type.setImageResource(R.drawable.icon_weixin);
        }
        else if(list_transaction.get(position).payType.equals("4"))
        {
            viewHolder.iv_pay_type.setImageResource(R.drawable.icon_yinlian);
        }
        else {
            // Clearing the image is needed because a recycled row may still show the previous
            // record's icon.
            viewHolder.iv_pay_type.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder
    {
        public TextView tv_money;
        public TextView tv_trade_type;
        public TextView tv_time;
        public TextView tv_trade_result;
        public ImageView iv_pay_type;
    }
}
