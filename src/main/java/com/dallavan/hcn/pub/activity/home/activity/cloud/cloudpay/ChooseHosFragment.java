/*
 * A recycler-view fragment that inflates the fragment_wait_pay layout and carries a single "page"
 * integer argument; its view setup, refresh and hint hooks do nothing, and isEmpty always reports
 * that there is content.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.os.Bundle;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;

public class ChooseHosFragment extends BaseRecyclerViewFragment {


    /**
     * Builds a new instance and stores the page number under "page" in its arguments bundle, so
     * the value is restored with the fragment when the system recreates it.
     */
    public static ChooseHosFragment newInstance(int page) {
        ChooseHosFragment mChooseHosFragment = new ChooseHosFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        mChooseHosFragment.setArguments(args);
        return mChooseHosFragment;//返回该fragment的实例，并把值传过去
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    protected void initView(View mainView) {
    }



    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
