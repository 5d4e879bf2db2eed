/*
 * Lists the line items of one cost group, choosing per ItemListBean between the JZY delegate and
 * the JCFY delegate, which takes items where isQT is true. A listener set on this adapter is
 * passed to the base adapter and to both delegates.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;

// 消费详情
public class OutHospitalDetailItemAdapter extends MultiItemTypeAdapter<ItemListBean> {
    private OutHospitalDetailJCFYDelagate mPayedDetailJCFDelagate = new OutHospitalDetailJCFYDelagate();
    private OutHospitalDetailJZYDelagate mOutHospitalDetailJZYDelagate = new OutHospitalDetailJZYDelagate();

    public OutHospitalDetailItemAdapter(){
        super(null);
        addItemViewDelegate(mOutHospitalDetailJZYDelagate);
        addItemViewDelegate(mPayedDetailJCFDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mPayedDetailJCFDelagate.setmOnItemClickListener(onItemClickListener);
        mOutHospitalDetailJZYDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
