/*
 * Keeps one FamilymenberVo, taken out of the SignApplyVo in the intent, as the state that both the
 * region receiver and the next button edit. Each region answer overwrites that object's region
 * fields and redraws the label. The next button checks only that an address was typed, writes it
 * back, then takes one of three exits in a fixed order of checks.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

/**
 * Takes the resident's address for a signing ("item": the sign form): the region down to the street
 * on MyAddressChooseActivity, the rest typed in. From the QR flow ("source", team in "beam") it goes
 * on to the sign detail, from the edit ("flag") it hands the resident back to the sign detail by
 * the broadcast com.dallavan.mhealthp.app.change.address.type ("result"), else to the team chooser.
 */
public class NewMyInfoAddarssActivity extends BaseActivity {
    // by name: these screens and this one name each other
    private static final String SIGN_DETAIL = "com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity";
    /**
     * Launched by class name, so a renamed or removed target shows up only at run time, when
     * startActivity throws ActivityNotFoundException.
     */
    private static final String TEAM_CHOOSER = "com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.CHooseMyDoctorTeamActivity";
    private SignApplyVo signApplyVo;
    private FamilymenberVo vo;
    private EditText et_address;
    private TextView tv_region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_myinfo_address);
        addActionBar("居住地址");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("item");
        // The intent must carry item, or this line throws NullPointerException before the screen
        // is set up.
        vo = signApplyVo.getFamilymenberVo();
        ((TextView) findViewById(R.id.tv_name)).setText(vo.getPersonName());
        et_address = (EditText) findViewById(R.id.et_address);
        et_address.setText(vo.address);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_region.setText(StringUtil.notNull(vo.provinceText) + StringUtil.notNull(vo.cityText)
                + StringUtil.notNull(vo.districtText) + StringUtil.notNull(vo.streetText));
        tv_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result; the choice comes back only through the
                // receiver registered below.
                startActivity(new Intent(baseContext, MyAddressChooseActivity.class));
            }
        });
        // Registered in onCreate rather than onResume, so the chooser's broadcast still arrives
        // while that screen covers this one.
        registerReceiver(receiver, new IntentFilter("com.dallavan.mhealthp.my.address"));
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes an address of only spaces count as empty; the region is not checked,
                // so it may be blank.
                String address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    showToast("请输入居住地址");
                    return;
                }
                vo.address = address;
                signApplyVo.setFamilymenberVo(vo);
                Intent intent;
                // The QR check comes first, so when source matches, flag is ignored.
                if ("intent.qrcode.sign".equals(getIntent().getStringExtra("source"))) {
                    intent = new Intent().setClassName(baseContext, SIGN_DETAIL);
                    // The team from beam goes on unchanged as item; if beam is absent, the extra
                    // is simply null.
                    intent.putExtra("item", getIntent().getSerializableExtra("beam"));
                } else if (getIntent().getBooleanExtra("flag", false)) {
                    // This exit starts nothing: it sends vo itself as result to whichever screen
                    // listens in this app's package, and returns before signVo is attached.
                    sendBroadcast(new Intent("com.dallavan.mhealthp.app.change.address.type").setPackage(getPackageName())
                            .putExtra("result", vo));
                    finish();
                    return;
                } else {
                    // Copies address and region fields one by one, so a region field added later
                    // must be copied here too.
                    NewAddressVo addressVo = new NewAddressVo();
                    addressVo.address = address;
                    addressVo.mpiId = vo.getMpiId();
                    addressVo.province = vo.province;
                    addressVo.city = vo.city;
                    addressVo.district = vo.district;
                    addressVo.street = vo.street;
                    addressVo.provinceText = vo.provinceText;
                    addressVo.cityText = vo.cityText;
                    addressVo.districtText = vo.districtText;
                    addressVo.streetText = vo.streetText;
                    intent = new Intent().setClassName(baseContext, TEAM_CHOOSER);
                    intent.putExtra("item", addressVo);
                }
                // Reached only by the QR and team-chooser exits, so both receive the updated form
                // as signVo.
                intent.putExtra("signVo", signApplyVo);
                startActivity(intent);
                finish();
            }
        });
    }

    /** The region that MyAddressChooseActivity sends: each level's code and name. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Delivered on the main thread, since registration gave no handler, so writing vo and
        // tv_region here needs no locking.
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseRegionVo province = (BaseRegionVo) intent.getSerializableExtra("province");
            BaseRegionVo city = (BaseRegionVo) intent.getSerializableExtra("city");
            BaseRegionVo district = (BaseRegionVo) intent.getSerializableExtra("district");
            BaseRegionVo street = (BaseRegionVo) intent.getSerializableExtra("street");
            // A missing level clears both its code and its name rather than keeping the old ones;
            // a choice without street, for example, erases a street picked earlier.
            vo.province = province == null ? null : province.regionCode;
            vo.provinceText = province == null ? null : province.province;
            vo.city = city == null ? null : city.regionCode;
            vo.cityText = city == null ? null : city.city;
            vo.district = district == null ? null : district.regionCode;
            vo.districtText = district == null ? null : district.district;
            vo.street = street == null ? null : street.regionCode;
            vo.streetText = street == null ? null : street.street;
            tv_region.setText(StringUtil.notNull(vo.provinceText) + StringUtil.notNull(vo.cityText)
                    + StringUtil.notNull(vo.districtText) + StringUtil.notNull(vo.streetText));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
