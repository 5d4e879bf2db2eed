/*
 * Lets the user narrow a list of signing teams by district and street, and optionally by
 * organization, then open a team's detail screen. onCreate and onNewIntent read the launch extras
 * and bind the views. findView builds the paged team list only when the sign application carries a
 * family member. The address popup takes districts from RegionCache and loads streets on a worker
 * thread, which hands them back through the Handler. The organization popup fills from GetHosTask,
 * and each OrganTeamTAsk reads the shared areaId, orgid and pageNo filters to fetch one page.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.OrganizationVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.OrganTeamVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.adapter.newsign.MyOrganTeamAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.PopupWindowCompats;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.WindowUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签约选择机构和团队
 */

public class CHooseMyDoctorTeamActivity extends BaseRecyclerViewActivity {

    /**
     * Each popup is built on its first opening and reused afterwards, so its adapters and
     * listeners are created once.
     */
    private PopupWindow popTeam, popAddress;

    /**
     * Left list of the address popup: the districts of the passed address's city, with single
     * selection.
     */
    private AddressLTeamAdapter addressAdapterL;
    /**
     * Right list of the address popup: the streets of the selected district, refilled by the
     * Handler after each getStreet call.
     */
    private AddressRTeamAdapter addressAdapterR;
    private ImageView iv_back;
    private TextView tv_team;
    private TextView tv_address;
    private ImageView iv_arrow_team;
    private ImageView iv_arrow_address;
    /**
     * Adapter of the organization popup; it stays null until the team popup is first opened, and
     * GetHosTask.onPostExecute writes into it.
     */
    private OrganTeamAdapter teamAdapter;
    /**
     * Team result adapter; it stays null when findView returns early, which makes onCreate skip
     * the first load and isEmpty report empty.
     */
    private MyOrganTeamAdapter mMyOrganTeamAdapter;
    /**
     * Footer state values used here are 1 when a full page arrived, 3 when no more pages and 2
     * after a failure; paging advances only while canLoad allows.
     */
    LoadMoreView loadView;
    LoadMoreWrapper mLoadMoreWrapper;
    private ImageView iv_search;
    private LinearLayout ll_address;
    private LinearLayout ll_team;

