/*
 * Five tabs, each a new ReVisitMedicineOrderFragment created by class name through
 * Fragment.instantiate with its type string. TITLES and TYPES are read by the same index, so they
 * must keep the same length and order.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * The repeat-prescription drug orders, a tab per order status (all, to pay, to ship, to receive,
 * done); each tab is a ReVisitMedicineOrderFragment whose "type" is the status it lists.
 */
public class ReVisitMedicineOrderTabActivity extends BaseActivity {
    /**
     * A class name resolved at runtime, so renaming or moving that fragment fails only when a tab
     * is built, not at compile time.
     */
    private static final String PAGE = "com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.ReVisitMedicineOrderFragment";
    private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * The "all" tab passes an empty type. For example, position 3 passes "2", the to-receive tab.
     */
    private static final String[] TYPES = {"", "0", "1", "2", "5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_medicine_order_tab);
        addActionBar("药品订单");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("type", TYPES[position]);
                return Fragment.instantiate(ReVisitMedicineOrderTabActivity.this, PAGE, args);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The limit is the tab count, so all five pages stay loaded once created.
        viewPager.setOffscreenPageLimit(TYPES.length);
        tabLayout.setupWithViewPager(viewPager);
    }
}
