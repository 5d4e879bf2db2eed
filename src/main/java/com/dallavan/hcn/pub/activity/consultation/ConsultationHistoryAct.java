/*
 * Shows a paged, pull-to-refresh list of consultation records for one doctor and one patient, both
 * read from the launching Intent's extras in handlerIntent. Pulling down or up sends the same
 * qryTargetData request, built from the inherited page counters and those two ids. Tapping a row
 * opens ConsultationInfoAct with that row's record. A broadcast receiver, registered in initUI and
 * removed in onDestroy, lets other screens put the list back into its refreshing state by sending
 * the refresh action.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.ylibs.core.recycler.BaseAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;
import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.base.MyBaseRecycleActivity;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 会诊历史列表
 */

public class ConsultationHistoryAct extends MyBaseRecycleActivity<ConsultationBean> {

    /**
     * Supplies targetId through getMpiId(). If the "family" extra is absent it stays null, and
     * every refresh stops at the toast.
     */
    FamilymenberVo family;//病人信息

    /**
     * Supplies participantId through getDoctorId(). A null value blocks both refresh paths in the
     * same way.
     */
    QuerySignInfoVo.DocInfoBean docInfoBean;//医生信息

    // 刷新
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Reacts only to the refresh action. It switches the list into its refreshing state rather
        // than building a request itself.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收刷新广播，刷新列表
            if (intent.getAction().equals("com.dallavan.hcn.pub.activity.consultation.refresh")) {
                mRecyclerView.setRefreshing(true);
            }
        }
    };

    @Override
    protected void initUI() {
        addActionBar("历史咨询");
        // BOTH enables pull-down and pull-up, so onPullDownToRefresh and onPullUpToRefresh can
        // both fire.
        getRecyclerView().setMode(PullToRefreshBase.Mode.BOTH);
        setAutoLoadMore();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.activity.consultation.refresh");
        // This registration must stay paired with the unregister call in onDestroy. Unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void handlerIntent() {
        // Both extras are read as Serializable and cast. A missing key gives null here rather than
        // an error.
        family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
        docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");//医生信息
    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter<ConsultationBean> initAdapter() {
        return new ConsultationAdapter(this);
    }

    @Override
    public void onListItemPartClick(View v, Object item, int index) {
        // item is the tapped row's ConsultationBean. It is passed under the key "consultionbean",
        // which the detail screen must read with that exact spelling.
        ConsultationBean bean = (ConsultationBean) item;
        Bundle b = new Bundle();
        b.putSerializable("consultionbean", bean);
        IntentHelper.openClass(this, ConsultationInfoAct.class, b);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Unless both the doctor and the patient are known, no request is built. The user only
        // sees a toast and the list gets no new data.
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        List<Object> param = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        // The paging values come from the base class. The single map is wrapped in a one-element
        // list, which is passed as the call's parameter list.
        item.put("pageNo", mPage);
        item.put("pageSize", mPageCount);
        item.put("participantId", docInfoBean.getDoctorId());
        item.put("targetId", family.getMpiId());
        item.put("targetType", "041");
        param.add(item);
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", param, HTTP2, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (docInfoBean == null || family == null) {
            showToast("获取信息失败");
            return;
        }
        List<Object> param = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("pageNo", mPage);
        item.put("pageSize", mPageCount);
        item.put("participantId", docInfoBean.getDoctorId());
        item.put("targetId", family.getMpiId());
        item.put("targetType", "041");
        param.add(item);
        // This is the same request as the pull-down one. The only difference is the final flag:
        // true here, false there.
        getData(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", param, HTTP2, true);
    }
}
