/*
 * Shows a single network image full screen in a ZoomView, under a transparent action bar that has
 * a back button. The image address comes from the "url" extra, which HospitalNavigationActivity
 * fills with the hospital map URL.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ZoomView;

public class ZoomViewActivity extends XBaseActivity {
    private ZoomView zoom_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_view);

        // The content is not fitted to system windows and the status bar is transparent, so the
        // image can extend underneath it.
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));

        findView();
    }

    @Override
    public void findView() {
        // Passed as-is to showNetWorkImage, with pic_default as the placeholder.
        String url = getIntent().getStringExtra("url");
        zoom_iv = (ZoomView) findViewById(R.id.zoom_iv);
        findActionBar();
        actionBar.setTitle("预览");
        actionBar.setBackGround(getResources().getColor(R.color.transparent));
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

        BitmapUtil.showNetWorkImage(this,zoom_iv,url,R.drawable.pic_default);
        // FIT_CENTER scales the whole image to fit the view and keeps its aspect ratio.
        zoom_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
