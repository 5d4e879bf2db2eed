/*
 * Outpatient fee screen with two tabs over one patient and one hospital. onCreate copies the
 * logged-in user into family, builds the tabs, registers for EventBus and the hospital broadcast,
 * then starts locating. The located position drives SearchTask, which asks the platform for one
 * hospital offering service 0108 and, if none is chosen yet, hands it to changeOrg. A hospital
 * chosen elsewhere arrives by broadcast and also goes through changeOrg, which stores it, shows
 * its name and posts a ClinicPayChangeOrgEvent for the tabs. A chosen patient arrives as a
 * PatientEvent, and onDestroy undoes both registrations.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.PositionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Outpatient fees (service "0108"): the fees to pay and the fees paid of one patient ("family", the
 * user until another is chosen) at one hospital (the nearest that offers the service until the user
 * picks another), a tab each; the tabs read both off this screen and hear of changes by EventBus.
 */
public class PmPayMainActivity extends XBaseActivity {
    /**
     * Sent to the hospital search, the hospital picker (as "type") and the patient picker (as
     * "serviceCode"), so all three work on the same service.
     */
    private static final String SERVICE_CODE = "0108";
    /**
     * The receiver below listens for this action and reads the chosen hospital from the extra
     * "orgVo".
     */
    private static final String ACTION_ORG = "com.dallavan.mhealthp.visit.hos.his";
    /**
     * Chosen hospital, null until the search or a broadcast sets it; the tabs read this public
     * field directly, and the patient picker gets it even while it is still null.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Patient whose fees are shown; starts as the logged-in user and is overwritten field by field
     * on a PatientEvent.
     */
    public FamilyVo family;
    private TextView tv_hospital_name, tv_family_number;
    /**
     * Filled by the location callback before SearchTask runs; the query sends them as strings.
     */
    private String mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_cloud_main);
        // A new FamilyVo is filled from the user info; the certificate lines need FamilyVo to
        // create its certificate object itself.
        family = new FamilyVo();
        family.personName = AppApplication.userInfoVo.personName;
        family.mpiId = AppApplication.userInfoVo.mpiId;
        family.sex = AppApplication.userInfoVo.sex;
        family.dob = AppApplication.userInfoVo.dob;
        family.phoneNo = AppApplication.userInfoVo.phoneNo;
        family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
        family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        // The patient's name is shortened with StringUtil.getTextLimit to a limit of 3; the
        // hospital name uses a limit of 8.
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The picker is started by class name, with SERVICE_CODE as "type".
        findViewById(R.id.rl_select_hospital).setOnClickListener(v -> startActivity(new Intent()
                .setClassName(this, "com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity")
                .putExtra("type", SERVICE_CODE)));
        tv_family_number.setOnClickListener(v -> getFamilyTask());
        // Both pages are made once and getItem returns these same instances, so each tab is a
        // single fragment for the life of the screen.
        final Fragment[] pages = {
                Fragment.instantiate(this, "com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.WaitPayFragMent"),
                Fragment.instantiate(this, "com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.PayedFragMent")};
        final String[] titles = {"待缴费", "已缴费"};
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // With the limit equal to the page count, both tabs stay created and keep hearing events
        // while the other tab is shown.
        mViewPager.setOffscreenPageLimit(pages.length);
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
        // Both registrations come before locate(), and both are undone in onDestroy.
        EventBus.getDefault().register(this);
        // From API 33 a receiver for a non-system action must say whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(orgReceiver, new IntentFilter(ACTION_ORG), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orgReceiver, new IntentFilter(ACTION_ORG));
        }
        // Locating runs last; the screen shows no hospital until the search result arrives.
        locate();
    }

    /** The nearest hospital that offers the service, once the position is known. */
    private void locate() {
        PositionUtil position = new PositionUtil(baseContext);
        position.setCallback(new PositionUtil.positionCallback() {
            @Override
            public void getPoi(List<Poi> pio) {
            }

            @Override
            public void getLatitudeAndLLongitude(double latitude, double longitude) {
                // The callback may come off the main thread, so the AsyncTask is started through
                // runOnUiThread.
                mLatitude = String.valueOf(latitude);
                mLongitude = String.valueOf(longitude);
                runOnUiThread(() -> new SearchTask().execute());
            }

            @Override
            public void getAddress(Address address) {
            }
        });
        // Starts the location request; the result comes only through the callback above.
        position.getPosition();
    }

    /** Lets the user pick the patient; the choice comes back as a PatientEvent. */
    public void getFamilyTask() {
        Intent intent = new Intent().setClassName(this, "com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity");
        intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
        intent.putExtra("serviceCode", SERVICE_CODE);
        intent.putExtra("support", true);
        startActivity(intent);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread so the TextView can be set. Only the name, mpiId
     * and certificate change; sex, dob and phoneNo keep the values copied from the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        family.personName = event.getPatientVo().getPersonName();
        family.mpiId = event.getPatientVo().getMpiId();
        family.certificate.certificateNo = event.getPatientVo().getCertificate().certificateNo;
        family.certificate.certificateType = event.getPatientVo().getCertificate().certificateType;
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

    /**
     * Both the search result and the broadcast come here, so the field, the label and the tabs'
     * event always change together.
     */
    private void changeOrg(PMSelectHospitalVo org) {
        pmSelectHospitalVo = org;
        tv_hospital_name.setText(StringUtil.getTextLimit(org.fullName, 8));
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(org));
    }

    private final BroadcastReceiver orgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeOrg((PMSelectHospitalVo) intent.getSerializableExtra("orgVo"));
        }
    };

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {
        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            // The body is a one-element list holding the parameter map. pageNo 1 and pageSize 1
            // ask for only the first hospital of the list for this position; the empty keyWord
            // filters by no name.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("latitude", mLatitude);
            map.put("keyWord", "");
            map.put("serviceCode", SERVICE_CODE);
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            // The search result is used only while no hospital is chosen, so a hospital picked
            // before the reply arrives is not replaced. statue 1 means success; a failure or an
            // empty list leaves the screen without a hospital.
            if (pmSelectHospitalVo == null && result != null && result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                changeOrg(result.list.get(0));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in onCreate.
        super.onDestroy();
        unregisterReceiver(orgReceiver);
        EventBus.getDefault().unregister(this);
    }
}
