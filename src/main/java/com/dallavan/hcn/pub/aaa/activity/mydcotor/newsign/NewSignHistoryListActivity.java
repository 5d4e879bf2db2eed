/*
 * Lists the logged-in resident's family-doctor sign records in a pull-to-refresh RecyclerView and
 * opens a detail screen for a tapped record. Every load goes through a fresh GetSignHistoryTask.
 * That task calls the querySignRecord service in the background with the user's mpiId, then either
 * fills NewSignHistoryRvAdapter or shows the empty view. Loads start from onCreate,
 * pull-to-refresh, two broadcast actions, an EventBus MedicineRemindEvent and a RESULT_OK return
 * from the detail screen. The broadcast receiver and EventBus subscription set up in onCreate are
 * released in onDestroy, and the "flag" extra decides where the back button leads.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.medicineservice.MedicineRemindEvent;
import com.dallavan.hcn.pub.adapter.newsign.NewSignHistoryAdapter;
import com.dallavan.hcn.pub.adapter.newsign.NewSignHistoryRvAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家医签约显示的所有记录
 */
public class NewSignHistoryListActivity extends BaseRecyclerViewActivity {

    NewSignHistoryAdapter adapter;
    ArrayList<SignHistoryVo> data;
    GetSignHistoryTask getSignHistoryTask;
    private boolean flag;
    private RecyclerView recyclerview;
    private NewSignHistoryRvAdapter mNewSignHistoryRvAdapter;

    /**
     * Reloads the list when either the doctor-choice cancel action or the refresh action arrives;
     * a new task is built each time because an AsyncTask instance can be executed only once.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.sign.choosedoctor.cancel") || intent.getAction().equals("com.dallavan.mhealthp.sign.refresh")) {
                getSignHistoryTask = new GetSignHistoryTask();
                getSignHistoryTask.execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The filter holds the same two actions the receiver checks, so onReceive only ever sees
        // these; this registration is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");//签约选中家医返回事件
        filter.addAction("com.dallavan.mhealthp.sign.refresh");//刷新事件
        registerReceiver(broadcastReceiver, filter);
        // findView must run before the first load, because it creates mNewSignHistoryRvAdapter,
        // which onPostExecute writes into, and reads the flag used by the back action.
        findView();
        initPtrFrameLayout();
        setClick();
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();

        // The check avoids a second register call for the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setClick() {
        actionBar.setTitle("签约记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // flag is true when the screen was opened from the sign-result screen's history
                // button; then back also broadcasts the sign-history action and reopens the main
                // tab before finishing, while otherwise it only finishes.
                if (flag) {
                    Intent intent = new Intent(baseContext, MainTabActivity.class);
                    Intent mintent = new Intent("com.dallavan.hcn.pub.sign.his.action");
                    sendBroadcast(mintent);
                    startActivity(intent);
                }
                finish();

            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        // A missing extra defaults to false, so a plain launch gets the simple back behaviour.
        flag = getIntent().getBooleanExtra("flag", false);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mNewSignHistoryRvAdapter = new NewSignHistoryRvAdapter();

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);


        mNewSignHistoryRvAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // The listener receives a raw List, so the row is cast back to the type the
                // adapter was filled with.
                SignHistoryVo mDatas = (SignHistoryVo) datas.get(position);
                Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);

                // The record is split into a member part and a sign part, both wrapped in one
                // SignApplyVo, which is the single extra the detail screen receives under
                // "signApplyVo".
                FamilymenberVo familymenberVo = new FamilymenberVo();
                SignApplyVo sign = new SignApplyVo();

                // 成员
                familymenberVo.setApplyId(mDatas.getApplyId());
                familymenberVo.setIdType(mDatas.getIdType());
                familymenberVo.setMpiId(mDatas.getMpiId());
                familymenberVo.setStatus(mDatas.getStatus());
                familymenberVo.setStreet(mDatas.getStreet());
                familymenberVo.setIdOrNo(mDatas.getIdOrNo());
                familymenberVo.setAvatar(mDatas.getAvatar());
                familymenberVo.setPersonName(mDatas.getPersonName());
                familymenberVo.setCity(mDatas.getCity());
                familymenberVo.setAddress(mDatas.getAddress());
                familymenberVo.setProvince(mDatas.getProvince());
                familymenberVo.setDistrict(mDatas.getDistrict());
                familymenberVo.setIdType(mDatas.getIdType());
                // idCardType is set directly from the same id type passed to setIdType, so both
                // fields carry the same value.
                familymenberVo.idCardType = mDatas.getIdType();

                // signApply
                SignInfo signApply = new SignInfo();
                signApply.setSignCycle(mDatas.getSignCycle());
                signApply.setOrgName(mDatas.getOrgName());
                signApply.setTeamId(mDatas.getTeamId());
                // The sign part takes the apply id as a String built by concatenation, e.g. an id
                // of 42 becomes "42"; the member part keeps the value as getApplyId returns it.
                signApply.setApplyId("" + mDatas.getApplyId());
                signApply.setApplyDt(mDatas.getApplyDt());
                signApply.setOrgId(mDatas.getOrgId());
                signApply.setDoctorId(mDatas.getDoctorId());
                signApply.setDoctorName(mDatas.getDoctorName());
                sign.setFamilymenberVo(familymenberVo);
                sign.setSignApply(signApply);
                intent.putExtra("signApplyVo", sign);
                // Request code 1 is not checked on return; any RESULT_OK result triggers a reload.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int tPos) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(mNewSignHistoryRvAdapter);

    }

    @Override
    public void onRefresh() {
        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return mNewSignHistoryRvAdapter.isEmpty() || mNewSignHistoryRvAdapter == null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getSignHistoryTask = new GetSignHistoryTask();
            getSignHistoryTask.execute();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where AsyncTask.execute has to be
     * called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {

        getSignHistoryTask = new GetSignHistoryTask();
        getSignHistoryTask.execute();

    }

    /**
     * The result type wraps a status together with the list; the UI is touched only in
     * onPostExecute, which runs on the main thread.
     */
    private class GetSignHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<SignHistoryVo>> doInBackground(Void... params) {
            List<Object> listParams = new ArrayList<>();
            // The only argument sent is the mpiId from the static userInfoVo, so the list always
            // belongs to the logged-in user.
            listParams.add(AppApplication.userInfoVo.mpiId);
            // parserArray maps the response into SignHistoryVo objects, using the service name and
            // the querySignRecord method given here.
            return HttpApi2.parserArray(SignHistoryVo.class,
                    "*.jsonRequest",
                    "fds.residentSignService",
                    "querySignRecord",
                    listParams);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignHistoryVo>> result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped first, so it ends whatever the outcome.
            refreshComplete();
            // Success needs statue 1 and a non-null list; a non-empty list replaces the adapter
            // data, while an empty list, another statue or a null list shows the empty view.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {

                    mNewSignHistoryRvAdapter.setDatas(result.list);
                } else {
                    showEmptyView();
                }
            } else {
                refreshComplete();
                showEmptyView();
            }
        }

    }

    private class MyComparator implements Comparator<SignHistoryVo> {

        @Override
        public int compare(SignHistoryVo lhs, SignHistoryVo rhs) {
            Date dateLeft;
            Date dateRight;
            int result = 1;
            try {
                dateLeft = DateUtil.format.parse(lhs.getApplyDt());
                dateRight = DateUtil.format.parse(rhs.getApplyDt());
                if (dateLeft.getTime() > dateRight.getTime()) {
                    result = -1;
                } else {
                    result = 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        public boolean equals(Object o) {
            return false;
        }

    }
}
