/*
 * Binds each ServiceRecordVo to an item_service_record row that shows its date, doctor and
 * content.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Context;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.servicerecord.ServiceRecordVo;

import java.util.List;

/** The visits recorded for one service item. */
public class MyServiceRecordDetailAdapter extends CommonAdapter<ServiceRecordVo> {

    public MyServiceRecordDetailAdapter(Context context) {
        super(context, R.layout.item_service_record);
    }

    public void setData(List<ServiceRecordVo> list) {
        // This replaces the list without calling notifyDataSetChanged, so the rows refresh only
        // when the caller triggers it.
        mList = list;
    }

    @Override
    protected void convert(ViewHolder holder, ServiceRecordVo item, int position) {
        holder.setText(R.id.tv_date, item.serviceDate);
        holder.setText(R.id.tv_doctor, item.doctorName);
        holder.setText(R.id.tv_content, item.serviceContent);
    }
}
