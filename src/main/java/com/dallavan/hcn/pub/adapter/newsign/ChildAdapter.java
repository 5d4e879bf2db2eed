/*
 * Binds each ServiceVo to an item_service_child row in a RecyclerView. The name and description go
 * through StringUtil.notNull, and the count label is built from times. A tap on the row is passed
 * to the item listener held by the base adapter, with position given for both of the last two
 * arguments. Rows whose times is 0 are hidden.
 */
package com.dallavan.hcn.pub.adapter.newsign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class ChildAdapter extends CommonAdapter<ServiceVo> {

    public ChildAdapter() {
        super(R.layout.item_service_child, null);
    }


    @Override
    protected void convert(final ViewHolder viewHolder, final ServiceVo item, final int position) {
        RelativeLayout mainView = viewHolder.getView(R.id.mainView);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_count = viewHolder.getView(R.id.tv_count);
        TextView tv_content = viewHolder.getView(R.id.tv_content);

        tv_name.setText(StringUtil.notNull(item.serviceName));
        // The count label puts times between fixed prefix and suffix text, so times 3 shows the
        // prefix, then 3, then the suffix.
        tv_count.setText("剩余" + item.times + "次");
        tv_content.setText(StringUtil.notNull(item.serviceDesc));

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

        // The else branch matters because rows are recycled: a view hidden for an item with times
        // 0 must be shown again when it is bound to an item with times 5.
        if (item.times == 0) {
            mainView.setVisibility(View.GONE);
        } else {
            mainView.setVisibility(View.VISIBLE);
        }
    }
}
