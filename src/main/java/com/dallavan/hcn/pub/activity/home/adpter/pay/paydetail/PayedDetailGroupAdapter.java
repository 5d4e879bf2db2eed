/*
 * Binds each fee-type group row: its name, the formatted total, a type icon and a nested
 * RecyclerView listing the group's children through a fresh PayedDetailItemAdapter. The bean's
 * isCheck field sets both the arrow icon and whether the child list is shown. Clicks on the group
 * header go to the adapter's item-click listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.RecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class PayedDetailGroupAdapter extends CommonAdapter<RecordBean> {


    public PayedDetailGroupAdapter(int layoutResId, List<RecordBean> datas) {
        super(layoutResId, datas);
    }

    /**
     * Starts with no data and uses the default group row layout; the list is supplied later.
     */
    public PayedDetailGroupAdapter() {
        super(R.layout.item_pay_detail_group, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, RecordBean item, int position) {
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);

        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        ImageView iv_type = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        tv_name.setText(StringUtil.notNull(item.getFeeTypeName()));
        tv_price.setText("￥" + NumUtil.numberFormatString(item.getTotalFee()));
        iv_type.setBackgroundResource(item.getDrawable());//设置分类标记
        // A new child adapter is created and the nested list is set up again on every bind, so
        // child rows from a recycled row's previous group do not carry over.
        PayedDetailItemAdapter mPayedDetailItemAdapter = new PayedDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerView_item.setAdapter(mPayedDetailItemAdapter);
        // getDetails() must be non-null, because the loop dereferences it. Each child is given the
        // group's fee-type code as its parent code before the list is handed to the child adapter.
        for (PayedChildDetailsBeanVo vo : item.getDetails()) {
            vo.setParentItemCode(Integer.valueOf(item.getFeeTypeCode()));
        }
        mPayedDetailItemAdapter.setDatas(item.getDetails());

        //更新界面
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        // Expansion lives in the model rather than the view, so a recycled row shows the right
        // state for whichever group it is bound to.
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);

        //监听
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position for both trailing arguments.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }

}
