package com.dallavan.hcn.pub.activity.guide;

import com.dallavan.hcn.pub.fragment.BaseFragment;

/**
 * A page of the guide. GuideActivity's parallax moves the views getChildViewIds names inside the
 * page whose first view has the id getRootViewId.
 */
public abstract class BaseGuideFragment extends BaseFragment {

    public abstract int[] getChildViewIds();

    public abstract int getRootViewId();
}
