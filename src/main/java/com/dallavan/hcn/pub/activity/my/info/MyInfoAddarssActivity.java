/*
 * Edits one of two addresses of a person and reports the result by broadcast. onCreate uses index
 * to pick which set of UserInfoVo fields to load and fills the region through setRegion. It also
 * registers a receiver for ADDRESS_ACTION broadcasts that carry province, city, district and
 * street. setRegion is the only writer of the eight code and name fields and of the region text.
 * save requires a province, sends everything and finishes, and onDestroy unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

/**
 * Edits an address of a person ("index" 6 where they live, 18 where their household is registered;
 * "vo" the person): the region is picked on MyAddressChooseActivity, the rest typed in. Saving sends
 * the setting broadcast with the index, the whole address as "value" and its parts' codes and names.
 */
public class MyInfoAddarssActivity extends BaseActivity {
    /**
     * Action the region broadcasts arrive on; package-private, so classes of this package can use
     * it.
     */
    static final String ADDRESS_ACTION = "com.dallavan.mhealthp.my.address";
    private int index;
    private TextView tvRegion;
    private EditText etDetail;
    /**
     * Codes and display names of the four region levels; any level below the province may be null.
     */
    private String provinceId, provinceText, cityId, cityText, districtId, districtText, streetId, streetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_address);
        // Without an index the living address (6) is edited; only 18 switches to the
        // registered-address fields, and every other value loads the living ones.
        index = getIntent().getIntExtra("index", 6);
        addActionBar(index == 18 ? "户口所在地" : "现居地址");
        tvRegion = (TextView) findViewById(R.id.tv_region);
        etDetail = (EditText) findViewById(R.id.et_detail);
        UserInfoVo vo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        if (vo != null && index == 18) {
            setRegion(vo.registeredProvince, vo.registeredProvinceText, vo.registeredCity, vo.registeredCityText,
                    vo.registeredDistrict, vo.registeredDistrictText, vo.registeredStreet, vo.registeredStreetText);
            etDetail.setText(StringUtil.notNull(vo.registeredAddress));
        } else if (vo != null) {
            setRegion(vo.province, vo.provinceText, vo.city, vo.cityText, vo.district, vo.districtText, vo.street, vo.streetText);
            etDetail.setText(StringUtil.notNull(vo.address));
        }
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInfoAddarssActivity.this, MyAddressChooseActivity.class));
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Registered here and removed in onDestroy, so region picks are taken only while this
        // screen exists.
        registerReceiver(receiver, new IntentFilter(ADDRESS_ACTION));
    }

    private void setRegion(String pId, String pText, String cId, String cText, String dId, String dText, String sId, String sText) {
        provinceId = pId;
        provinceText = pText;
        cityId = cId;
        cityText = cText;
        districtId = dId;
        districtText = dText;
        streetId = sId;
        streetText = sText;
        // The shown region is the four names joined in order: province, city, district, street.
        tvRegion.setText(StringUtil.notNull(pText) + StringUtil.notNull(cText) + StringUtil.notNull(dText) + StringUtil.notNull(sText));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseRegionVo p = (BaseRegionVo) intent.getSerializableExtra("province");
            BaseRegionVo c = (BaseRegionVo) intent.getSerializableExtra("city");
            BaseRegionVo d = (BaseRegionVo) intent.getSerializableExtra("district");
            BaseRegionVo street = (BaseRegionVo) intent.getSerializableExtra("street");
            // A broadcast without a province is ignored. Missing lower levels set their fields to
            // null, so a shallower pick replaces a deeper earlier one entirely.
            if (p == null) return;
            setRegion(p.regionCode, p.province, c == null ? null : c.regionCode, c == null ? null : c.city,
                    d == null ? null : d.regionCode, d == null ? null : d.district,
                    street == null ? null : street.regionCode, street == null ? null : street.street);
        }
    };

    private void save() {
        // Only the province code is required; city, district, street and detail may be empty.
        if (StringUtil.isEmpty(provinceId)) {
            showToast("请选择所在地区");
            return;
        }
        String detail = etDetail.getText().toString().trim();
        // value is the shown region text followed directly by the trimmed detail; for example,
        // region text AB and detail C give ABC. setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(MyInfoSexActivity.SETTING_ACTION).setPackage(getPackageName())
                .putExtra("index", index).putExtra("value", tvRegion.getText().toString() + detail)
                .putExtra("detailadr", detail)
                .putExtra("provinceid", provinceId).putExtra("provincetext", provinceText)
                .putExtra("cityid", cityId).putExtra("citytext", cityText)
                .putExtra("districtid", districtId).putExtra("districttext", districtText)
                .putExtra("streetid", streetId).putExtra("streetText", streetText));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the screen is gone.
        unregisterReceiver(receiver);
    }
}
