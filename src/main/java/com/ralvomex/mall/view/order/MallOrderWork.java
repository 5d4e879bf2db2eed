/*
 * Turns a tapped order button into a server call. Execute matches the label, asks the user through
 * confirm, and builds a request with http only after the user agrees. The activity for dialogs and
 * toasts is taken directly or from the fragment at the time of the call. An OK answer calls back
 * the IWorkResult with the result type and the order id, and any other code is shown like a
 * failure. The hotline label instead fetches a number and offers to dial it.
 */
package com.ralvomex.mall.view.order;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.XDialog;

import okhttp3.Call;

/**
 * The order list's button tasks. Task 415 (an order, the tapped button's label): 取消订单 cancels
 * the order (result 416), 删除订单 deletes it (418), 确认收货 confirms its receipt (420), each once
 * the user confirms and the server agrees; 联系客服 offers to call the mall's hotline. Each result
 * carries the order id.
 */
public class MallOrderWork implements IWork {
    /**
     * Exactly one of the two is set, depending on the constructor used.
     */
    private final Fragment mFragment;
    private final Activity mActivity;

    public MallOrderWork(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    public MallOrderWork(Activity activity) {
        mFragment = null;
        mActivity = activity;
    }

    @Override
    public void Execute(int taskType, final IWorkResult result, Object... args) {
        // Only task 415 is handled; any other type returns without doing anything.
        if (taskType != 415) return;
        // args must hold the order, then the label, in that order; the casts throw otherwise.
        final OrderModel order = (OrderModel) args[0];
        String label = (String) args[1];
        // Looked up at each call rather than stored, so it is the fragment's current activity.
        final Activity activity = mActivity != null ? mActivity : mFragment.getActivity();
        if ("取消订单".equals(label)) {
            confirm(activity, "确定取消订单?", new Runnable() {
                @Override
                public void run() {
                    // The request starts only inside the dialog's confirm, so cancelling sends
                    // nothing.
                    http(activity, result, 416, order.orderId).HttpMallOrderCancel(order.orderId);
                }
            });
        } else if ("删除订单".equals(label)) {
            confirm(activity, "确定删除订单?", new Runnable() {
                @Override
                public void run() {
                    http(activity, result, 418, order.orderId).HttpMallOrderDelete(order.orderId);
                }
            });
        } else if ("确认收货".equals(label)) {
            confirm(activity, "确认已收到货物?", new Runnable() {
                @Override
                public void run() {
                    http(activity, result, 420, order.orderId).HttpMallOrderReceive(order.orderId);
                }
            });
        } else if ("联系客服".equals(label)) {
            new HttpMall(activity, new OnRequestCallback() {
                @Override
                public void onFailure(Call call, int tag, String msg) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSucsess(Call call, int tag, int code, String msg, final NetResult mResult) {
                    // An empty number leaves nothing to dial, so no dialog appears.
                    if (TextUtils.isEmpty(mResult.getData())) return;
                    confirm(activity, "拨打:" + mResult.getData(), new Runnable() {
                        @Override
                        public void run() {
                            Utils.onIntentCall(activity, mResult.getData(), false);
                        }
                    });
                }
            }).HttpMallHotLine(1);
        }
    }

    /**
     * Only the confirm button runs the action; cancel keeps the base class's empty behaviour.
     */
    private static void confirm(Activity activity, String message, final Runnable then) {
        XDialog.showSelectDialog(activity, message, new DialogClickListenerCompat() {
            @Override
            public void confirm() {
                then.run();
            }
        });
    }

    /** A request whose success posts the result type with the order id; a refusal shows its message. */
    private static HttpMall http(final Activity activity, final IWorkResult result, final int resultType, final long orderId) {
        return new HttpMall(activity, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                // A non-OK answer reuses onFailure, so both cases show the server's message as a
                // toast.
                if (code != BaseOkHttp.OK) {
                    onFailure(call, tag, msg);
                } else if (result != null) {
                    result.OnPostResult(resultType, orderId);
                }
            }
        });
    }
}
