/*
 * Binds one ServiceVo per row of item_service_child (name, remaining-use count, description) and
 * forwards row taps to the base adapter's item listener. Rows whose times is zero are collapsed.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class ChildPayDetailAdapter extends CommonAdapter<ServiceVo> {

    public ChildPayDetailAdapter() {
        // Passes null as the initial data, so rows appear only once items are supplied through the
        // base adapter.
        super(R.layout.item_service_child,  null);
    }


    @Override
    protected void convert(ViewHolder viewHolder,  final ServiceVo item, int position) {

        RelativeLayout mainView=(RelativeLayout)viewHolder.getView(R.id.mainView);
        TextView tv_name = (TextView)viewHolder.getView(R.id.tv_name);
        TextView tv_count = (TextView)viewHolder.getView(R.id.tv_count);
        TextView tv_content = (TextView)viewHolder.getView(R.id.tv_content);

        tv_name.setText(StringUtil.notNull(item.serviceName));
        // Built from times, so times 3 shows 剩余3次.
        tv_count.setText("剩余"+item.times+"次");
        tv_content.setText(StringUtil.notNull(item.serviceDesc));

        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v,viewHolder, item, position, position);
            }
        });

        // Both branches are needed because holders are recycled: a row collapsed for a zero-times
        // item would otherwise stay hidden when rebound to one with uses left.
        if(item.times==0){
            mainView.setVisibility(View.GONE);
        }else{
            mainView.setVisibility(View.VISIBLE);
        }

    }
}
