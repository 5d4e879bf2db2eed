/*
 * Reads the chosen hospital ("hos") and patient ("family") from the launching intent into public
 * fields, then builds a two-page ViewPager tied to a TabLayout. Each page is created from its
 * class name through Fragment.instantiate. Its title comes from TITLES at the same index.
 */
package com.dallavan.hcn.pub.util.helper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * The internet hospital's outpatient fees of one patient ("family") at one hospital ("hos"): the
 * fees to pay and the fees paid, a tab each (WaitPayFragMent, PayedFragMent, which read the
 * patient and hospital off this screen).
 */
public class HLWPmPayMainActivity extends BaseActivity {
    /**
     * Public so the tab fragments can read them from this activity. Each is null when the intent
     * lacks its extra.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    public FamilyVo family;

    /**
     * TITLES and PAGES are parallel arrays: index i of each gives one tab's title and its fragment
     * class, so the two must stay the same length.
     */
    private static final String[] TITLES = {"待缴费", "已缴费"};
    private static final String[] PAGES = {
            "com.dallavan.hcn.pub.util.helper.fragement.WaitPayFragMent",
            "com.dallavan.hcn.pub.util.helper.fragement.PayedFragMent"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlw_pm_pay_main);
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        addActionBar("门诊缴费");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for positions it holds no fragment for yet.
                // A class name that isn't a Fragment fails here when the page is created.
                return Fragment.instantiate(HLWPmPayMainActivity.this, PAGES[position]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // The tabs take their labels from getPageTitle and follow the pager's swipes.
        tabLayout.setupWithViewPager(viewPager);
    }
}
