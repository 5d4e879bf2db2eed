/*
 * Lets the user pick a region for the native place or the birthplace. Tapping the region text
 * opens MyAddressChooseActivity, and its answer comes back as a broadcast, not as an activity
 * result. The receiver stores the province, the city and, for index 17, the district, then updates
 * the shown text. Saving checks these fields and broadcasts them with the setting action. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens only while this
 * screen exists.
 */
package com.dallavan.hcn.pub.activity.my.info.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

/**
 * Picks a person's native place ("index" 16: province and city) or birthplace (17: province, city
 * and district) on MyAddressChooseActivity. Saving sends the setting broadcast with the index, the
 * place as "value" and the regions as "province", "city" and "district".
 */
public class NativeWithBirthAddarssActivity extends BaseActivity {
    private int index;
    private TextView tvRegion;
    private BaseRegionVo province, city, district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_address);
        // Only the value 17 is tested below, so any other index behaves as the native place.
        index = getIntent().getIntExtra("index", 16);
        addActionBar(index == 17 ? "出生地" : "籍贯");
        tvRegion = (TextView) findViewById(R.id.tv_region);
        // Only a region is picked here, so the detail input is hidden.
        findViewById(R.id.et_detail).setVisibility(View.GONE);
        UserInfoVo vo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        if (vo != null) {
            // This text comes only from the stored info. The province, city and district fields
            // stay null until a reply arrives, so saving without picking is refused even though a
            // place is shown.
            tvRegion.setText(index == 17
                    ? StringUtil.notNull(vo.birthProvinceText) + StringUtil.notNull(vo.birthCityText) + StringUtil.notNull(vo.birthDistrictText)
                    : StringUtil.notNull(vo.nativePlaceProvinceText) + StringUtil.notNull(vo.nativePlaceCityText));
        }
        tvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "type" 2 asks for province, city and district; 1 asks for province and city.
                startActivity(new Intent(NativeWithBirthAddarssActivity.this, MyAddressChooseActivity.class)
                        .putExtra("type", index == 17 ? 2 : 1));
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The action must match the one the chooser broadcasts, or picks never arrive.
        registerReceiver(receiver, new IntentFilter("com.dallavan.mhealthp.my.address"));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            province = (BaseRegionVo) intent.getSerializableExtra("province");
            city = (BaseRegionVo) intent.getSerializableExtra("city");
            // For the native place, any district in the reply is dropped, so none is sent on save.
            district = index == 17 ? (BaseRegionVo) intent.getSerializableExtra("district") : null;
            // The fields are assigned even when the reply lacks them, so a reply without a city
            // clears an earlier city. The text changes only when both province and city are
            // present.
            if (province != null && city != null) {
                // The district's name is read from its city field.
                tvRegion.setText(StringUtil.notNull(province.province) + StringUtil.notNull(city.city)
                        + (district == null ? "" : StringUtil.notNull(district.city)));
            }
        }
    };

    private void save() {
        // A birthplace with a province and a city but no district is refused, with the three-part
        // prompt.
        if (province == null || city == null || (index == 17 && district == null)) {
            showToast(index == 17 ? "请选择省、市、区" : "请选择省、市");
            return;
        }
        // "value" is the shown text, so it reflects the last reply that had both a province and a
        // city. The district extra is null for the native place.
        sendBroadcast(new Intent(MyInfoSexActivity.SETTING_ACTION).setPackage(getPackageName())
                .putExtra("index", index).putExtra("value", tvRegion.getText().toString())
                .putExtra("province", province).putExtra("city", city).putExtra("district", district));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
