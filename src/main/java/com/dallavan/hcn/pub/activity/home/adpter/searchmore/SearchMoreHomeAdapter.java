/*
 * Combines the three search-result delegates into one list adapter. Each row is drawn by the
 * delegate whose isForViewType accepts the SearchItemVo. The adapter keeps its own references to
 * the delegates so it can push the click listener and the search key to all three at once.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchmore;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.SearchItemVo;

public class SearchMoreHomeAdapter extends MultiItemTypeAdapter<SearchItemVo> {

    private AdministrationDocMoreDelagate mAdministrationDocDelagate;
    private HospitalMoreDelagate mHospitalDelagate;
    private DepartMoreDelagate mDepartDelagate;

    public SearchMoreHomeAdapter() {
        // No context is passed here, and each delegate takes its context from the ViewHolder
        // instead.
        super(null);

        mAdministrationDocDelagate = new AdministrationDocMoreDelagate();
        mHospitalDelagate = new HospitalMoreDelagate();
        mDepartDelagate = new DepartMoreDelagate();

        addItemViewDelegate(mAdministrationDocDelagate);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The base adapter keeps the listener as well, and each delegate receives the same
        // instance.
        super.setOnItemClickListener(onItemClickListener);

        mAdministrationDocDelagate.setmOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
        mDepartDelagate.setmOnItemClickListener(onItemClickListener);
    }

    /**
     * Each delegate stores the new key. Rows already bound keep their old spans until they are
     * bound again, because the text is only set in convert.
     */
    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }
}
