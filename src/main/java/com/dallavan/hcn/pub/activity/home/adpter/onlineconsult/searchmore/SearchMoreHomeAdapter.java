/*
 * Builds the search-more list from three item delegates (doctor, hospital, department), each
 * picking its SearchItemVo rows through isForViewType. The search key and click listener are
 * fanned out to all three so they stay in step.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchmore;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;

public class SearchMoreHomeAdapter extends MultiItemTypeAdapter<SearchItemVo> {
    private AdministrationDocMoreDelagate mAdministrationDocDelagate = new AdministrationDocMoreDelagate();
    private HospitalMoreDelagate mHospitalDelagate = new HospitalMoreDelagate();
    private DepartMoreDelagate mDepartDelagate = new DepartMoreDelagate();
    public SearchMoreHomeAdapter() {
        super(null);


        addItemViewDelegate(mAdministrationDocDelagate);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // super keeps the adapter's own listener, and the same object is then copied into each
        // delegate.
        super.setOnItemClickListener(onItemClickListener);
        mAdministrationDocDelagate.setmOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
        mDepartDelagate.setmOnItemClickListener(onItemClickListener);

    }

    /**
     * Must be called before the list binds, since each delegate reads its key during convert;
     * calling it later changes only rows bound afterwards.
     */
    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);

    }
}
