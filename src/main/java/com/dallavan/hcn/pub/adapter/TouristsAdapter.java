/*
 * Supplies a view pager with fragments from a list kept in the order they were added. addItem
 * appends one and tells the pager, and getItem and getCount both read that same list, so a page's
 * position is its add order counted from zero.
 */
package com.dallavan.hcn.pub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of the first-run guide, in the order they were added. */
public class TouristsAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public TouristsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
