/*
 * Lists detail items with one layout per charge kind, choosing the delegate for each row through
 * each delegate's isForViewType. Items with isJYF true use the JYF delegate and items with isXYF
 * true use the XYF delegate, and a ZYF delegate is registered alongside them. Setting the click
 * listener also hands it to all three delegates, so they all share it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;

public class WaitPayItemAdapter extends MultiItemTypeAdapter<DetailsItemsBeanVo> {
    private WaitPayJYFDelagate mWaitPayJYFDelagate = new WaitPayJYFDelagate();
    private WaitPayXYFDelagate mWaitPayXYFDelagate = new WaitPayXYFDelagate();
    private WaitPayZYFDelagate mWaitPayZYFDelagate = new WaitPayZYFDelagate();

    public WaitPayItemAdapter() {
        // Begins with a null list; WaitPayGroupAdapter supplies data through setDatas after
        // creating the adapter.
        super(null);
        addItemViewDelegate(mWaitPayJYFDelagate);
        addItemViewDelegate(mWaitPayXYFDelagate);
        addItemViewDelegate(mWaitPayZYFDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mWaitPayJYFDelagate.setmOnItemClickListener(onItemClickListener);
        mWaitPayXYFDelagate.setmOnItemClickListener(onItemClickListener);
        mWaitPayZYFDelagate.setmOnItemClickListener(onItemClickListener);
    }
}
