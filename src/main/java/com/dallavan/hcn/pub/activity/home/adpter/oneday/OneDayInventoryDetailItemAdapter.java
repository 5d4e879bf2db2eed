/*
 * Adapts a list of cost lines by handing each row to one of two registered delegates. Any item
 * click listener set on the adapter is also passed to both delegates, so each one holds the same
 * listener as the adapter.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;

public class OneDayInventoryDetailItemAdapter extends MultiItemTypeAdapter<CostListBean> {
    private OneDayInventoryDetailJCFYDelagate mPayedDetailJCFDelagate = new
            OneDayInventoryDetailJCFYDelagate();


    private OneDayInventoryDetailJZYDelagate mOutHospitalDetailJZYDelagate = new
            OneDayInventoryDetailJZYDelagate();

    public OneDayInventoryDetailItemAdapter() {
        super(null);
        // The JZY delegate is registered first, then JCFY; each delegate's isForViewType decides
        // which rows it draws.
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
