/*
 * Lists the children of one fee group. The three delegates registered in the constructor each test
 * an item in isForViewType, and that test picks the row layout for each child.
 * setOnItemClickListener hands the same listener to the base adapter and to each of those
 * delegates, so one call wires them all.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;

public class PayedDetailItemAdapter extends MultiItemTypeAdapter<PayedChildDetailsBeanVo> {

    private PayedDetailJYFDelagate mPayedDetailJYFDelagate = new PayedDetailJYFDelagate();//检验费
    private PayedDetailXYFDelagate mPayedDetailXYFDelagate = new PayedDetailXYFDelagate();//西药费
    private PayedDetailZYFDelagate mPayedDetailZYFDelagate = new PayedDetailZYFDelagate();//中药费

    public PayedDetailItemAdapter() {
        super(null);
        addItemViewDelegate(mPayedDetailJYFDelagate);
        addItemViewDelegate(mPayedDetailXYFDelagate);
        addItemViewDelegate(mPayedDetailZYFDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mPayedDetailJYFDelagate.setmOnItemClickListener(onItemClickListener);
        mPayedDetailXYFDelagate.setmOnItemClickListener(onItemClickListener);
        mPayedDetailZYFDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
