/*
 * A RecyclerView adapter for the user's saved addresses, binding each AddressAdminVo to one
 * item_address_admine row and showing null fields as StringUtil.notNull renders them. Binding a
 * row flagged as the default also stores that address as JSON under the "address" preference.
 * Delete, edit and whole-row clicks all go to the one mOnItemClickListener, which tells them apart
 * by the clicked view.
 */
package com.dallavan.hcn.pub.activity.my.address.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class MyAddressAdminAdapter extends CommonAdapter<AddressAdminVo> {

    public MyAddressAdminAdapter() {
        // The adapter starts with no data; items are supplied later through CommonAdapter.
        super(R.layout.item_address_admine, null);
    }

    @Override
    protected void convert(ViewHolder holder, AddressAdminVo item, int position) {
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvPhone = holder.getView(R.id.tvPhone);
        TextView tvType = holder.getView(R.id.tvType);
        TextView tvAddress = holder.getView(R.id.tvAddress);
        ImageView ivEdit = holder.getView(R.id.ivEdit);
        ImageView ivDele = holder.getView(R.id.ivDele);
        RelativeLayout mainView = holder.getView(R.id.mainView);
        tvName.setText(StringUtil.notNull(item.getConsigneeName()));
        tvPhone.setText(StringUtil.notNull(item.getConsigneeTelephone()));
        tvType.setVisibility(item.isDefaultAddress() ? View.VISIBLE : View.GONE);
        // The default address is saved only when its row is bound, that is, when it is displayed.
        // If several rows are flagged default, the last one bound wins.
        if (item.isDefaultAddress()) {
            TPreferences.getInstance().setStringData("address", JSON.toJSONString(item));
        }
        // Only the province and city are followed by a space, so the text reads "province city "
        // followed by district, street and detail run together.
        tvAddress.setText(StringUtil.notNull(item.getProvince()) + " "
                + StringUtil.notNull(item.getCity()) + " "
                + StringUtil.notNull(item.getDistrict()) + StringUtil.notNull(item.getStreet())
                + StringUtil.notNull(item.getConsigneeDetailedAddress()));
        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position is passed for both index arguments of the callback.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }
}
