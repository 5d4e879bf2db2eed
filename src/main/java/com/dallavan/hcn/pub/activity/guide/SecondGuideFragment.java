/*
 * Second page of the guide: it inflates its own layout into the base fragment's mainView and tells
 * the guide's parallax which views to move and which view is the page root; its hint hooks do
 * nothing.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.hcn.pub.R;

/** The guide's second page: the family-doctor, consultation, prescription and monitoring services. */
public class SecondGuideFragment extends BaseGuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_second, container, false);
        return mainView;
    }

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public int[] getChildViewIds() {
        // Each of these four ids must exist in fragment_guide_second under the root id below, or
        // the parallax finds nothing to move.
        return new int[]{R.id.guide2_m1, R.id.guide2_m2, R.id.guide2_m3, R.id.guide2_m4};
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_second;
    }
}
