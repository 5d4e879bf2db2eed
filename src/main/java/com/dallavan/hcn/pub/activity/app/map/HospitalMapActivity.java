package com.dallavan.hcn.pub.activity.app.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;

/**
 * Where a hospital ("vo") is: its name, address and coordinates, and a button that hands the
 * place to the device's map app to show it and find the way there.
 */
public class HospitalMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_map);
        final HospitalDetailVo vo = (HospitalDetailVo) getIntent().getSerializableExtra("vo");
        addActionBar(vo == null ? "医院位置" : vo.fullName);
        if (vo == null) return;
        ((TextView) findViewById(R.id.tv_hos_name)).setText(vo.fullName);
        ((TextView) findViewById(R.id.tv_address)).setText(vo.address);
        findViewById(R.id.tv_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, geoUri(vo)));
                } catch (ActivityNotFoundException e) {
                    showToast("未找到地图应用");
                }
            }
        });
    }

    /** geo:lat,lng?q=address (the coordinates 0,0 when unknown, then the address alone places it). */
    static Uri geoUri(HospitalDetailVo vo) {
        String lat = vo.latitude == null || vo.latitude.length() == 0 ? "0" : vo.latitude;
        String lng = vo.longitude == null || vo.longitude.length() == 0 ? "0" : vo.longitude;
        String q = vo.address == null || vo.address.length() == 0 ? vo.fullName : vo.address;
        return Uri.parse("geo:" + lat + "," + lng + "?q=" + Uri.encode(q == null ? "" : q));
    }
}
