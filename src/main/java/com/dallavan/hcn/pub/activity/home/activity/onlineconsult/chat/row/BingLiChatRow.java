/*
 * Renders a custom chat message as a read-only patient record card. The card shows name, sex, age,
 * optional drugs needed, optional consult time, illness description, optional history diagnosis
 * and a row of photos. Content comes from the message ext details parsed into ExtBingliVo. Which
 * optional lines appear depends on the order's isFzpy and isCloud flags and the record's
 * whetherShowConsultTime. Tapping a photo opens ImageActivity, and the message status drives the
 * progress bar and status icon.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtBingliVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtPicVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.dalroro.healthy.view.base.ImageActivity;

import java.net.URLDecoder;
import java.util.List;

public class BingLiChatRow extends BaseEaseChatRow {
    /**
     * Supplies the isFzpy and isCloud flags; it must be non-null when onSetUpView runs, since it
     * is dereferenced there.
     */
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo mOrderInfoVo) {
        super(context, message, position, adapter);
        this.mOrderInfoVo = mOrderInfoVo;
    }

    TextView name_tv;
    TextView sex_tv;
    TextView age_tv;
    TextView drug_tv;
    TextView his_clinic_tv;
    TextView consult_time_tv;
    TextView describe_tv;
    TextView none_pic_tv;
    FlowLayout mFlowLayout;

    @Override
    protected void onInflateView() {
        // One layout serves both message directions.
        inflater.inflate(R.layout.chat_bingli_row_send_message,
                this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        name_tv = findViewById(R.id.name_tv);
        sex_tv = findViewById(R.id.sex_tv);
        age_tv = findViewById(R.id.age_tv);
        drug_tv = findViewById(R.id.drug_tv);
        his_clinic_tv = findViewById(R.id.his_clinic_tv);
        consult_time_tv = findViewById(R.id.consult_time_tv);
        describe_tv = findViewById(R.id.describe_tv);
        none_pic_tv = findViewById(R.id.none_pic_tv);
        mFlowLayout = findViewById(R.id.flow_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onSetUpView() {
        // Fills the avatar and name before the card content.
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // A null payload or a null parse result returns early, leaving the card views as inflated.
        if (extVo == null) {
            return;
        }
        ExtBingliVo bingliVo = JSON.parseObject(extVo.details, ExtBingliVo.class);
        if (bingliVo == null) {
            return;
        }
        //姓名
        name_tv.setText(bingliVo.personName);
        sex_tv.setText(bingliVo.getPersonSex());
        age_tv.setText(bingliVo.getPersonAge());

        //带药
        if (mOrderInfoVo.isFzpy) {
            drug_tv.setText("所需药品：" + bingliVo.drugsNeeded);
            if (mOrderInfoVo.isCloud) {
                drug_tv.setVisibility(GONE);
                if (bingliVo.whetherShowConsultTime == 1) {
                    consult_time_tv.setVisibility(VISIBLE);
                    consult_time_tv.setText("咨询时间：" + bingliVo.getConsultTime());
                } else {
                    consult_time_tv.setVisibility(GONE);
                }
            }
        } else {
            drug_tv.setVisibility(View.GONE);
            if (bingliVo.whetherShowConsultTime == 1) {
                consult_time_tv.setVisibility(VISIBLE);
                consult_time_tv.setText("咨询时间：" + bingliVo.getConsultTime());
            } else {
                consult_time_tv.setVisibility(GONE);
            }
        }
        //描述
        describe_tv.setText("病情描述：" + URLDecoder.decode(bingliVo.question));
        // An empty or null history diagnosis hides the line.
        if (TextUtils.isEmpty(bingliVo.historyDiagnosis)) {
            his_clinic_tv.setVisibility(GONE);
        } else {
            his_clinic_tv.setVisibility(VISIBLE);
            his_clinic_tv.setText("历史诊断：" + bingliVo.historyDiagnosis);
        }
        //照片
        addPics(bingliVo);
    }

    /**
     * 显示病历图片，点击查看大图
     */
    private void addPics(ExtBingliVo bingliVo) {
        List<ExtPicVo> picList = bingliVo.pictureList;
        // Clearing first keeps a re-bound row from stacking images from an earlier call.
        mFlowLayout.removeAllViews();
        // A null or empty list shows the no-pictures text and adds no image views.
        if (picList == null || picList.size() == 0) {
            none_pic_tv.setVisibility(View.VISIBLE);
            return;
        }
        none_pic_tv.setVisibility(View.GONE);
        for (ExtPicVo extPicVo : picList) {
            final String picUrl = extPicVo.pictureUrl;
            ImageView imageView = new ImageView(context);
            // Each thumbnail is sized from the dp_60 dimension on both sides, with dp_8 top and
            // dp_10 right margins, and FIT_XY stretches the image to fill it.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ResUtil.getDp(R.dimen.dp_60), ResUtil.getDp(R.dimen.dp_60));
            marginLayoutParams.setMargins(0, ResUtil.getDp(R.dimen.dp_8), ResUtil.getDp(R.dimen.dp_10), 0);
            imageView.setLayoutParams(marginLayoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            //显示
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ease_default_image);
            Glide.with(context).load(picUrl).apply(options).into(imageView);
            //查看
            RxUtil.setOnClickListener(imageView, o -> {
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, "pic");
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("key1", picUrl);
                intent.putExtra("key3", 0);
                ((Activity) context).startActivity(intent);
            });
            mFlowLayout.addView(imageView);
        }

    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

        // CREATE and INPROGRESS show the spinner and hide the status icon. SUCCESS hides both,
        // FAIL shows only the status icon, and other statuses change nothing.
        switch (msg.status()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate() {
        // progressBar and statusView are inherited from EaseChatRow.
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        progressBar.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);

    }

}
