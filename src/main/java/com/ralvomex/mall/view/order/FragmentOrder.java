/*
 * Shows one tab's list of orders, filtered by the order type passed in the "Key1" argument, with
 * pull-to-refresh and automatic load-more. Each row binds an OrderModel and the first of its
 * goods, and the row and its two buttons route clicks into onListItemPartClick. Button actions go
 * to a MallOrderWork. Its results come back through OnPostResult, which updates the row in place
 * and then asks the hosting MallOrderAct to reload the other tabs. The fragment casts its activity
 * to MallOrderAct, so it must be hosted there.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentOrderItemsBinding;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

public class FragmentOrder extends MallBaseRecyclerFragment<OrderModel> implements IWorkResult {

    /**
     * Order type sent with every list request; MallOrderAct assigns -1, 10, 20, 30 or 40.
     */
    private int mOrderType;
    /**
     * Message the empty view shows when this tab has no orders.
     */
    private String noData = "您还没有相关的订单\n去看看有什么想买的吧~";

    private IWork mIWork;

    @Override
    protected void initUI() {

        GONE($(R.id.title_bar_layout));

        setAutoLoadMore();

        // The work object is built with this fragment as its IWorkResult, and the fragment is also
        // passed to each Execute call, so outcomes arrive in OnPostResult.
        mIWork = new MallOrderWork(this);

        // The arguments must be set before the fragment is shown, as MallOrderAct does when it
        // creates each tab.
        mOrderType = getArguments().getInt("Key1");

    }

    @Override
    protected boolean autoRefresh() {
        return true;
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new BaseModelAdapter<OrderModel, FragmentOrderItemsBinding>(mContext) {

            @Override
            public FragmentOrderItemsBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return FragmentOrderItemsBinding.inflate(inflater, parent, false);
            }

            @Override
            public void bindView(FragmentOrderItemsBinding model, final int position, OrderModel bean) {
                model.setBean(bean);
                model.executePendingBindings();

                // The state and button colours come from colour resource ids on the bean, resolved
                // against the context here.
                model.orderState.setTextColor(ContextCompat.getColor(mContext, bean.getOrderStateColor()));
                model.orderRightBtn.setTextColor(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
                model.orderRightBtn.setMaterialBackgroundDetector(ContextCompat.getColor(mContext, bean.getRightBtnColor()));
                model.orderRightBtn.setBackgroundResource(bean.getRightBtnBg());

                // All three targets get the same bean and position; onListItemPartClick tells them
                // apart by view id.
                setOnClick(model.getRoot(), bean, position);
                setOnClick(model.orderRightBtn, bean, position);
                setOnClick(model.orderLeftBtn, bean, position);

                // Only the first goods entry of the order is shown in the row.
                final ShopModel shop;
                if (!Utils.isEmpty(bean.goods)) {
                    shop = bean.goods.get(0);
                } else shop = null;

                if (shop != null) {
                    NetImageView order_img = ViewHolder.get(model.getRoot(), R.id.order_img);
                    order_img.load(shop.getGoodsImage());

                    setText(model.getRoot(), R.id.order_shop_name, shop.getGoodsName());
                    setText(model.getRoot(), R.id.order_shop_price, shop.getGoodsPrice());

                    setText(model.getRoot(), R.id.order_shop_num, shop.getGoodsNum());



                }


            }


        };
    }

    @Override
    public void onListItemPartClick(View view, Object obj, int position) {
        final int i = view.getId();
        final OrderModel orderModel = (OrderModel) obj;

        // Either button sends task 415 with the order and the button's label, so the label travels
        // with the request.
        if (i == R.id.order_left_btn || i == R.id.order_right_btn) {
            String str = ((TextView)view).getText().toString();
            mIWork.Execute(415, this, orderModel, str);
        } else {
            // Any other click on the row opens the order detail screen with the order id, using
            // request code 83 so a result can come back through onActivityResult.
            MallIntent mallIntent = new MallIntent() {
                @Override
                public String createUri(Context mCtx) {
                    return mCtx.getResources().getString(R.string.action_mall_order_detail);
                }

                @Override
                public Intent createIntent() {
                    return new Intent().putExtra("Key1", orderModel.orderId);
                }
            };
            IntentHelper.openClass(mContext, mallIntent, 83);
        }

    }

    /**
     * A pull-down reloads this tab's orders for its type at mPage.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        ((HttpMall) request(HttpMall.class, noData)).HttpMallOrderList(mOrderType, mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load-more sends a request only while mHasNext is set; otherwise it ends the load-more
        // state at once.
        if (mHasNext)
            ((HttpMall) request(HttpMall.class, noData,true)).HttpMallOrderList(mOrderType, mPage);
        else
            loadMoreDone();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the code passes -2 to refreshOtherFragment. No tab has that type, so every
        // tab reloads, this one included.
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回结果成功时，刷新全部选项卡
         */
        if (resultCode == Activity.RESULT_OK) {
            ((MallOrderAct) getActivity()).refreshOtherFragment(-2);
        }
    }

    @Override
    public void OnPostResult(int taskType, Object... args) {
        // Tasks 416, 418 and 420 each carry the affected order id as a long in args[0]; other task
        // types are ignored.
        switch (taskType) {
            case 416: {
                long mOrderId = (long) args[0];
                changeData(416, mOrderId);
            }
            break;
            case 418: {
                long mOrderId = (long) args[0];
                changeData(418, mOrderId);
            }
            break;
            case 420: {
                long mOrderId = (long) args[0];
                changeData(420, mOrderId);
            }
            break;
        }

    }

    /**
     * Finds the order by id with a linear scan of the adapter list, then applies the change. Task
     * 420 sets orderState to 40, 416 sets it to 0, and 418 removes the row. Example: removing the
     * only order leaves a size of 0, so the empty view is set with noData. Afterwards every other
     * tab reloads, because refreshOtherFragment skips only this tab's type.
     */
    private void changeData(int type, long mOrderId) {
        int index = 0;
        OrderModel model = null;
        for (int i = 0; i < getAdapter().getList().size(); i++) {

            if (getAdapter().getList().get(i).orderId == mOrderId) {
                index = i;
                model = getAdapter().getList().get(i);
                break;
            }
        }

        switch (type){
            case 420:
                model.orderState = 40;
                getAdapter().notifyItemChanged(index);
                break;
            case 416:
                model.orderState = 0;
                getAdapter().notifyItemChanged(index);
                break;
            case 418:
                getAdapter().getList().remove(index);
                getAdapter().notifyItemRemoved(index);


                if (getAdapter().getList().size() == 0) {
                    getRecyclerView().setEmptyView(showEmptyView(noData));
                }
                break;
        }

        ((MallOrderAct) getActivity()).refreshOtherFragment(mOrderType);
    }

    /**
     * Always uses mall_error as the icon, whatever the caller passes, and keeps the caller's
     * message.
     */
    @Override
    public View showEmptyView(String mErrorToast, int errorIcon) {
        return super.showEmptyView(mErrorToast, R.drawable.mall_error);
    }
}
