/*
 * Binds one ServiceVo into a package row: its name and description, a remaining-of-total counter
 * and a progress bar showing how many uses are spent.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.HorizontalProgressBar;

public class MyPakageAdapter extends CommonAdapter<ServiceVo> {
    public MyPakageAdapter() {
        // Starts with no data; the owning screen supplies the list later through setDatas.
        super(R.layout.item_my_service_detail, null);
    }


    @Override
    protected void convert(ViewHolder viewHolder, ServiceVo item, int position) {
        TextView tv_pack_name = viewHolder.getView(R.id.tv_pack_name);
        TextView tv_content = viewHolder.getView(R.id.tv_content);
        TextView view = viewHolder.getView(R.id.tv_detail);
        TextView tv_count = viewHolder.getView(R.id.tv_count);
        HorizontalProgressBar mHorizontalProgressBar = viewHolder.getView(R.id.mHorizontalProgressBar);
        // StringUtil.notNull wraps the name and description before display.
        tv_pack_name.setText(StringUtil.notNull(item.serviceName));
        tv_content.setText(StringUtil.notNull(item.serviceDesc));

        // The remaining count and the "of total" segment each get their own colour resource; the
        // total is item.times.
        tv_count.setText(new SpanUtils().append("剩余").append("" + item.remainTimes).setForegroundColor(viewHolder.getContext().getResources().getColor(R.color.orangeTextcolor)).
                append("次/").append("共" + item.times + "次").setForegroundColor(viewHolder.getContext().getResources().getColor(R.color.gray_text_6)).create());
        mHorizontalProgressBar.setProgressMax(item.times);
        // Progress is the used count, so with times 10 and remainTimes 3 the bar's maximum is 10
        // and its fill is 7.
        mHorizontalProgressBar.setCurrentProgress(item.times - item.remainTimes);
    }
}
