/*
 * Lists the cost entries of one charge group by registering two row delegates. One click listener
 * is shared between the adapter and both delegates.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;

public class OutHospitalSelementDetailItemAdapter extends MultiItemTypeAdapter<CostListBean> {
    private OutHospitalSelementDetailJCFYDelagate mPayedDetailJCFDelagate = new OutHospitalSelementDetailJCFYDelagate();
    private OutHospitalSelementDetailJZYDelagate mOutHospitalDetailJZYDelagate = new OutHospitalSelementDetailJZYDelagate();

    public OutHospitalSelementDetailItemAdapter() {
        // Starts with no data; the group adapter fills it later through setDatas.
        super(null);
        addItemViewDelegate(mOutHospitalDetailJZYDelagate);
        addItemViewDelegate(mPayedDetailJCFDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The override passes each new listener on to both delegates, so their listener always
        // matches the adapter's.
        super.setOnItemClickListener(onItemClickListener);
        mPayedDetailJCFDelagate.setmOnItemClickListener(onItemClickListener);
        mOutHospitalDetailJZYDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
