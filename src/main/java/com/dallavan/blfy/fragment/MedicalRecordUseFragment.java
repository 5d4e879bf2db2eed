/*
 * Loads the copy-use options from a dictionary request, shows them as a toggleable list, and
 * passes the chosen ones to the host activity on next. Loading, error-with-retry and restored
 * states all go through mLoadViewHelper. On success, the list is refilled, options saved on an
 * application being edited are preselected, and the next button is recoloured.
 * mSelectedBlytItemList holds those objects from mBlytItemList whose isSelected flag is set, and
 * each toggle keeps the two in step.
 */
package com.dallavan.blfy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.model.BlytVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：用途选择
 */
public class MedicalRecordUseFragment extends BlfyBaseFragment {

    private TextView mNextTv;
    private NetworkTask mNetworkTask;
    /**
     * Backing list shared with the adapter. It is refilled in place so the adapter keeps seeing
     * the same list.
     */
    private List<BlytItemVo> mBlytItemList = new ArrayList<>();
    private CommonAdapter<BlytItemVo> mAdapter;
    /**
     * Selected items in the order they were chosen, handed to the activity as they stand.
     */
    List<BlytItemVo> mSelectedBlytItemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_medical_record_use;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        // initView must run first because initData uses mLoadViewHelper, which initAdapter
        // creates.
        initData();
    }

    private void initView() {
        mNextTv = mMainView.findViewById(R.id.next_tv);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<BlytItemVo>(mContext, R.layout.blfy_item_medical_record_use, mBlytItemList) {
            @Override
            protected void convert(ViewHolder holder, BlytItemVo blytItemVo, int position) {
                holder.setText(R.id.title_tv, blytItemVo.TITLE);
                holder.setText(R.id.content_tv, blytItemVo.MEMO);
                holder.setImageResource(R.id.select_iv, blytItemVo.isSelected ? R.drawable.blfy_icon_selected : R.drawable.blfy_icon_unselected);
                holder.getView(R.id.select_iv).setOnClickListener(v -> {
                    // Flips the flag, redraws, then adds or removes that same object so the
                    // selection list matches the flags.
                    blytItemVo.isSelected = !blytItemVo.isSelected;
                    notifyDataSetChanged();
                    if (blytItemVo.isSelected) {
                        mSelectedBlytItemList.add(blytItemVo);
                    } else {
                        mSelectedBlytItemList.remove(blytItemVo);
                    }
                    refreshNextBtn();
                });
            }
        };
        RecyclerView recyclerView = mMainView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        mLoadViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.root_layout), R.color.blfy_main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mNextTv, v -> {
            // An empty selection blocks the step with a toast, since the button colour alone does
            // not stop the tap.
            if (mSelectedBlytItemList.size() == 0) {
                ToastUtil.showShort("请选择病历用途");
                return;
            }
            mActivity.next(4);
            mActivity.setBlytItemList(mSelectedBlytItemList);
        });
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // Endpoint and headers depend on isJkcsProject. Both variants ask for the dictionary
        // copyUseCode, whose body is parsed as a BlytVo holding the options in child.
        mNetworkTask
                .setUrl(isJkcsProject() ? "*.jsonRequest" : "api/util/getDictionaryListByDictionaryId");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.sysDictionary")
                    .addHeader("X-Service-Method", "getDictionaryListByDictionaryId");
        }
        mNetworkTask.addParameter("dictionaryId", "copyUseCode")
                .onSuccess((msg, data, extra) -> {
                    BlytVo blytVo = JSON.parseObject(data, BlytVo.class);
                    queryBlytSuccess(blytVo);
                })
                .onFail((code, msg) -> mLoadViewHelper.showError(v -> initData()))
                .post(this);
    }

    private void queryBlytSuccess(BlytVo blytVo) {
        // A null object and an empty child list are handled the same way: a toast, then an error
        // view whose retry reruns initData.
        if (blytVo == null) {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v -> initData());
            return;
        }

        List<BlytItemVo> list = blytVo.child;
        if (list == null || list.size() == 0) {
            ToastUtil.showShort("未查询到病例用途选项");
            mLoadViewHelper.showError(v -> initData());
            return;
        }

        mBlytItemList.clear();
        mBlytItemList.addAll(list);
        // Preselection runs after the list is filled, because it matches against mBlytItemList,
        // and before the redraw so the icons show it.
        setData();
        refreshNextBtn();
        mAdapter.notifyDataSetChanged();
        mLoadViewHelper.restore();
    }

    /**
     * 修改复印申请信息时使用，初始化信息
     */
    private void setData() {
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        if (detailVo == null) {
            return;
        }

        List<BlfyParamUseVo> copyUseList = detailVo.copyUseList;
        if (copyUseList == null || copyUseList.size() == 0) {
            return;
        }

        for (BlfyParamUseVo use : copyUseList) {
            for (BlytItemVo vo : mBlytItemList) {
                // Each saved use code selects only the first item whose IDX equals it. Codes with
                // no match are skipped.
                if (use.copyUseCode.equals(vo.IDX)) {
                    vo.isSelected = true;
                    mSelectedBlytItemList.add(vo);
                    break;
                }
            }
        }
    }

    /**
     * 刷新下一步按钮状态
     */
    final void refreshNextBtn() {
        mNextTv.setBackgroundColor(
                ContextCompat.getColor(
                        mContext,
                        isNextBtnClick() ? R.color.blfy_main : R.color.text_hint
                )
        );
    }

    private boolean isNextBtnClick() {
        // The enabled look depends only on having at least one selection.
        return mSelectedBlytItemList.size() != 0;
    }

}
