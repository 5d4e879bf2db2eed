/*
 * Shows the floor that holds a selected department. The hospital ("vo") and department ("item")
 * extras feed GetHosInfoDataTask, which requests navigation data by orgId and department id.
 * setData then fills in the name, the first floor's title and image, and one label per department
 * on that floor, coloring the selected department differently. The zoom icon and the tv_yuantu
 * text both open ZoomViewActivity for that floor image, but their listeners are set only once the
 * data has arrived.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosNavigationVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院主页 - 医院导航 - 医院详情
 *
 */
public class HospitalFoorActivity extends XBaseActivity {

    private HotHospitalVo hotHospitalVo;
    private HosNavigationVo mHosNavigationVo;
    private TextView tv_item_name;
    private TextView tv_name, tv_yuantu;
    private LinearLineWrapLayout hosInfo_layApp;
    private ImageView iv_hos_bg, iv_zoom;
    private ImageView iv_search;

    @Override
    public void findView() {
        // Reads both extras here. onCreate reads "vo" as well, so both fields are set before the
        // task starts.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        mHosNavigationVo = (HosNavigationVo) getIntent().getSerializableExtra("item");
        findActionBar();
        tv_yuantu = (TextView) findViewById(R.id.tv_yuantu);
        iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_item_name = (TextView) findViewById(R.id.tv_item_name);
        hosInfo_layApp = (LinearLineWrapLayout) findViewById(R.id.hosInfo_layApp);
        actionBar.setTitle("医院介绍");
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
        iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);

    }

    /**
     * fileId comes from the first floor. This method is called only from setData when that floor
     * has departments, so otherwise the zoom icon and tv_yuantu have no click listener.
     */
    private void setClick(final int fileId) {
        EffectUtil.addClickEffect(iv_zoom);
        iv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url", "https://hospital.example/hcn-web/upload/" + fileId);
                startActivity(intent);
            }
        });

        tv_yuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url", "https://hospital.example/hcn-web/upload/" + fileId);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_foor);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        // Started after findView because doInBackground reads both extras and onPostExecute writes
        // to the views it found.
        mGetHosInfoDataTask = new GetHosInfoDataTask();
        mGetHosInfoDataTask.execute();

    }

    /**
     * Kept in a field so onDestroy can cancel the request.
     */
    private GetHosInfoDataTask mGetHosInfoDataTask;

    private void setData(HospitalNaviInfo data) {
        tv_name.setText(data.getAbstractName());
        // Only the first floor in the list is used. Its name shows whenever the list is non-empty,
        // but the image, the click targets and the labels also need at least one department.
        if (data.getFloorList() != null && data.getFloorList().size() > 0) {
            tv_item_name.setText(data.getFloorList().get(0).getFloorName());
            if (data.getFloorList().get(0).getDeptList() != null && data.getFloorList().get(0).getDeptList().size() > 0) {
                BitmapUtil.showNetWorkImage(this, iv_hos_bg, "https://hospital.example/hcn-web/upload/" + data.getFloorList().get(0).getFileId(), R.drawable.pic_default);
                setClick(data.getFloorList().get(0).getFileId());

                for (int i = 0; i < data.getFloorList().get(0).getDeptList().size(); i++) {
                    HosNavigationVo vo = data.getFloorList().get(0).getDeptList().get(i);
                    // Builds each department label in code, with no layout resource.
                    TextView textView = new TextView(AppContext.getContext());
                    textView.setTextSize(14);
                    textView.setText(vo.getDeptName());

                    // Each label is a fifth of the screen width; for example, a 1080-pixel-wide
                    // screen gives 216 pixels per label.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setPadding(0, 5, 0, 5);

                    textView.setLayoutParams(lp);
                    // Compares ids to mark the department the user came from with the action-bar
                    // color; every other label uses the darker text color.
                    if (vo.getId() == mHosNavigationVo.getId()) {
                        textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
                    } else {
                        textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
                    }

                    // Labels are appended without clearing the container first; setData runs once
                    // per task, in onPostExecute.
                    hosInfo_layApp.addView(textView);

                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetHosInfoDataTask);
    }


    private class GetHosInfoDataTask extends AsyncTask<Void, Void, ResultModel<HospitalNaviInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HospitalNaviInfo> doInBackground(Void... params) {


            // Parameters are positional: the hospital's orgId, then the selected department's id.
            List<Object> list = new ArrayList<>();
            list.add(hotHospitalVo.orgId);
            list.add(mHosNavigationVo.getId());

            return HttpApi2.parserData(HospitalNaviInfo.class, "*.jsonRequest", "hcn.hospitalGuideService", "navigationSearch", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HospitalNaviInfo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result leaves the screen unchanged apart from closing the dialog. Status 1
            // with null data leaves the views unfilled, and any other status shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    }
                } else {
                    showErrorView();
                }
            }
        }
    }
}
