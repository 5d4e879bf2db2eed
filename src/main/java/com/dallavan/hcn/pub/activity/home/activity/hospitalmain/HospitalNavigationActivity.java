/*
 * Shows the in-hospital navigation screen for one hospital, which arrives in the intent under
 * "vo". The screen has a background map image, a list of navigation entries loaded from the
 * server, and buttons that open a search screen or a full-screen zoom viewer. onCreate reads the
 * hospital, wires the views in findView, builds the adapter, then starts GetHosInfoDataTask. That
 * task's onPostExecute either fills the adapter or shows the empty or error view. The same
 * hospital object feeds the image URL, the search intents, the adapter and the request parameters,
 * and the task is cancelled in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.hospitalmain.MyHosNaviAdapter;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HospitalNaviInfo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:院内导航
 */
public class HospitalNavigationActivity extends BaseRecyclerViewActivity {
    /**
     * Hospital from the launching intent; findView, initRcyclerView and the task all dereference
     * it without a null check, so the caller must pass "vo".
     */
    private HotHospitalVo hotHospitalVo;
    private ImageView iv_search;
    private RecyclerView recyclerview;
    private TextView tv_yuantu;
    private ImageView iv_zoom;
    private ImageView iv_hos_bg;

    /**
     * Created in initRcyclerView; until then isEmpty reports the screen as empty.
     */
    private MyHosNaviAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hos_navigation);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Must run before findView, which builds the background image URL from navigatorField.
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        findView();
        initRcyclerView();
        // Started only after initRcyclerView, because onPostExecute writes straight into adapter.
        mGetHosInfoDataTask = new GetHosInfoDataTask();
        mGetHosInfoDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // True both before the adapter exists and when it holds no rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void findView() {
        // Must come first so that actionBar is set before the title and actions are added to it.
        findActionBar();
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
        tv_yuantu = (TextView) findViewById(R.id.tv_yuantu);

        actionBar.setTitle("院内导航");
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
        // This action and the iv_search icon open the same search screen with the same "vo" extra.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, HosNavigtionSearchActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_search;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The image URL is the fixed upload base plus the hospital's navigatorField, and the same
        // string is rebuilt in both zoom handlers, so a change to the base must be made in all
        // three places.
        iv_hos_bg = (ImageView) findViewById(R.id.iv_hos_bg);
        //背景图加载 navigatorField
        BitmapUtil.showNetWorkImage(this, iv_hos_bg, "https://img.hospital.example/hcn-web/upload/" + hotHospitalVo.navigatorField, R.drawable.pic_default);

        EffectUtil.addClickEffect(iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, HosNavigtionSearchActivity.class);
                intent.putExtra("vo", hotHospitalVo);
                startActivity(intent);
            }
        });
        // iv_zoom and tv_yuantu both open ZoomViewActivity, passing the full image URL under
        // "url", the key that activity reads.
        EffectUtil.addClickEffect(iv_zoom);
        iv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url", "https://img.hospital.example/hcn-web/upload/" + hotHospitalVo.navigatorField);
                startActivity(intent);
            }
        });
        tv_yuantu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ZoomViewActivity.class);
                intent.putExtra("url", "https://img.hospital.example/hcn-web/upload/" + hotHospitalVo.navigatorField);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up a vertical list with 0.5dp dividers and gives the adapter the hospital before any
     * data arrives; rows come later from the task.
     */
    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        adapter = new MyHosNaviAdapter();
        adapter.setHospital(hotHospitalVo);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                HospitalNaviInfo hospitalNaviInfo = (HospitalNaviInfo) o;
                // Flips the row's isCheck flag in place and rebinds only that position, so a
                // second tap restores the old state; onItemClick and onItemLongClick do nothing.
                hospitalNaviInfo.isCheck = !hospitalNaviInfo.isCheck;
                adapter.update(position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private GetHosInfoDataTask mGetHosInfoDataTask;

    /**
     * Loads the navigation list off the main thread, showing the loading dialog in onPreExecute
     * and closing it in onPostExecute whatever the result.
     */
    private class GetHosInfoDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospitalNaviInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HospitalNaviInfo>> doInBackground(Void... params) {
            // Positional service arguments: the hospital's orgId first, then an empty string; the
            // list is sent in this order.
            List<Object> list = new ArrayList<Object>();
            list.add(hotHospitalVo.orgId);
            list.add("");
            // Calls queryConstructNavigationList on hcn.hospitalGuideService through the
            // "*.jsonRequest" endpoint and parses the reply as a list of HospitalNaviInfo.
            ResultModel<ArrayList<HospitalNaviInfo>> result = HttpApi2.parserArray(
                    HospitalNaviInfo.class, "*.jsonRequest",
                    "hcn.hospitalGuideService", "queryConstructNavigationList", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospitalNaviInfo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog and leaves the list as it is. With statue 1
            // and, say, 4 rows, the adapter shows them; with statue 1 and 0 rows, the empty view
            // is shown; any other statue shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.list != null && result.list.size() > 0) {
                        adapter.setDatas(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                    refreshComplete();
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending load through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(mGetHosInfoDataTask);
    }
}
