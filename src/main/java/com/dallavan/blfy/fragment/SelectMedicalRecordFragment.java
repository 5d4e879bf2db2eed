/*
 * Loads the hospital's bill rule, lists its copyable contents as toggles, and keeps a copy count
 * between 1 and the rule's maximum. When an earlier application is being edited, its saved
 * choices, count and remark are laid over the loaded list before the list is drawn. The next
 * button checks that at least one content is chosen, moves the host to the next step, and hands
 * over the rule, the chosen contents, the count and the remark.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Third step: the parts of the record to copy and how many copies (from the hospital's bill
 * rule), with a remark; hands them and the rule to the host.
 */
public class SelectMedicalRecordFragment extends BlfyBaseFragment {

    /**
     * Holds the rule's own item objects, and their isSelected flags are the selection state.
     */
    private final List<BlfyPrintContentItemVo> mContentList = new ArrayList<>();
    private CommonAdapter<BlfyPrintContentItemVo> mAdapter;
    private NetworkTask mNetworkTask;
    private BlfyBillRuleVo mBillRuleVo;
    /**
     * Starts at 1 and changes through changeNum or the restored application's count.
     */
    private int mPrintNum = 1;
    private TextView mNumTv;
    private TextView mFeeTv;
    private EditText mRemarkEdt;
    private TextView mNextTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_select_medical_record;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNumTv = mMainView.findViewById(R.id.num_tv);
        mFeeTv = mMainView.findViewById(R.id.fee_tv);
        mRemarkEdt = mMainView.findViewById(R.id.remark_edt);
        mNextTv = mMainView.findViewById(R.id.next_tv);
        mAdapter = new CommonAdapter<BlfyPrintContentItemVo>(mContext, R.layout.blfy_item_print_content, mContentList) {
            @Override
            protected void convert(ViewHolder holder, BlfyPrintContentItemVo vo, int position) {
                holder.setText(R.id.title_tv, vo.contentName);
                holder.setImageResource(R.id.select_iv, vo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                holder.getConvertView().setOnClickListener(v -> {
                    // Flips the flag on the shared item, then redraws the list and the next
                    // button's colour.
                    vo.isSelected = !vo.isSelected;
                    notifyDataSetChanged();
                    refreshNextBtn();
                });
            }
        };
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        // The loading and error views cover the whole fragment, not just the list.
        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.root_layout), R.color.blfy_main);
        setClick();
        // Taps that come before the rule arrives see no upper limit and leave the fee text
        // unchanged.
        initData();
    }

    private void setClick() {
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.minus_tv), v -> changeNum(mPrintNum - 1));
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.plus_tv), v -> changeNum(mPrintNum + 1));
        RxUtil.setOnClickListener(mNextTv, v -> {
            List<BlfyPrintContentItemVo> selected = getSelectedList();
            // The button's grey colour is only a hint; this check is what stops an empty selection
            // from going forward.
            if (selected.size() == 0) {
                ToastUtil.showShort("请选择复印内容");
                return;
            }
            mActivity.next(3);
            mActivity.setBillRuleVo(mBillRuleVo);
            mActivity.setPrintContentList(selected);
            mActivity.setPrintNum(mPrintNum);
            mActivity.setRemarkInfo(mRemarkEdt.getText().toString());
        });
    }

    private void changeNum(int num) {
        // No rule, or a maximum of 0 or less, means no upper limit. With maxPrintNum 5, pressing
        // plus at 5 tries 6, shows 最多复印5份 and keeps the count at 5.
        int max = mBillRuleVo == null || mBillRuleVo.maxPrintNum <= 0 ? Integer.MAX_VALUE : mBillRuleVo.maxPrintNum;
        if (num < 1) {
            ToastUtil.showShort("至少复印1份");
            return;
        }
        if (num > max) {
            ToastUtil.showShort("最多复印" + max + "份");
            return;
        }
        mPrintNum = num;
        mNumTv.setText(String.valueOf(mPrintNum));
        if (mBillRuleVo != null) {
            // The fee line shows the per-copy and delivery prices, not a total, so it reads the
            // same for any count; it is skipped until a rule is loaded.
            mFeeTv.setText(String.format("复印费：¥%.2f/份，快递费：¥%.2f", mBillRuleVo.copyPrice, mBillRuleVo.distributionFee));
        }
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/getBillRule");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "getCopyBillRule");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .onSuccess((msg, data, extra) -> {
                    BlfyBillRuleVo ruleVo = JSON.parseObject(data, BlfyBillRuleVo.class);
                    // A rule without contents is treated like a failed request and offers a retry.
                    if (ruleVo == null || ruleVo.printContentList == null || ruleVo.printContentList.size() == 0) {
                        ToastUtil.showShort("未查询到复印内容");
                        mLoadViewHelper.showError(v -> initData());
                        return;
                    }
                    mBillRuleVo = ruleVo;
                    mContentList.clear();
                    mContentList.addAll(ruleVo.printContentList);
                    // setData has to run after the list is filled, since it marks items in it, and
                    // before the redraw so that the marks show.
                    setData();
                    mAdapter.notifyDataSetChanged();
                    // Runs the restored or current count through the same bounds check the buttons
                    // use and draws the fee text.
                    changeNum(mPrintNum);
                    refreshNextBtn();
                    mLoadViewHelper.restore();
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    /**
     * 修改复印申请信息时使用，初始化信息
     */
    private void setData() {
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        if (detailVo == null) {
            return;
        }
        // A saved count of 0 or less keeps the current count.
        if (detailVo.copyNumber > 0) {
            mPrintNum = detailVo.copyNumber;
        }
        mRemarkEdt.setText(detailVo.remark);
        if (detailVo.copyContentList == null) {
            return;
        }
        for (BlfyPrintContentItemVo chosen : detailVo.copyContentList) {
            for (BlfyPrintContentItemVo vo : mContentList) {
                // Items match by contentCode, so a loaded item with a null code is never marked,
                // and a code in the old application that the rule no longer lists is dropped
                // without notice.
                if (vo.contentCode != null && vo.contentCode.equals(chosen.contentCode)) {
                    vo.isSelected = true;
                }
            }
        }
    }

    private List<BlfyPrintContentItemVo> getSelectedList() {
        // Built fresh on each call, so later taps do not change which items are in a list already
        // handed to the host.
        List<BlfyPrintContentItemVo> selected = new ArrayList<>();
        for (BlfyPrintContentItemVo vo : mContentList) {
            if (vo.isSelected) {
                selected.add(vo);
            }
        }
        return selected;
    }

    private void refreshNextBtn() {
        // Only the colour changes; the button stays clickable.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext,
                getSelectedList().size() != 0 ? R.color.blfy_main : R.color.text_hint));
    }
}
