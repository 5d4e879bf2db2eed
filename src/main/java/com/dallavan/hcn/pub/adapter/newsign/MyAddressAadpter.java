/*
 * Binds each NewAddressVo to an item_address row. The city, district, street and detail address
 * are joined into one line, and the province goes in its own view. A tap on the row passes the
 * address to the base adapter's item listener.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class MyAddressAadpter extends CommonAdapter<NewAddressVo> {

    public MyAddressAadpter() {
        super(R.layout.item_address, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final NewAddressVo mNewAddressVo, final int position) {
        TextView tv_address = viewHolder.getView(R.id.tv_address);
        TextView tv_provice = viewHolder.getView(R.id.tv_provice);
        RelativeLayout rl_main = viewHolder.getView(R.id.rl_main);

        // Each part after the city is added with a space in front of it. For example, city A and
        // address B give "A B". If the city is empty, the line starts with a space before the next
        // part.
        StringBuffer sb = new StringBuffer();
        if (!StringUtil.isEmpty(mNewAddressVo.cityText))
            sb.append(mNewAddressVo.cityText);
        if (!StringUtil.isEmpty(mNewAddressVo.districtText))
            sb.append(" " + mNewAddressVo.districtText);
        if (!StringUtil.isEmpty(mNewAddressVo.streetText))
            sb.append(" " + mNewAddressVo.streetText);
        if (!StringUtil.isEmpty(mNewAddressVo.address))
            sb.append(" " + mNewAddressVo.address);

        tv_address.setText(sb.toString());

        // The province is only written when non-empty. Otherwise the view is cleared.
        if (!StringUtil.isEmpty(mNewAddressVo.provinceText)) {
            tv_provice.setText(mNewAddressVo.provinceText);
        } else {
            tv_provice.setText("");
        }

        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is passed both as the position and as the final argument of the
                // listener call.
                mOnItemClickListener.onItemViewClick(v, viewHolder, mNewAddressVo, position, position);
            }
        });

    }
}
