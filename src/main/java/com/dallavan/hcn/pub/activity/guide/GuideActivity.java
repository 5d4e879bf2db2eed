/*
 * Hosts the three-page intro pager. Each guide fragment is added to the adapter, and its root view
 * id is mapped to its child view ids. ParallaxTransformer reads that map to slide those children
 * at different speeds while the user swipes. On Android M and later, it first shows an explanation
 * dialog, and confirming it requests runtime permissions with code 100. goIn, called from the last
 * page's button, ends the guide according to the flag extra.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TouristsAdapter;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.util.HashMap;
import java.util.Map;

import zzj.library.PermissionRequest;

public class GuideActivity extends BaseActivity {
    public ViewPager mPager;
    public TouristsAdapter adapter;
    /**
     * The first listed child moves 1.2 page widths per page of scroll.
     */
    public final float PARALLAX_COEFFICIENT = 1.2f;
    /**
     * Each following child's offset is multiplied by 0.5.
     */
    public final float DISTANCE_COEFFICIENT = 0.5f;
    /**
     * Taken from the "flag" extra, 1 when absent: 1 opens MainTabActivity, 2 just closes, and any
     * other value makes goIn do nothing.
     */
    public int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        flag = getIntent().getIntExtra("flag", 1);
        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new TouristsAdapter(getSupportFragmentManager());
        // The order of the addGuide calls sets the page order. The map entries it fills must exist
        // before paging starts, because transformPage reads them.
        addGuide(new FirstGuideFragment());
        addGuide(new SecondGuideFragment());
        addGuide(new ThirdGuideFragment());
        mPager.setAdapter(adapter);
        // Keeping one neighbour page alive lets the transformer move that page's children during a
        // swipe.
        mPager.setOffscreenPageLimit(1);
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
        // Runtime permission prompts exist only from Android M; on older versions the dialog is
        // not shown at all.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionRequest();
        }
    }

    private void addGuide(BaseGuideFragment fragment) {
        adapter.addItem(fragment);
        // SparseArray.put replaces any earlier entry, so two fragments with the same root id would
        // leave only the last one's child ids.
        mLayoutViewIdsMap.put(fragment.getRootViewId(), fragment.getChildViewIds());
    }

    @Override
    public void findView() {

    }

    public void goIn() {
        if (flag == 1) {
            // Writes "1" under the preference key "first" before starting MainTabActivity.
            // finish() removes the guide, so Back does not return to it.
            TPreferences.getInstance().setStringData("first", "1");
            Intent it = new Intent(this, MainTabActivity.class);
            startActivity(it);
            finish();
        } else if (flag == 2) {
            finish();
        }
    }

    public void showPermissionRequest() {
        // Each key joins a view's resource id and name as "id:name", and each value is the text
        // for that view; the map goes to IsVisitor.initDialog together with the dialog layout.
        Map<String, String> mapP = new HashMap<>();
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "确定");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用以下相关权限，您是否同意？您也可以在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(this.baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each dialog button's tag must hold its resource id as an Integer; the cast unboxes
            // it, so a missing tag throws instead of falling through.
            int view_int = (int) view.getTag();
            switch (view_int) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    // Code 100 links this request to GuideActivity$$PermissionProxy and to the
                    // @PermissionGranted(100) and @PermissionDenied(100) methods below.
                    PermissionRequest.requestPermissions(GuideActivity.this,
                            100,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO);
                    break;

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // PermissionRequest dispatches code 100 to permissiongranted or permissiondenied before
        // the default handling runs.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both outcomes are empty, so the guide carries on the same way whether permissions are
     * granted or denied.
     */
    @PermissionGranted(100)
    public void permissiongranted() {
    }

    @PermissionDenied(100)
    public void permissiondenied() {
    }

    /**
     * Maps each page's root view id to the child ids that move with parallax; addGuide fills it
     * and transformPage reads it.
     */
    public SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<>();

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        int mPageWidth;
        int mTotalScrollWidth;
        ArgbEvaluator mColorEvaluator;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public GuidePageChangeListener() {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    class ParallaxTransformer implements ViewPager.PageTransformer {
        float parallaxCoefficient, distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View page, float position) {
            // ViewPager passes position 0 for the centred page, -1 for one page to the left and 1
            // for one to the right. Example: width 1080 at position 0.5 shifts the children by
            // 648, 324, 162 px and so on.
            float scrollXOffset = page.getWidth() * parallaxCoefficient;
            ViewGroup pageViewWrapper = (ViewGroup) page;

            // The page's first child is the fragment's root layout, so pages whose root id was
            // never registered are left unmoved.
            int[] layoutViewIds = mLayoutViewIdsMap.get(pageViewWrapper.getChildAt(0).getId());
            if (layoutViewIds == null || layoutViewIds.length <= 0) return;
            for (int ID : layoutViewIds) {
                View view = page.findViewById(ID);
                // A missing view is skipped but still uses up its factor step, so each id's shift
                // depends only on its place in the list.
                if (view != null) {
                    view.setTranslationX(scrollXOffset * position);
                }
                // each following view is shifted less than the previous one
                scrollXOffset *= distanceCoefficient;
            }
        }
    }

    @Override
    public void loginDiglog(Intent it) {

    }
}
