/*
 * A multi-type list adapter for the home search sections. It registers three delegates, each of
 * which claims a section through HomeSearchVo's type flags. Click listeners and the search key are
 * pushed to all three delegates, so setKey must run before rows bind for styled names and "more"
 * links to carry the key.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.searchhome;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;

/**
 * 在线咨询 首页  头部搜索
 */
public class SearchHomeAdapter extends MultiItemTypeAdapter<HomeSearchVo> {

    private AdministrationDocDelagate mAdministrationDocDelagate = new AdministrationDocDelagate ();
    private HospitalDelagate mHospitalDelagate = new HospitalDelagate();
    private DepartDelagate mDepartDelagate = new DepartDelagate();

    public SearchHomeAdapter() {
        // No item list is passed at construction; data is expected to be supplied later through
        // the base adapter.
        super(null);
        addItemViewDelegate(mHospitalDelagate);
        addItemViewDelegate(mDepartDelagate);
        addItemViewDelegate(mAdministrationDocDelagate);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener);
        mAdministrationDocDelagate.setmOnItemClickListener(onItemClickListener);
        mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
        mDepartDelagate.setmOnItemClickListener(onItemClickListener);
    }

    /**
     * Copies the key into all three delegates but does not refresh anything; rows already bound
     * keep their old styling until rebound.
     */
    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }
}
