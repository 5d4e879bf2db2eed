/*
 * Hosts two ChooseHosFragment pages, built with page arguments 1 and 2, in the R.id.content
 * container and switches between them by hiding and showing instead of replacing them. On a fresh
 * start both instances are created and the first is added. On recreation the instances are found
 * again by fragment tag, and the saved class name decides which one is shown. currentFragment
 * tracks the visible page, so each switch knows what to hide and onSaveInstanceState knows what to
 * record.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BuyMedicineTabActivity extends XBaseActivity {

    LayoutInflater mLayoutInflater;

    /**
     * Bundle key under which onSaveInstanceState stores the visible fragment's class name and
     * onCreate reads it back.
     */
    private static final String STATE_FRAGMENT_SHOW = "STATE_FRAGMENT_SHOW";

    private FragmentManager fragmentManager;
    /**
     * Starts as a placeholder that is never added, so the first showFragment call always has a
     * non-null fragment to pass to hide.
     */
    private Fragment currentFragment = new Fragment();
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;
    private ChooseHosFragment mWlpsFragment, mDyzqFragment;

    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_buy_medicine_tab);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        fragmentManager = getSupportFragmentManager();
        findView();
        setListener();
        if (savedInstanceState != null) {
            String saveName = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
            // Both pages are the same class, so the second one is told apart only by the "2"
            // suffix that showFragment appends to its tag when adding it.
            mWlpsFragment = (ChooseHosFragment) fragmentManager.findFragmentByTag(ChooseHosFragment.class.getName());
            mDyzqFragment = (ChooseHosFragment) fragmentManager.findFragmentByTag(ChooseHosFragment.class.getName() + "2");
            // If the second page was never added before the state was saved, no fragment carries
            // its tag, so a fresh page-2 instance is built here instead.
            if (mDyzqFragment == null) {
                mDyzqFragment = new ChooseHosFragment();
                mDyzqFragment = mDyzqFragment.newInstance(2);
            }
            // A missing or empty saved name falls back to showing the first page.
            if (TextUtils.isEmpty(saveName)) {
                fragmentManager.beginTransaction()
                        .show(mWlpsFragment)
                        .hide(mDyzqFragment)
                        .commit();
                currentFragment = mWlpsFragment;
            } else if (saveName.equals(mWlpsFragment.getClass().getName())) {
                fragmentManager.beginTransaction()
                        .show(mWlpsFragment)
                        .hide(mDyzqFragment)
                        .commit();
                currentFragment = mWlpsFragment;
            } else if (saveName.equals(mDyzqFragment.getClass().getName())) {
                fragmentManager.beginTransaction()
                        .show(mDyzqFragment)
                        .hide(mWlpsFragment)
                        .commit();
                currentFragment = mDyzqFragment;
            }
        } else {
            mWlpsFragment = new ChooseHosFragment();
            mWlpsFragment = mWlpsFragment.newInstance(1);
            mDyzqFragment = new ChooseHosFragment();
            mDyzqFragment = mDyzqFragment.newInstance(2);
            showFragment(mWlpsFragment);
        }


    }

    private void setListener() {
        getSupportFragmentManager().beginTransaction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call so the name is part of the same saved bundle that
        // onCreate receives on recreation.
        outState.putString(STATE_FRAGMENT_SHOW, currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }

    /**
     * The first call for a fragment adds it; later calls only show it. In both cases the
     * previously visible fragment is hidden, so both instances keep their views and state instead
     * of being recreated.
     */
    private void showFragment(Fragment fg) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fg.isAdded()) {
            // The tag chosen here must match the lookups in onCreate: the plain class name for the
            // first page and the class name plus "2" for the second.
            transaction.hide(currentFragment).add(R.id.content, fg, fg == mDyzqFragment ? fg.getClass().getName() + "2" : fg.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fg);
        }
        currentFragment = fg;
        transaction.commit();
    }
}
