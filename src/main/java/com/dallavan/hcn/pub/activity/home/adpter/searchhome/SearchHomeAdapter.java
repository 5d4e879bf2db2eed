/*
 * Adapter for the home search results list. It registers three card delegates: hospital,
 * department and doctor. Each item is handed to a delegate according to its own isForViewType
 * check. The click listener and the search keyword are passed to all three delegates, so every
 * card highlights and searches with the same keyword.
 */
package com.dallavan.hcn.pub.activity.home.adpter.searchhome;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.activity.home.model.HomeSearchVo;

public class SearchHomeAdapter extends MultiItemTypeAdapter<HomeSearchVo> {

    private AdministrationDocDelagate mAdministrationDocDelagate = new AdministrationDocDelagate();
    private HospitalDelagate mHospitalDelagate = new HospitalDelagate();
    private DepartDelagate mDepartDelagate = new DepartDelagate();

    public SearchHomeAdapter() {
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
     * The keyword is copied into all three delegates. It should be set before the results are
     * bound so the highlights match the query. A later call changes what newly bound rows
     * highlight and what "more" sends when tapped.
     */
    public void setKey(String key) {
        mAdministrationDocDelagate.setKey(key);
        mHospitalDelagate.setKey(key);
        mDepartDelagate.setKey(key);
    }


}
