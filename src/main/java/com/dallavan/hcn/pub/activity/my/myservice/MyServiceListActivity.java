/*
 * Shows the service records of the signed-in user's signed family members. On create, a background
 * task fetches the user's family list. sortFamily keeps only signed members, puts the user's own
 * entry first, preselects it and starts a second task that queries that member's packages and
 * services. Tapping another member in the horizontal list cancels the running package query and
 * starts a new one. setServicePackageView then rebuilds the current and history sections, one
 * clickable row per item. Both tasks share the loading dialog and the LoadViewHelper placeholder,
 * and onDestroy cancels both.
 */
package com.dallavan.hcn.pub.activity.my.myservice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.servicerecord.ServiceListBeanVo;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class MyServiceListActivity extends XBaseActivity {
    /**
     * Wraps ll_main so the content can be swapped for an empty or error placeholder; restore()
     * brings the content back.
     */
    private LoadViewHelper viewHelper;
    private RecyclerView familyRecyclerView;
    /**
     * Rows for current packs and current services; cleared and refilled on every successful
     * package result.
     */
    private LinearLineWrapLayout laySignItem;
    /**
     * History counterpart of laySignItem, cleared and refilled the same way.
     */
    private LinearLineWrapLayout layHisSignItem;
    /**
     * Section containers that setServicePackageView hides when both of their lists are empty.
     */
    private LinearLayout hisLay, currentLay;
    private LoginUserVo loginUserVo;
    private LinearLayout ll_main;
    private MyServiceFamilyAdapter adapter;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private MyServiceListActivity.GetFamilyInfoTask getFamilyInfoTask;


    /**
     * Holds the latest package query only, because each new query overwrites this field.
     */
    private GetPackageInfoTask mGetPackageInfoTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_list);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Copied from the application-wide login before the family task starts, since
        // doInBackground reads loginUserVo.userId.
        loginUserVo = AppApplication.loginUserVo;
        // Must run before the task starts, because the result path uses the adapter and viewHelper
        // created here.
        findView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Either task may still be in flight when the screen closes, so both are handed to
        // cancelTask before the loading dialog is closed.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(mGetPackageInfoTask);
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务记录");
        // The back action simply finishes this activity.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        familyRecyclerView = findViewById(R.id.familyRecyclerView);
        laySignItem = findViewById(R.id.laySignItem);
        layHisSignItem = findViewById(R.id.layHisSignItem);
        hisLay = findViewById(R.id.hisLay);
        currentLay = findViewById(R.id.currentLay);
        ll_main = findViewById(R.id.ll_main);
        // Built only after ll_main is found, because the helper needs the view it wraps.
        viewHelper = new LoadViewHelper(ll_main);
        initRecyclerView();
    }


    private void initRecyclerView() {

        adapter = new MyServiceFamilyAdapter();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<FamilymenberVo>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<FamilymenberVo> datas, int position) {
                // Clears isCheck on every member and then sets it on the tapped one, so exactly
                // one member is highlighted. notifyDataSetChanged redraws all rows to match.
                FamilymenberVo item = datas.get(position);
                for (FamilymenberVo vo : datas) {
                    vo.isCheck = false;
                }
                item.isCheck = true;
                adapter.notifyDataSetChanged();
                //查询服务包
                AsyncTaskUtil.cancelTask(mGetPackageInfoTask);
                mGetPackageInfoTask = new GetPackageInfoTask();
                // Each tap starts a new query and cancels the earlier one. The field keeps only the
                // most recent task.
                mGetPackageInfoTask.execute(item.getMpiId());
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<FamilymenberVo> datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, FamilymenberVo o, int position, int tPos) {

            }

        });

        // Lays the family list out horizontally, with white dividers sized by the given
        // dimensions.
        RecyclerViewUtil.initLinearH(baseContext, familyRecyclerView, R.color.white, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp0);
        familyRecyclerView.setAdapter(adapter);


    }


    /**
     * Builds the display order from the fetched list. Unsigned members are dropped and the user's
     * own entry is inserted at the front. Example: [A unsigned, B signed, C signed self, D signed]
     * gives B, then C at index 0 ([C, B]), then D, so the result is [C, B, D]. If several entries
     * were marked as self, the last one seen would end up first.
     */
    public void sortFamily(ArrayList<FamilymenberVo> list) {
        ArrayList<FamilymenberVo> temp = new ArrayList<>();
        for (FamilymenberVo item : list) {
            if(item.isSigned()){
                if (item.isMySelf()) {
                    temp.add(0,item);
                }else{
                    temp.add(item);
                }
            }
        }
        //没数据就打开占位，有数据就使用默认
        if (temp.size() == 0 || temp.isEmpty()) {
            // With no signed members, the placeholder is shown and no package query starts.
            viewHelper.showEmpty();
        } else {
            // Preselecting index 0 keeps the highlighted member in step with the member whose
            // packages are queried next.
            temp.get(0).isCheck = true;
            adapter.setDatas(temp);


            //查询服务包
            if (temp!=null&& temp.size() > 0) {
                // Starts the first package query, for the preselected member's mpiId.
                mGetPackageInfoTask = new GetPackageInfoTask();
                mGetPackageInfoTask.execute(temp.get(0).getMpiId());
            }
        }


    }

    /**
     * Fetches the family list in the background and hands it to sortFamily on the UI thread.
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... voids) {
            // The request takes a positional list: the fixed "hcn.hlbe" value first, then the
            // logged-in user's id.
            List<Object> params = new ArrayList<>();
            params.add("hcn.hlbe");
            params.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest",
                    "fds.residentSignService", "queryFamily", params);
        }


        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue == 1 with a non-null list counts as success. An empty success list gets a
            // toast, and every other case gets a failure toast. In both of those cases the list
            // and placeholder are left untouched.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    sortFamily(result.list);
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Queries the packs and services of one family member. The mpiId is passed as the only execute
     * argument.
     */
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ServiceListBeanVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ServiceListBeanVo> doInBackground(String... param) {
            List<Object> params = new ArrayList<>();
            // Only param[0] is read, so callers pass exactly one mpiId.
            params.add(param[0]);
            return HttpApi2.parserData(ServiceListBeanVo.class, "*.jsonRequest",
                    "pcn.pcnSignPackService", "queryPackAndService", params);
        }


        @Override
        protected void onPostExecute(ResultModel<ServiceListBeanVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // On failure the content is replaced by the error placeholder with the server's
            // message, and a toast is shown.
            if (result.statue == 1 && result.data != null) {
                setServicePackageView(result.data);
            } else {
                viewHelper.showError(result.message);
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Rebuilds both sections from one package result. Each of the four lists is treated as empty
     * when it is null or has size 0.
     */
    private void setServicePackageView(ServiceListBeanVo data) {
        // When all four lists are empty, the empty placeholder is shown and the method returns
        // before any rows are rebuilt.
        if ((data.currentPacks == null || data.currentPacks.size() == 0) && (data.currentServices == null || data.currentServices.size() == 0) && (data.historyPacks == null || data.historyPacks.size() == 0) && (data.historyServices == null || data.historyServices.size() == 0)) {
            viewHelper.showEmpty();
            return;
        }
        // Brings the content back in case an earlier result had switched to the empty or error
        // placeholder.
        viewHelper.restore();
        // A section is hidden only when both of its lists are empty. The loops below set it
        // visible again when a list has items, so a section hidden for one member reappears for
        // the next.
        if ((data.currentPacks == null || data.currentPacks.size() == 0) && (data.currentServices == null || data.currentServices.size() == 0)) {
            currentLay.setVisibility(View.GONE);
        }
        if ((data.historyPacks == null || data.historyPacks.size() == 0) && (data.historyServices == null || data.historyServices.size() == 0)) {
            hisLay.setVisibility(View.GONE);
        }
        // Cleared first so that switching members replaces the rows instead of appending to them.
        laySignItem.removeAllViews();
        if (data.currentPacks != null && data.currentPacks.size() > 0) {
            currentLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.currentPacks.size(); i++) {
                final ServicePackageBean item = data.currentPacks.get(i);
                // All four row kinds inflate the same item_sign_detail layout. They differ only in
                // badge colours, badge label, name truncation and which detail screen they open.
                View currentPacksView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status;
                TextView tv_service_name;
                TextView tv_service_date;
                tv_status = currentPacksView.findViewById(R.id.tv_status);
                tv_service_name = currentPacksView.findViewById(R.id.tv_service_name);
                tv_service_date = currentPacksView.findViewById(R.id.tv_service_date);
                // Pill-shaped badge with a 20dp corner radius and a 1dp stroke drawn in the same
                // colour as the fill.
                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#f2fbf6"))
                        .setStrokeColor(Color.parseColor("#f2fbf6"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                tv_status.setBackground(drawable);
                tv_status.setTextColor(getResources().getColor(R.color.newGreen));
                tv_status.setText("服务包");

                // Current pack names are shown in full, while the other three row kinds pass the
                // name through StringUtil.getTextLimit.
                tv_service_name.setText(item.serviceName);
                // Both dates are reformatted from the "yyyy-MM-dd HH:mm:ss" pattern to
                // "yyyy-MM-dd" and joined with "-".
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                // item is final so the listener can capture it. Passing it via putExtra requires
                // ServicePackageBean to be Serializable or Parcelable.
                currentPacksView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(baseContext, MyPackageDtailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                laySignItem.addView(currentPacksView);
            }
        }


        // Current services go into the same laySignItem after the packs, so packs are listed
        // first.
        if (data.currentServices != null && data.currentServices.size() > 0) {
            currentLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.currentServices.size(); i++) {
                final ServicePackageBean item = data.currentServices.get(i);
                View currentServicesView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status;
                TextView tv_service_name;
                TextView tv_service_date;
                tv_status = currentServicesView.findViewById(R.id.tv_status);
                tv_service_name = currentServicesView.findViewById(R.id.tv_service_name);
                tv_service_date = currentServicesView.findViewById(R.id.tv_service_date);


                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#fff6f0"))
                        .setStrokeColor(Color.parseColor("#fff6f0"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                tv_status.setBackground(drawable);
                tv_status.setTextColor(getResources().getColor(R.color.orangeTextcolor));
                tv_status.setText("服务项");

                // The name is limited with 7 as the argument.
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 7));
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                currentServicesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Service rows open MyServiceDetailActivity, while pack rows open
                        // MyPackageDtailActivity.
                        Intent intent = new Intent(baseContext, MyServiceDetailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                laySignItem.addView(currentServicesView);


            }
        }

        //历史服务
        layHisSignItem.removeAllViews();
        // History packs use the same badge style as current packs, but go into layHisSignItem.
        if (data.historyPacks != null && data.historyPacks.size() > 0) {
            hisLay.setVisibility(View.VISIBLE);

            for (int i = 0; i < data.historyPacks.size(); i++) {
                final ServicePackageBean item = data.historyPacks.get(i);
                View hisPacksView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status;
                TextView tv_service_name;
                TextView tv_service_date;
                tv_status = hisPacksView.findViewById(R.id.tv_status);
                tv_service_name = hisPacksView.findViewById(R.id.tv_service_name);
                tv_service_date = hisPacksView.findViewById(R.id.tv_service_date);


                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#f2fbf6"))
                        .setStrokeColor(Color.parseColor("#f2fbf6"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                tv_status.setBackground(drawable);
                tv_status.setTextColor(getResources().getColor(R.color.newGreen));
                tv_status.setText("服务包");

                // Unlike current packs, history pack names go through getTextLimit with 7.
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 7));
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                hisPacksView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(baseContext, MyPackageDtailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                layHisSignItem.addView(hisPacksView);
            }
        }


        // History services are added after history packs, in the same container.
        if (data.historyServices != null && data.historyServices.size() > 0) {
            hisLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.historyServices.size(); i++) {
                final ServicePackageBean item = data.historyServices.get(i);
                View hisServicesView = View.inflate(baseContext, R.layout.item_sign_detail, null);
                TextView tv_status;
                TextView tv_service_name;
                TextView tv_service_date;
                tv_status = hisServicesView.findViewById(R.id.tv_status);
                tv_service_name = hisServicesView.findViewById(R.id.tv_service_name);
                tv_service_date = hisServicesView.findViewById(R.id.tv_service_date);


                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#fff6f0"))
                        .setStrokeColor(Color.parseColor("#fff6f0"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                tv_status.setBackground(drawable);
                tv_status.setTextColor(getResources().getColor(R.color.orangeTextcolor));
                tv_status.setText("服务项");

                // History service names use a limit argument of 6.
                tv_service_name.setText(StringUtil.getTextLimit(item.serviceName, 6));
                tv_service_date.setText(DateUtil.formatDateStr(item.beginDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "-" + DateUtil.formatDateStr(item.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                hisServicesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the same detail screen as current service rows, with the item
                        // under the "item" key.
                        Intent intent = new Intent(baseContext, MyServiceDetailActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                });
                layHisSignItem.addView(hisServicesView);
            }
        }


    }


}
