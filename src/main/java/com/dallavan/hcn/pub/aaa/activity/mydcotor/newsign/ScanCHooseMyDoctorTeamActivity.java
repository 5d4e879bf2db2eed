/*
 * Shows the doctor teams linked to one doctor, whose id comes from a scanned QR payload. onCreate
 * reads the "qrcode" extra, binds the views and adapter in initView, then starts OrganTeamTAsk.
 * That task pulls doctorId out of the payload and asks pcn.teamService.queryTeamsByDoctorId for
 * the teams off the main thread. Back on the main thread it either fills the adapter or shows an
 * empty or error view. Tapping an item's ll_detail area opens NewTeamDetailActivity with that
 * team, flage and the same payload; a refresh reruns the lookup and onDestroy cancels it.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.OrganTeamVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.adapter.newsign.ScanMyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生团队
 */
public class ScanCHooseMyDoctorTeamActivity extends BaseRecyclerViewActivity {
    List<StreetVo> streetVoList = new ArrayList<>();

    //数据集合
    List<OrganizationVo> organList = new ArrayList<>();
    /**
     * Forwarded as the "flag" extra to NewTeamDetailActivity; this class only reads it and never
     * assigns it.
     */
    boolean flage = false;
    private ImageView iv_back, iv_arrow_address, iv_arrow_team, iv_search;
    private TextView tv_address, tv_team;
    private LinearLayout ll_address, ll_team;
    private PopupWindow popTeam, popAddress;
    private FamilymenberVo mFamilymenberVo;
    private RecyclerView recyclerview;
    private ScanMyOrganTeamAdapter mAdapter;
    /**
     * Held so onDestroy can cancel the lookup while it is still running.
     */
    private OrganTeamTAsk mOrganTeamTAsk;
    private NewAddressVo mNewAddressVo;
    private OrganizationVo mOrganizationVo;
    String areaId;
    String orgid;
    String parentKey;
    String parentKeyText;
    /**
     * Raw QR payload from the launching intent. The task parses the doctorId out of it, and the
     * whole string is passed on to the detail screen as "qrcode".
     */
    private String mQrCode;
    private SignApplyVo signApplyVo;

    /**
     * 二维码扫描
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_doctorteam_scan);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        mQrCode = getIntent().getStringExtra("qrcode");
        // initView must run before setClick and taskGetData, because it assigns iv_back and
        // mAdapter, which those calls and the task's onPostExecute dereference.
        initView();
        findView();
        setClick();
        taskGetData();
    }

    @Override
    public void findView() {
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanCHooseMyDoctorTeamActivity.this.finish();
            }
        });
    }

    private void taskGetData() {
        mOrganTeamTAsk = new OrganTeamTAsk();
        mOrganTeamTAsk.execute();
    }

    @Override
    public void onRefresh() {
        // The team query sends no page number, so a refresh always reloads the whole team list for
        // the same doctorId.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    /**
     * 获取医生团
     */
    private class OrganTeamTAsk extends AsyncTask<String, Void, ResultModel<OrganTeamVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OrganTeamVo> doInBackground(String... urls) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // The single request argument is the value stored under "doctorId" in the scanned
            // payload; parserData maps the response into OrganTeamVo.
            list.add(StringUtils.getValueByKey(mQrCode, "doctorId"));
            return HttpApi2.parserData(OrganTeamVo.class, "*.jsonRequest", "pcn.teamService", "queryTeamsByDoctorId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OrganTeamVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // refreshComplete is called on both branches, so the refresh indicator stops
                // whether the call succeeded or failed.
                refreshComplete();
                // Only a non-empty teams list replaces the adapter data. A null body, null list or
                // zero teams all lead to the empty view built by createView.
                if (result != null && result.data != null && result.data.teams != null && result.data.teams.size() > 0) {
                    ScanCHooseMyDoctorTeamActivity.this.restoreView();
                    List<TeamsBean> dataList = result.data.teams;
                    mAdapter.setDatas(dataList);
                } else {
                    showEmptyView(createView());
                }
            } else {
                refreshComplete();
                showErrorView();
            }
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_arrow_address = (ImageView) findViewById(R.id.iv_arrow_address);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_arrow_team = (ImageView) findViewById(R.id.iv_arrow_team);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);
        initPtrFrameLayout();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new ScanMyOrganTeamAdapter();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                TeamsBean mTeamsBean = (TeamsBean) o;
                // Only clicks on the ll_detail child open the detail page; clicks on other child
                // views of the item are ignored.
                if (view.getId() == R.id.ll_detail) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    intent.putExtra("flag", flage);
                    intent.putExtra("qrcode",mQrCode);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        mAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);
        recyclerview.setAdapter(mAdapter);
    }

    private View createView() {
        // A new empty-state view is inflated on every call, with no parent attached.
        return View.inflate(baseContext, R.layout.infate_view_empty, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending lookup when the screen is torn down, so its result is not applied to
        // this activity's views.
        AsyncTaskUtil.cancelTask(mOrganTeamTAsk);
    }
}