    /**
     * Address from the "item" extra; its street is the first areaId, and a street pick overwrites
     * street and streetText so later street loads re-mark it.
     */
    private NewAddressVo mNewAddressVo;
    /**
     * "All organizations" entry with an empty id, kept at the top of the organization list so
     * picking it clears the organization filter.
     */
    private OrganizationVo mOrganizationVo;
    /**
     * Key2 extra, passed unchanged to the search and detail screens.
     */
    private int signId;
    private SignApplyVo signApplyVo;
    /**
     * Key1 extra, forwarded the same way as signId.
     */
    private int whereFrom;
    private FamilymenberVo mFamilymenberVo;
    /**
     * Replaced by getStreet's worker thread and read by the Handler on the main thread.
     */
    List<StreetVo> streetVoList = new ArrayList<>();
    List<OrganizationVo> organList = new ArrayList<>();
    /**
     * District code sent as the parentKey query parameter when loading streets.
     */
    String parentKey;//父级code
    /**
     * District name shown before the street in the address label.
     */
    String parentKeyText;
    /**
     * Area filter for both the team query and the organization query; it is set from the passed
     * street or a picked street.
     */
    String areaId;
    /**
     * Organization filter for the team query; empty means all organizations.
     */
    String orgid;
    GetHosTask getHosTask;
    private OrganTeamTAsk mOrganTeamTAsk;
    /**
     * "flag" extra, forwarded to the search and detail screens.
     */
    boolean flage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before findView, because findView writes to tv_address, and setClick
        // needs the bound layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_doctorteam);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent1));
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        initView();
        findView();
        setClick();
        // The first page is requested only when an address was passed and findView got far enough
        // to create the team adapter.
        if (mNewAddressVo != null && mMyOrganTeamAdapter != null) {
            areaId = mNewAddressVo.street;
            orgid = "";
            taskGetData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, so the same setup as onCreate re-reads
        // them and rebuilds the list adapter and wrapper.
        setIntent(intent);
        whereFrom = getIntent().getIntExtra("Key1", 0);
        signId = getIntent().getIntExtra("Key2", 0);
        initView();
        findView();
        setClick();
        if (mNewAddressVo != null && mMyOrganTeamAdapter != null) {
            areaId = mNewAddressVo.street;
            orgid = "";
            taskGetData();
        }
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPopupWindow(v);
            }
        });

        ll_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is needed on each click because an AsyncTask runs once. Its result
                // arrives on the main thread after showTeamPopupWindow has created teamAdapter.
                getHosTask = new GetHosTask();
                getHosTask.execute(areaId);
                showTeamPopupWindow(v);

            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the same extras that the detail screen gets.
                Intent intent = new Intent(baseContext, SignDocSearchActivity.class);
                intent.putExtra("signVo", signApplyVo);
                intent.putExtra("flag", flage);
                intent.putExtra("Key2", signId);
                intent.putExtra("Key1", whereFrom);
                startActivity(intent);
            }
        });
    }

    /**
     * 团队弹窗弹窗
     *
     * @param view
     */
    private void showTeamPopupWindow(View view) {
        if (popTeam == null) {
            View popView = getLayoutInflater().inflate(R.layout.view_pop_recyclerview, null);
            View mainView = popView.findViewById(R.id.mainView);
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup covers the whole screen, so a tap on its background area closes
                    // it.
                    popTeam.dismiss();
                }
            });

            RecyclerView rv = (RecyclerView) popView.findViewById(R.id.recyclerview);
            RecyclerViewUtil.initLinearV(baseContext, rv, R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
            teamAdapter = new OrganTeamAdapter();
            teamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    // The tapped row may be the placeholder with an empty id, which resets the
                    // organization filter to all.
                    OrganizationVo mOrganizationVo = (OrganizationVo) datas.get(position);
                    tv_team.setText(StringUtil.notNull(StringUtil.getTextLimit(mOrganizationVo.getOrgName(), 4)));
                    orgid = mOrganizationVo.getOrgId();
                    // Resetting to page 1 makes OrganTeamTAsk replace the list instead of
                    // appending.
                    pageNo = 1;
                    taskGetData();
                    popTeam.dismiss();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

                }
            });
            rv.setAdapter(teamAdapter);


            // A match-parent, focusable popup with a transparent background, so that touches
            // outside it dismiss it.
            popTeam = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popTeam.setAnimationStyle(android.R.style.Animation_Dialog);
            popTeam.setOutsideTouchable(true);
            popTeam.setFocusable(true);
            // Dims the activity window while the popup shows; onDismiss puts the alpha back to 1.0
            // and resets the arrow.
            WindowUtils.setBgAlpha(baseActivity, 0.7f);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popTeam.setBackgroundDrawable(dw);
            popTeam.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_arrow_team.setImageResource(R.drawable.arrow_common_open);
                    WindowUtils.setBgAlpha(baseActivity, 1.0f);
                }
            });

        }
        // The arrow shows the closed state while the popup is open; the dismiss listener flips it
        // back.
        iv_arrow_team.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popTeam, view);
    }

    private void showAddressPopupWindow(View view) {
        if (popAddress == null) {
            View popView = getLayoutInflater().inflate(R.layout.view_pop_left_right_recy, null);
            View mainView = popView.findViewById(R.id.mainView);
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popAddress.dismiss();
                }
            });
            RecyclerView recyclerviewLeft = (RecyclerView) popView.findViewById(R.id.recyclerviewLeft);
            RecyclerView recyclerviewRight = (RecyclerView) popView.findViewById(R.id.recyclerviewRight);

            RecyclerViewUtil.initLinearV(baseContext, recyclerviewLeft, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);
            RecyclerViewUtil.initLinearV(baseContext, recyclerviewRight, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp15);

            addressAdapterL = new AddressLTeamAdapter();
            addressAdapterR = new AddressRTeamAdapter();
            // Without an address or a district list for its city, the method returns before
            // popAddress is assigned, so the next click tries again.
            if (mNewAddressVo == null) {
                return;
            }
            // District lists are keyed by the city code of the passed address.
            List<BaseRegionVo> brList = RegionCache.getInstance().districtsMap.get(mNewAddressVo.city);
            if (brList == null) {
                return;
            }
            // Pre-selects the district matching the passed address so the left list opens
            // highlighting it.
            for (BaseRegionVo item : brList) {
                if (item.regionCode.equals(mNewAddressVo.district)) {
                    item.isChoice = true;
                }
            }
            addressAdapterL.addDatas(brList);
            addressAdapterL.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    // Single selection: every flag is cleared before the tapped district is
                    // marked.
                    Iterator it = datas.iterator();
                    while (it.hasNext()) {
                        BaseRegionVo Item = (BaseRegionVo) it.next();
                        Item.isChoice = false;
                    }
                    BaseRegionVo item = (BaseRegionVo) datas.get(position);
                    item.isChoice = true;
                    parentKey = item.regionCode;
                    parentKeyText = item.district;
                    addressAdapterL.notifyDataSetChanged();
                    // Loads the streets of the newly chosen district; the Handler then replaces
                    // the right list.
                    getStreet();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

                }
            });
            recyclerviewLeft.setAdapter(addressAdapterL);
            // The first street load uses the passed district, so the right list is filled when the
            // popup first shows.
            parentKey = mNewAddressVo.district;
            getStreet();
            addressAdapterR.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    StreetVo item = (StreetVo) datas.get(position);
                    // The chosen street key becomes the area filter and is written back into the
                    // address, so later street loads mark it as chosen.
                    areaId = item.key;
                    mNewAddressVo.street = item.key;
                    mNewAddressVo.streetText = item.text;
                    pageNo = 1;
                    taskGetData();
                    // The label joins the district name, two spaces and the street name shortened
                    // by getTextLimit to 3; empty parts become "".
                    tv_address.setText(((StringUtil.isEmpty(parentKeyText)) ? "" : parentKeyText) + "  " + (StringUtil.isEmpty(item.text) ? "" : StringUtil.getTextLimit(item.text, 3)));
                    // Single selection again: all street flags are cleared, then only the chosen
                    // one is set.
                    Iterator it = datas.iterator();
                    while (it.hasNext()) {
                        StreetVo bItem = (StreetVo) it.next();
                        bItem.isChoice = false;
                    }
                    item.isChoice = true;
                    addressAdapterR.notifyDataSetChanged();
                    popAddress.dismiss();
                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

                }
            });

            recyclerviewRight.setAdapter(addressAdapterR);
            popAddress = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popAddress.setAnimationStyle(android.R.style.Animation_Dialog);
            popAddress.setOutsideTouchable(true);
            popAddress.setFocusable(true);
            WindowUtils.setBgAlpha(baseActivity, 0.7f);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popAddress.setBackgroundDrawable(dw);
            popAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_arrow_address.setImageResource(R.drawable.arrow_common_open);
                    WindowUtils.setBgAlpha(baseActivity, 1.0f);
                }
            });

        }
        iv_arrow_address.setImageResource(R.drawable.arrow_common_close);
        PopupWindowCompats.showAsDropDown(popAddress, view);
    }

    @Override
    public void findView() {
        mNewAddressVo = (NewAddressVo) getIntent().getSerializableExtra("item");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        flage = getIntent().getBooleanExtra("flag", false);
        // The list setup depends on a sign application with a family member; without one the
        // method returns and no team adapter exists.
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null) {
            mFamilymenberVo = signApplyVo.getFamilymenberVo();
            // The family member's district name becomes the label prefix used after a street is
            // picked.
            parentKeyText = mFamilymenberVo.districtText;
            tv_address.setText(((StringUtil.isEmpty(mNewAddressVo.districtText)) ? "" : mNewAddressVo.districtText) + "  " + (StringUtil.isEmpty(mNewAddressVo.streetText) ? "" : StringUtil.getTextLimit(mNewAddressVo.streetText, 3)));
        } else {
            return;
        }
        RecyclerView recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Placeholder for "all organizations": an empty id and a fixed name.
        mOrganizationVo = new OrganizationVo();
        mOrganizationVo.setOrgId("");
        mOrganizationVo.setOrgName("全部机构");
        organList.add(mOrganizationVo);
        initPtrFrameLayout();
        mMyOrganTeamAdapter = new MyOrganTeamAdapter();
        loadView = new LoadMoreView(baseContext);
        // Tapping the error footer requests the current page again without changing pageNo.
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                taskGetData();
            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper(mMyOrganTeamAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo moves to the next page only when the footer allows loading, which stops
                // paging after a short page.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });

        // The wrapper is set as the RecyclerView's adapter so that it can append the load-more
        // footer after the teams.
        recyclerview.setAdapter(mLoadMoreWrapper);
        mMyOrganTeamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {
                // Only a click on the ll_detail view opens the detail screen; a click on the row
                // body does nothing.
                TeamsBean mTeamsBean = (TeamsBean) o;
                if (view.getId() == R.id.ll_detail) {
                    Intent intent = new Intent(baseContext, NewTeamDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", flage);
                    intent.putExtra("Key2", signId);
                    intent.putExtra("Key1", whereFrom);
                    startActivity(intent);
                }
            }
        });

        mMyOrganTeamAdapter.setContext(baseContext);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp5, R.dimen.dp15, R.dimen.dp15);
    }

    private void taskGetData() {
        // The task copies areaId and orgid when it is created, but it reads pageNo only when its
        // background step runs.
        mOrganTeamTAsk = new OrganTeamTAsk(areaId, orgid);
        mOrganTeamTAsk.execute();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1, so the result replaces the list.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A missing adapter counts as empty.
        return mMyOrganTeamAdapter == null || mMyOrganTeamAdapter.isEmpty();
    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_arrow_address = (ImageView) findViewById(R.id.iv_arrow_address);
        tv_team = (TextView) findViewById(R.id.tv_team);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_arrow_team = (ImageView) findViewById(R.id.iv_arrow_team);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);

    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch the adapters.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            // Closes the loading dialog that getStreet opened, whatever the outcome.
            closeLoadingDialog();
            switch (msg.what) {

                case 1:
                    if (streetVoList != null & streetVoList.size() > 0) {
                        for (StreetVo item : streetVoList) {
                            // Marks the street equal to the address's current street so the right
                            // list shows it as chosen.
                            if (item.key.equals(mNewAddressVo.street)) {
                                item.isChoice = true;
                            }
                        }
                    }
                    addressAdapterR.setDatas(streetVoList);
                    break;
                case 2:
                    // Message 2 covers an empty response, an empty list and any exception: it
                    // shows a "no street data" toast and empties the right list.
                    Toast.makeText(baseContext, "暂无街道数据", Toast.LENGTH_SHORT).show();
                    addressAdapterR.clear();
                    break;
            }

        }

    };

    /**
     * 获取街道数据
     *
     */
    public void getStreet() {
        // The dialog is shown on the calling thread before the request leaves for a worker thread.
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Requests the region dictionary children of parentKey with sliceType=4.
                    ResponseVo vo = HttpApi2.get("hcn.base.dictionary.region.dic"
                            + "?parentKey=" + parentKey + "&sliceType=4", "", "");
                    String json = vo.responseJson;
                    // A null or empty response body is treated like an empty street list.
                    if (json != null && !json.equals("")) {
                        JSONObject object = new JSONObject(json);
                        // Parses the "items" array of the response into StreetVo objects.
                        streetVoList = JSON.parseArray(
                                object.getString("items"), StreetVo.class);
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // Any failure in the request or the parse sends message 2 as well.
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Empty-state view shown when the first page holds no teams.
     */
    private View createView() {
        return View.inflate(baseContext, R.layout.infate_view_empty, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both tasks so that their callbacks do not run against a destroyed activity.
        AsyncTaskUtil.cancelTask(mOrganTeamTAsk);
        AsyncTaskUtil.cancelTask(getHosTask);
    }

    /**
     * Fetches the organizations of one area through queryOrgsByAreaId; params[0] is the area id.
     */
    private class GetHosTask extends AsyncTask<String, Void, ResultModel<List<OrganizationVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<OrganizationVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("areaId", params[0]);
            list.add(map);

            return HttpApi2.parserArray(OrganizationVo.class, "*.jsonRequest",
                    "pcn.searchOrgDeptTeamService", "queryOrgsByAreaId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<OrganizationVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 means success; other values show the result's own toast.
            if (result.statue == 1) {
                if (result.list != null) {
                    organList.addAll(result.list);
                    // The placeholder is put at index 0, so "all organizations" stays first; a
                    // null list becomes a list holding only the placeholder.
                    result.list.add(0, mOrganizationVo);
                    teamAdapter.setDatas(result.list);
                } else {
                    result.list = new ArrayList<>();
                    result.list.add(0, mOrganizationVo);
                    teamAdapter.setDatas(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Fetches one page of teams for the given area and organization through queryOrgVOForOrgQo.
     */
    private class OrganTeamTAsk extends AsyncTask<String, Void, ResultModel<OrganTeamVo>> {
        String areaId;
        String orgid;

        public OrganTeamTAsk(String areaId, String orgid) {
            this.areaId = areaId;
            this.orgid = orgid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OrganTeamVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("areaId", areaId);
            map.put("orgId", orgid);
            // pageNo and pageSize come from the base activity, and pageNo is read at the moment
            // the request is built.
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            list.add(map);
            return HttpApi2.parserData(OrganTeamVo.class, "*.jsonRequest",
                    " pcn.teamService", "queryOrgVOForOrgQo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OrganTeamVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                refreshComplete();
                if (result != null && result.data != null && result.data.teams != null && result.data.teams.size() > 0) {
                    restoreView();
                    // A full page means more may exist: with a pageSize of 10, 10 teams set state
                    // 1 and 7 teams set state 3.
                    loadView.setState(result.data.teams.size() >= pageSize ? 1 : 3);
                    // Page 1 replaces the list; later pages append to it.
                    if (isFirstPage()) {
                        mMyOrganTeamAdapter.setDatas(result.data.teams);
                    } else {
                        mMyOrganTeamAdapter.addDatas(result.data.teams);
                    }
                    // The wrapper is notified rather than the inner adapter, so the footer is
                    // redrawn along with the teams.
                    mLoadMoreWrapper.notifyDataSetChanged();
                } else {
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page only ends paging.
                    if (isFirstPage()) {
                        mMyOrganTeamAdapter.clear();
                        showEmptyView(createView());
                    } else {
                        loadView.setState(3);
                    }
                }
            } else {
                // On failure the error view is shown and the footer goes to state 2, whose
                // listener retries the same page.
                refreshComplete();
                showErrorView();
                loadView.setState(2);
            }
        }
    }

    /**
     * Draws one district row; the chosen one gets the marker view, bold text, a highlight color
     * and a white background.
     */
    static class AddressLTeamAdapter extends CommonAdapter<BaseRegionVo> {
        public AddressLTeamAdapter() {
            super(R.layout.item_address_left);
        }

        @Override
        protected void convert(ViewHolder holder, BaseRegionVo mBaseRegionVo, int position) {
            TextView tv_district = (TextView) holder.getView(R.id.tv_district);
            View view = holder.getView(R.id.view);
            RelativeLayout mainView = (RelativeLayout) holder.getView(R.id.mainView);
            tv_district.setText(mBaseRegionVo.district);
            view.setVisibility(mBaseRegionVo.isChoice ? View.VISIBLE : View.INVISIBLE);
            if (mBaseRegionVo.isChoice) {
                tv_district.getPaint().setFakeBoldText(true);
                tv_district.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_district.getPaint().setFakeBoldText(false);
                tv_district.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
            mainView.setBackgroundResource(mBaseRegionVo.isChoice ? R.drawable.white_corners_8dp : R.drawable.gray_corners_8);
        }
    }

    /**
     * Draws one street row; the chosen street is shown bold and in the highlight color.
     */
    static class AddressRTeamAdapter extends CommonAdapter<StreetVo> {
        public AddressRTeamAdapter() {
            super(R.layout.item_street);
        }

        @Override
        protected void convert(ViewHolder holder, StreetVo mStreetVo, int position) {
            TextView tv_street = (TextView) holder.getView(R.id.tv_street);
            tv_street.setText(mStreetVo.text);
            if (mStreetVo.isChoice) {
                tv_street.getPaint().setFakeBoldText(true);
                tv_street.setTextColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg));
            } else {
                tv_street.getPaint().setFakeBoldText(false);
                tv_street.setTextColor(AppContext.getContext().getResources().getColor(R.color.black_text_3));
            }
        }
    }

    /**
     * Draws one organization row by name, showing StringUtil.notNull of the name.
     */
    static class OrganTeamAdapter extends CommonAdapter<OrganizationVo> {

        public OrganTeamAdapter() {
            super(R.layout.item_team_right);
        }

        @Override
        protected void convert(ViewHolder holder, OrganizationVo mOrganizationVo, int position) {
            TextView tv_teamName = (TextView) holder.getView(R.id.tv_teamName);
            tv_teamName.setText(StringUtil.notNull(mOrganizationVo.getOrgName()));
        }
    }


}
