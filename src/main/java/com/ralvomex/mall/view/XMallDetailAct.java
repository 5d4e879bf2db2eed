/*
 * Adds a review preview, a sales count, a hotline call, sharing and a login gate on the buy button
 * to the shop detail screen that MallDetailAct provides. A buy tap from a user who is not logged
 * in starts the registration flow instead. A later ACTION_LOGIN broadcast replays the buy tap, so
 * the purchase resumes. When the base class reports task -100, the first review and the sale count
 * are filled in from mShopModel. The hotline number is fetched over the network only while none is
 * cached in mHotline.
 */
package com.ralvomex.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.NetImageView;
import com.ralvomex.xlibs.widget.XDialog;
import com.ralvomex.xlibs.widget.md.MaterialTextView;

import java.util.List;

import okhttp3.Call;

public class XMallDetailAct extends MallDetailAct<ActShopDetailBinding> {


    /**
     * Broadcast action this screen listens for; receiving it replays a tap on the buy button after
     * its animation.
     */
    public static final String ACTION_LOGIN = "action_mall_login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        $(R.id.mall_eva_all, this);

        addClickEffect(R.id.share, this);

        // The receiver is kept in mReceiver so onDestroy can unregister the same instance.
        registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ((MaterialTextView) $(R.id.buyNow)).performClickAfterAnimation();
            }
        }, new IntentFilter(ACTION_LOGIN));
    }

    private BroadcastReceiver mReceiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void OnPostResult(int taskType, Object... args) {
        // Base handling runs first. Task -100 then fills in the reviews and, when a shop model is
        // present, shows the sale count.
        super.OnPostResult(taskType, args);
        if (taskType == -100) {
            initEvaluat();
            if (mShopModel != null) {
                VISIBLE($(R.id.sale_num));
                setText(R.id.sale_num, mShopModel.getGoodsSaleNum());
            }
        }
    }

    /**
     * Shows only the first entry of evaluationList. An empty list shows the no-data view and hides
     * both the all-reviews entry and the review layout.
     */
    private void initEvaluat() {
        List<EvaluatModel> evaluatModelList = mShopModel.evaluationList;
        if (Utils.isEmpty(evaluatModelList)) {
            VISIBLE($(R.id.mall_eva_nodata));
            GONE($(R.id.mall_eva_all));
            GONE($(R.id.mall_eva_layout));
            return;
        }
        GONE($(R.id.mall_eva_nodata));
        EvaluatModel model = evaluatModelList.get(0);
        NetImageView eva_avatar = $(R.id.eva_avatar);
        eva_avatar.loadWithCircle(model.getBuyerAvatar(), R.drawable.list_yonghu);
        setText(R.id.eva_name, model.getBuyerName());
        setText(R.id.eva_content, model.getEvaluationInfo());
        setText(R.id.eva_time, model.getEvaluationTime());

        RatingBar bar = $(R.id.ratingBar1);
        bar.setRating(model.getEvaluationLevel());
    }


    @Override
    public void onClick(View v) {


        // A buy tap without login goes to the registration listener and stops there. A logged-in
        // buy tap matches none of the branches below and reaches super.onClick.
        if (v.getId() == R.id.buyNow) {
            // 需拦截未登陆
            if (!AIJKMallconfig.isLogin(mContext)) {
                AIJKMallconfig.getInstance().getOnRegisterListener().onPrepareRegister(this);
                return;
            }
        }

        if (v.getId() == R.id.good_qr_code) {

            // With no cached number the hotline is requested. On success it dials only when the
            // returned data is non-empty; on failure the message is shown as a toast.
            if (TextUtils.isEmpty(mHotline)) {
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
                        if (!TextUtils.isEmpty(mResult.getData())) {
                            call(mResult.getData());
                        }
                    }
                }).HttpMallHotLine(1);
            } else {
                call(mHotline);
            }


        } else if (v.getId() == R.id.mall_eva_all) {
            // 查看评论
            new MallIntent() {
                @Override
                public String createUri(Context mCtx) {
                    return mCtx.getString(R.string.action_mall_evaluat);
                }
            };
            // Opens the full review list, passing the goods common id.
            IntentHelper.openClass(mContext, MallEvaluatAct.class, mShopModel.getGoodsCommonid());

        } else if (v.getId() == R.id.share) {

            // Sharing is handed to the work object as task 459, together with the current shop
            // model.
            mIWork.Execute(459, null, mShopModel);
        } else
            super.onClick(v);
    }

    private String mHotline;

    /**
     * Caches the number so later hotline taps skip the request, then asks for confirmation before
     * placing the call.
     */
    private void call(final String tel) {
        mHotline = tel;
        XDialog.showSelectDialog(mContext, "拨打:" + tel, new DialogClickListenerCompat() {
            @Override
            public void confirm() {
                Utils.onIntentCall(mContext, tel, false);
            }
        });
    }

}
