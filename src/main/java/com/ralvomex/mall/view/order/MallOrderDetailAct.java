/*
 * Loads one order by the id given in "Key1", shows it through data binding, and routes both state
 * buttons to MallOrderWork. The button's own label chooses the action. The worker calls
 * OnPostResult once the server accepts, and the screen then marks its result as changed. It then
 * either closes, for a deletion, or loads the order again so the new state and buttons show.
 */
package com.ralvomex.mall.view.order;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.NetImageView;

import okhttp3.Call;

/**
 * An order's detail (action_mall_order_detail): the order whose id the long "Key1" extra names,
 * with its state, goods, receiver, delivery and times, and the state's two buttons, which act as
 * on the order list (MallOrderWork). A change sets RESULT_OK so the list that opened it reloads;
 * a deleted order closes the screen.
 */
public class MallOrderDetailAct extends MallBaseActivity implements View.OnClickListener, IWorkResult {
    private ActMallOrderDetailBinding mBinding;
    /**
     * Built with this activity, so the tasks show their dialogs and toasts on this screen.
     */
    private final IWork mIWork = new MallOrderWork(this);
    private OrderModel mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.act_mall_order_detail);
        mBinding.orderLeftBtn.setOnClickListener(this);
        mBinding.orderRightBtn.setOnClickListener(this);
        // Also called after each change, to show the server's new state.
        load();
    }

    private void load() {
        showProgressDialog("");
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                if (code != BaseOkHttp.OK || mResult.getResultData() == null) {
                    showToast(msg);
                    return;
                }
                mOrder = (OrderModel) mResult.getResultData();
                mBinding.setBean(mOrder);
                mBinding.executePendingBindings();
                ((NetImageView) $(R.id.order_img)).load(mOrder.getSingleShop().getGoodsImage());
            }
        }).HttpMallOrderDetail(getIntent().getLongExtra("Key1", 0));
    }

    @Override
    public void onClick(View v) {
        // Taps before the order has loaded are ignored; the label passed must match one of
        // MallOrderWork's labels, or nothing happens.
        if (mOrder != null) mIWork.Execute(415, this, mOrder, ((TextView) v).getText().toString());
    }

    @Override
    public void OnPostResult(int taskType, Object... args) {
        // Set before either branch, so the opening list reloads whatever changed.
        setResult(RESULT_OK);
        // 418 is the deletion result, so there is no order left to reload.
        if (taskType == 418) {
            finish();
        } else {
            load();
        }
    }
}
