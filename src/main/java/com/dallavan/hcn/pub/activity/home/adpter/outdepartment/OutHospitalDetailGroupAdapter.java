/*
 * Binds one expandable group of a cost detail: name and total amount in the header, and a nested
 * list of the group's items built with OutHospitalDetailItemAdapter. Before the child list gets
 * its data, each child bean is given the group's item type, which the child delegates choose from.
 * isCheck on the group decides whether the nested list and the expanded arrow show. convert only
 * reads it, so expanding or collapsing takes a click handler that flips isCheck and binds the row
 * again.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class OutHospitalDetailGroupAdapter extends CommonAdapter<ItemDetailsBean> {
    public OutHospitalDetailGroupAdapter(int layoutId, List<ItemDetailsBean> datas) {
        super(layoutId, datas);
    }

    public OutHospitalDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final ItemDetailsBean item, final int position) {
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        ImageView view = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        // 1、name
        tv_name.setText(StringUtil.notNull(item.getItemName()));
        // 2、费用
        tv_price.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getItemAmount())));
        // A new child adapter is made and attached on every bind, so the nested list never keeps
        // data from a group this recycled row showed before.
        OutHospitalDetailItemAdapter mPayedDetailItemAdapter = new OutHospitalDetailItemAdapter();

        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        recyclerView_item.setAdapter(mPayedDetailItemAdapter);
        // 去更新子type
        if (item.getItemList() != null && item.getItemList().size() > 0) {
            for (ItemListBean vo : item.getItemList()) {
                vo.setItemType(item.getItemType());
            }
        }
        mPayedDetailItemAdapter.setDatas(item.getItemList());

        // The arrow image and the nested list's visibility both come from isCheck, so they always
        // agree after a bind.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reports the click; the group's expanded state is not changed here.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
