/*
 * Lists a hospital's services as a grid of icons. findView reads the service list and the hospital
 * object from the launching intent's extras "list" and "vo", then setOpenServiceView adds one icon
 * view per service to the wrap layout. Each icon's tap hands the hospital object to that service's
 * startActivityByCode, so the screen that opens depends on the service entry.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CreateViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.List;

public class AllServiceActivity extends XBaseActivity {
    private LinearLineWrapLayout hosOpenServiceApp;
    private List<HosServiceVo> datalist;
    private HotHospitalVo hotHospitalVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院服务");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The caller must supply both extras. A missing "list" leaves datalist null, and
        // setOpenServiceView then calls size() on it.
        datalist = (List<HosServiceVo>) getIntent().getSerializableExtra("list");
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        hosOpenServiceApp = (LinearLineWrapLayout) findViewById(R.id.hosOpenServiceApp);
        setOpenServiceView(datalist);
    }

    private void setOpenServiceView(List<HosServiceVo> list) {
        // Each icon gets a quarter of the screen width, so a 1080 px screen gives 270 px icons and
        // four fit on a row.
        float width = AppApplication.getWidthPixels() / 4;
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the anonymous listener can capture it, which binds each listener
            // to its own service entry.
            final HosServiceVo item = list.get(i);
            View view = CreateViewUtil.createAppView(AllServiceActivity.this, item.serviceName, item.drawableId(), (int) width, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.startActivityByCode(hotHospitalVo);
                }
            });
            hosOpenServiceApp.addView(view);
        }
    }
}
