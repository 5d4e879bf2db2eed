/*
 * Builds two fee tabs for the same starting year, both OutDepartmentFragMent pages, with type 2
 * first and type 1 second. The patient starts as the logged-in user. Picking a year in the dialog
 * posts the year string. A PatientEvent from the patient chooser replaces family and is reposted
 * as a FamilyVo. Both go through the default EventBus, which this activity registers with in
 * onCreate and leaves in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment.OutDepartmentFragMent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fee inquiry: one year's costs of one patient ("family", the user until another is chosen), an
 * outpatient tab (type 2) and an inpatient tab (type 1), each an OutDepartmentFragMent. The tabs
 * read the patient off this screen; a new year (a String) and a new patient (a FamilyVo) reach them
 * by EventBus. "flag" (the inpatient service's tile) opens on the inpatient tab.
 */
public class OutFeeMainActivity extends XBaseActivity implements OutDepartmentFragMent.ChangeYear {
    /**
     * Public and replaced as a whole on each patient change. It starts as a copy of the user's
     * name, mpiId and certificate.
     */
    public FamilyVo family;
    private TextView tv_family_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_cloud_main);
        family = new FamilyVo();
        family.personName = AppApplication.userInfoVo.personName;
        family.mpiId = AppApplication.userInfoVo.mpiId;
        // Relies on new FamilyVo() already holding a certificate object, and on userInfoVo having
        // one; if either is null, this line throws.
        family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
        family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        ((TextView) findViewById(R.id.tv_hospital_name)).setText("费用查询");
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        // The name is passed through StringUtil.getTextLimit with a limit of 3 before display.
        // onChangePatient repeats this step.
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        // The chooser is started without asking for a result; this activity hears back only
        // through onChangePatient.
        tv_family_number.setOnClickListener(v -> startActivity(new Intent(this, ChoosePatientPersonActivity.class)));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        final String[] titles = {"门诊费用", "住院费用"};
        // Index 0 is outpatient (type 2) and index 1 is inpatient (type 1), in the same order as
        // titles.
        final Fragment[] pages = {page(2, year), page(1, year)};
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // The limit equals the page count, so neither tab is torn down while the other is showing.
        mViewPager.setOffscreenPageLimit(pages.length);
        // Returns the prebuilt fragments; a position indexes straight into pages and titles.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.mTabLayout)).setupWithViewPager(mViewPager);
        if (getIntent().getBooleanExtra("flag", false)) {
            // Index 1 is the inpatient tab.
            mViewPager.setCurrentItem(1);
        }
        // Registered last, after tv_family_number, which onChangePatient writes, has been found.
        EventBus.getDefault().register(this);
    }

    /**
     * Both arguments are the ones the fragment receives: its fee type and the year it starts on.
     */
    private static Fragment page(int type, String year) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("year", year);
        Fragment fragment = new OutDepartmentFragMent();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The current year and the four before it; the choice goes to the tabs as a String event. */
    @Override
    public void changeYearOnClick() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final String[] years = new String[5];
        for (int i = 0; i < years.length; i++) {
            // With the current year Y, the entries are Y, Y-1, Y-2, Y-3 and Y-4, newest first.
            years[i] = String.valueOf(year - i);
        }
        // Posts the chosen string on the default bus. This class has no String subscriber of its
        // own.
        new AlertDialog.Builder(this).setItems(years, (dialog, which) -> EventBus.getDefault().post(years[which])).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        FamilyVo chosen = new FamilyVo();
        chosen.personName = event.getPatientVo().getPersonName();
        chosen.mpiId = event.getPatientVo().getMpiId();
        family = chosen;
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        EventBus.getDefault().post(chosen);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the bus from delivering events to a finished activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
