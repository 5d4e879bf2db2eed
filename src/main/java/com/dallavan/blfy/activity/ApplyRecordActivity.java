/*
 * Lists the user's copy applications for the configured hospital and lets unpaid ones be paid or
 * changed. The list is fetched on every resume, so coming back from paying or editing shows the
 * new state. Each reply replaces the whole list and toggles the empty label. Each row opens either
 * the payment screen or the application flow with its own record.
 */
package com.dallavan.blfy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请: the user's applications at the chosen hospital, newest first, with their uses,
 * photos, copies and fee; an unpaid one can be paid or changed.
 */
public class ApplyRecordActivity extends BlfyBaseActivity {

    /**
     * Indexed by the record's status: 0 unpaid, 1 paid, 2 cancelled.
     */
    private static final String[] STATUS = {"待支付", "已支付", "已取消"};
    private final List<BlfyApplyRecordDetailVo> mList = new ArrayList<>();
    private CommonAdapter<BlfyApplyRecordDetailVo> mAdapter;
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_record);
        initToolbar("我的申请");
        mAdapter = new CommonAdapter<BlfyApplyRecordDetailVo>(mContext, R.layout.blfy_item_apply_record, mList) {
            @Override
            protected void convert(ViewHolder holder, BlfyApplyRecordDetailVo vo, int position) {
                holder.setText(R.id.name_tv, vo.patientName);
                // A status outside 0 to 2 shows a blank label instead of throwing.
                holder.setText(R.id.status_tv, vo.status >= 0 && vo.status < STATUS.length ? STATUS[vo.status] : "");
                holder.setText(R.id.in_hosp_num_tv, "住院号：" + vo.hospitalizationNumber);
                StringBuilder uses = new StringBuilder();
                // A missing use list counts as empty, so the row shows just the label.
                for (BlfyParamUseVo use : vo.copyUseList == null ? new ArrayList<BlfyParamUseVo>() : vo.copyUseList) {
                    // The separator goes in front of every name but the first: uses A and B give
                    // "A、B".
                    uses.append(uses.length() == 0 ? "" : "、").append(use.copyUseName);
                }
                holder.setText(R.id.use_tv, "用途：" + uses);
                holder.setText(R.id.pic_tv, "证件照片：" + (vo.copyApplyPictureInfoList == null ? 0 : vo.copyApplyPictureInfoList.size()) + "张");
                // For 2 copies and a fee of 30.5 this reads "2份  ¥30.50".
                holder.setText(R.id.fee_tv, String.format("%d份  ¥%.2f", vo.copyNumber, vo.totalFee));
                boolean unpaid = vo.status == 0;
                // Visibility is set both ways because recycled rows keep the previous row's state.
                holder.getView(R.id.pay_tv).setVisibility(unpaid ? View.VISIBLE : View.GONE);
                holder.getView(R.id.modify_tv).setVisibility(unpaid ? View.VISIBLE : View.GONE);
                RxUtil.setOnClickListener(holder.getView(R.id.pay_tv), v -> {
                    // Stamps the local time on the record before it is sent under key1;
                    // SubmitFragment stamps its own record the same way before sending it under
                    // key2.
                    vo.localCurrentTime = System.currentTimeMillis();
                    startActivity(new Intent(mContext, BlfyConfirmPayActivity.class).putExtra("key1", vo));
                });
                RxUtil.setOnClickListener(holder.getView(R.id.modify_tv), v -> {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key1", vo);
                    // The record goes under key1, with a true flag under key2.
                    bundle.putBoolean("key2", true);
                    ActivityUtil.startActivity(mContext, ApplyPrintActivity.class, bundle);
                });
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mLoadViewHelper = new LoadViewHelper(recyclerView, R.color.blfy_main);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list after the pay or edit screens
        // close.
        initData();
    }

    /**
     * Also serves as the error view's retry action, so a failed load can be repeated from the
     * screen.
     */
    private void initData() {
        mLoadViewHelper.showLoading();
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/listCopyApply");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "listCopyApplyRecord");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .onSuccess((msg, data, extra) -> {
                    // A null parse result leaves the list empty, which then shows the empty label.
                    List<BlfyApplyRecordDetailVo> list = JSON.parseArray(data, BlfyApplyRecordDetailVo.class);
                    mList.clear();
                    if (list != null) {
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    findViewById(R.id.empty_tv).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    mLoadViewHelper.restore();
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }
}
