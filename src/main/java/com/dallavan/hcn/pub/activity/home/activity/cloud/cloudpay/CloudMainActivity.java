/*
 * Shows the pending and paid payment lists in two tabs and keeps the selected hospital and the
 * current patient that the header and the patient chooser depend on. On creation it builds the
 * tabs, takes the patient from the latest stored patient or the logged-in user, and then checks
 * GPS. A location fix runs SearchTask, which takes the first hospital the server returns for
 * service "0123" at those coordinates, or opens hospital selection when the list is empty. A
 * hospital can also arrive by local broadcast. Either way it is stored in pmSelectHospitalVo and
 * posted as a ClinicPayChangeOrgEvent, while EventBus events replace or update the patient.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.TabUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudMainActivity extends XBaseActivity {

    private ImageView iv_back;
    private TextView tv_hospital_name, tv_family_number;
    private RelativeLayout rl_select_hospital, rl_hospital_name;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabAdapter pagerAdapter;
    private SearchTask searchTask;
    /**
     * Tab titles, indexed by page position; the order must match the fragments list filled in
     * init, with pending first and paid second.
     */
    private String[] titles = new String[]{"待支付", "已支付"};
    /**
     * Null until a hospital is chosen. Once it is set, later SearchTask results are ignored, and
     * the patient chooser receives whatever value it holds at click time.
     */
    public PMSelectHospitalVo pmSelectHospitalVo;
    private List<Fragment> fragments = new ArrayList<>();
    private static final int REQUEST_ORG = 2;
    /**
     * Coordinates kept as strings. The location callback fills them before it starts SearchTask,
     * which sends them as request parameters.
     */
    String mLatitude;
    String mLongitude;
    /**
     * Request code for the system location settings screen; onActivityResult runs checkGps again
     * when that screen returns.
     */
    private final int GPS_SETTING = 1;
    /**
     * The patient shown in the header. initData always creates it, and later events replace the
     * whole object or overwrite some of its fields.
     */
    public FamilyVo family;

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.cloud_activity_cloud_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // findView must run first because init, setOnClick and setHeaderFamily use its views.
        // initData must precede setHeaderFamily, which reads family.personName.
        findView();
        init();
        initData();
        checkGps();
        setOnClick();
        setHeaderFamily();
        // The check skips registering when this subscriber is already registered, because EventBus
        // rejects a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // From API 33 a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, while older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Copies name, id, sex, date of birth and certificate number and type from the latest stored
     * patient, or from AppApplication.userInfoVo when there is none. It writes into
     * family.certificate, so that object must already exist in a new FamilyVo.
     */
    public void initData() {
        family = new FamilyVo();
        if(LocalDataUtil.getInstance().getLatestPatient()!=null) {
            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = mPatientVo.getPersonName();
            family.mpiId = mPatientVo.getMpiId();
            family.sex = mPatientVo.getSex();
            family.dob = mPatientVo.getDob();
            family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
            family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        }else{
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.sex = AppApplication.userInfoVo.sex;
            family.dob = AppApplication.userInfoVo.dob;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
    }
    /**
     * Has three outcomes. On Android 6.0 and later with GPS off, it shows a dialog leading to the
     * location settings, and onActivityResult re-enters here. With location permission granted, it
     * starts positioning. Otherwise it only shows a toast, so no hospital search happens. Below
     * 6.0 the GPS check is skipped and only the permission decides.
     */
    public void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {//android 6.0以后跳转到设置界面设置
            showDialog("位置授权", "健康城市申请以下权限:\n " + "获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            },null);
            return;
        }else if (PermissionUtil.checkLocationPermission(baseContext)){
            final PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getPoi(List<Poi> pio) {
                }

                @Override
                public void getLatitudeAndLLongitude(final double latitude, final double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");
                    CloudMainActivity.this.mLatitude = String.valueOf(latitude);
                    CloudMainActivity.this.mLongitude = String.valueOf(longitude);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchTask = new SearchTask();
                            searchTask.execute();
                        }
                    });
                }

                @Override
                public void getAddress(final Address address) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });
            // Starts positioning; results arrive only through the callback set above.
            mPos.getPosition();
        }else {
            showToast("请授权app定位功能权限");
        }

    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the same hospital selection screen, with type "0123", that SearchTask opens when
        // no hospital is found.
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0123");
                startActivity(intentSel);
            }
        });

    }

    /**
     * The ViewPager and TabLayout are held in final locals because the tab listener below captures
     * them. The page-change listener moves the tab indicator when the user swipes, and the
     * tab-selected listener moves the pager when a tab is tapped.
     */
    private void init() {
        final TabLayout mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        CloudWaitPayFragMent mCloudWaitPayFragMent = new CloudWaitPayFragMent();
        CloudPayedFragMent mCloudPayedFragMent = new CloudPayedFragMent();
        fragments.add(mCloudWaitPayFragMent);
        fragments.add(mCloudPayedFragMent);
        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count, here 2, keeps both list fragments alive instead of
        // destroying the one off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());   // 把选中的tab的位置交给viewpager
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so that it runs after the current layout pass, once the tab views exist. The
        // indicator width is 15 dp converted to pixels for this screen's density.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 15.0F));
            }
        });
    }
    /**
     * Replaces the whole patient object with the posted one and redraws the header, on the main
     * thread as declared.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void refresh(FamilyVo mFamilyVo){
        family = mFamilyVo;
        setHeaderFamily();
    }
    private void setHeaderFamily() {
        // The header shows the patient's name passed through getTextLimit with a limit of 3.
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

    /**
     * Overwrites only name, id and certificate from the chosen patient, so sex and date of birth
     * keep their earlier values. The cards info is read but not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event){
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType=mPatientVo.getCertificate().certificateType;

        setHeaderFamily();
    }
    /**
     * Called only after pmSelectHospitalVo has been set, so tapping the name opens the patient
     * chooser only once a hospital is known. "support" stays true unless some service property has
     * code "011211" with data "2". For example, [{"011211","2"}] gives false, while
     * [{"011211","1"}] or an empty property list gives true.
     */
    public void setFamilyClick(){
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0123");
                boolean mark = true;
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                            mark = false;
                            break;
                        }
                    }
                }
                intent.putExtra("support", mark);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds the same intent and "support" flag as the click handler in setFamilyClick, but starts
     * the chooser at once.
     */
    public void getFamilyTask() {
        Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
        intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
        intent.putExtra("serviceCode", "0123");
        boolean mark = true;
        if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
            for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                    mark = false;
                    break;
                }
            }
        }
        intent.putExtra("support", mark);
        startActivity(intent);
    }


    /**
     * Wraps the given list without copying it. Page count comes from the list and titles from the
     * titles array by the same index, so each added fragment needs a matching title.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... voids) {
            // The request parameters are one map inside a list. Page 1 with size 1 asks for a
            // single hospital for a fixed tenant and service code "0123", with an empty keyword
            // and the current coordinates.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0123");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            // A null result leaves everything unchanged, and a hospital already chosen, for
            // example through the broadcast, is never overwritten by a late search.
            if (result == null || pmSelectHospitalVo != null) {
                return;
            }
            // Only statue 1 is acted on; any other status is ignored without feedback.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    pmSelectHospitalVo = result.list.get(0);
                    // Here the name is limited to 8 through getTextLimit, while the broadcast path
                    // shows the full name.
                    tv_hospital_name.setText(StringUtil.getTextLimit(pmSelectHospitalVo.fullName, 8));
                    setFamilyClick();
                    changeOrg();
                } else { // 附近没有找到可用医院,跳转到选择医院页面
                    Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                    intentSel.putExtra("type", "0123");
                    startActivity(intentSel);
                }
            }

        }
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                // Takes the chosen hospital from the "orgVo" extra and overwrites any earlier one,
                // then follows the same steps as a successful SearchTask.
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                setFamilyClick();
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }

        }
    };
    /**
     * Posts the current hospital to every EventBus subscriber of ClinicPayChangeOrgEvent; called
     * after each change of pmSelectHospitalVo.
     */
    private void changeOrg(){
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings request is handled, and the result code is ignored. checkGps
        // tests the GPS state again itself, so if GPS is still off the dialog appears again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes any repeated call skip unregisterReceiver, which throws for a
        // receiver that is no longer registered.
        if(broadcastReceiver!=null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver=null;
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
