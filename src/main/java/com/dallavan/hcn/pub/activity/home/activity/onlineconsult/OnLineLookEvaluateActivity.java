/*
 * Shows one saved consultation evaluation, read-only. onCreate reads the integer extra "id". When
 * the id is positive, it starts GetEvaluateDetailTask, which sends the id to
 * queryEvaluationRecordDetail on "pcn.baseEvaluationRecordService". On a successful reply, setData
 * rebuilds the rating rows and the label chips from the returned detail and shows its URL-decoded
 * text. findView has to run after setContentView and before the task finishes, because setData
 * writes into the views it looks up.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateDetailItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.RatingBar;
import com.noober.background.drawable.DrawableCreator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/***
 * 患者查看评价
 */
public class OnLineLookEvaluateActivity extends XBaseActivity {
    private LinearLineWrapLayout layItem; //标签item
    private LinearLineWrapLayout layEvaluateItem; //评级item
    private TextView tv_content;
    private GetEvaluateDetailTask mGetEvaluateDetailTask;//评价详情
    /**
     * Holds the "id" extra, which is 0 when absent. It is the only argument sent with the detail
     * request.
     */
    private int evaluateId;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("服务评价");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layItem = findViewById(R.id.layItem);
        layEvaluateItem = findViewById(R.id.layEvaluateItem);
        tv_content = findViewById(R.id.tv_content);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView so the view lookups resolve against it.
        setContentView(R.layout.onlien_activity_online_consult_look_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        evaluateId = getIntent().getIntExtra("id",0);
        findView();
        // With no positive id, no request is made and the views keep whatever the layout gives
        // them.
        if(evaluateId > 0){
            mGetEvaluateDetailTask = new GetEvaluateDetailTask();
            mGetEvaluateDetailTask.execute();
        }
    }

    //设置评级和标签
    private void setData(ConsultPatientEvaluateDetailVo data) {
        // Both containers are cleared before they are filled, so calling setData again replaces
        // rows instead of appending them.
        layEvaluateItem.removeAllViews();
        List<ConsultEvaluateDetailItemVo> itemList = data.getItemList();
        if (itemList != null && data.getItemList().size() > 0) {
            for (int i = 0; i < data.getItemList().size(); i++) {
                ConsultEvaluateDetailItemVo item = data.getItemList().get(i);
                View view = View.inflate(baseContext, R.layout.onlien_go_evaluate_item, null);
                TextView tv_evaluate_name = view.findViewById(R.id.tv_evaluate_name);
                RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                tv_evaluate_name.setText(item.content);
                // Each rating bar is display-only: clicks are disabled and the star count comes
                // from the item's level.
                ratingBar.setClickable(false);
                ratingBar.setStar(item.level);
                layEvaluateItem.addView(view);
            }

        }
        layItem.removeAllViews();
        // Each chip takes a third of the screen width minus its 15dp left and right margins. For
        // example, on a 1080px screen where dip2px(15) gives 45, the chip is 1080/3 - 90 = 270px
        // wide.
        int itemWidth = AppApplication.getWidthPixels() / 3;
        if (data.getLabelList() != null && data.getLabelList().size() > 0) {
            for (int i = 0; i < data.getLabelList().size(); i++) {
                ConsultEvaluateLabelVo item = data.getLabelList().get(i);

                TextView textView = new TextView(baseContext);
                LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(itemWidth - DensityUtil.dip2px(15) * 2, -2);
                layoutParams.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(15), DensityUtil.dip2px(5));
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14f);
                textView.setText(item.content);
                int pad = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
                // Horizontal padding is the full padding10 dimension and vertical padding is half
                // of it.
                textView.setPadding(pad, pad / 2, pad, pad / 2);
                textView.setGravity(Gravity.CENTER);
                // Builds a rounded pill whose fill and stroke share one color, so the border
                // blends into the fill.
                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#e4e4e4"))
                        .setStrokeColor(Color.parseColor("#e4e4e4"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                textView.setBackground(drawable);
                textView.setTextColor(getResources().getColor(R.color.gray_text_6));
                layItem.addView(textView);
            }
        }

        // URLDecoder.decode(String) uses the platform default charset, so "%xx" escapes and "+" in
        // the stored text are turned back into characters and spaces.
        tv_content.setText(URLDecoder.decode(data.getContent()));
    }

    //查询评价详情
    private class GetEvaluateDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultPatientEvaluateDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultPatientEvaluateDetailVo> doInBackground(Void... params) {
            // The service takes positional arguments as a list; here the evaluation id is the only
            // one.
            List<Object> list = new ArrayList<>();
            list.add(evaluateId);
            return HttpApi2.parserData(ConsultPatientEvaluateDetailVo.class,"*.jsonRequest",
                    "pcn.baseEvaluationRecordService","queryEvaluationRecordDetail",list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultPatientEvaluateDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A reply passes only if statue is 1 and data is present. Both failure paths show the
            // server message, or the fixed fallback text when that message is empty.
            if(result.statue == 1){
                if(result.data != null){
                    setData(result.data);
                }else {
                    String msg = result.message;
                    if(TextUtils.isEmpty(msg)){
                        msg = "加载推荐数据失败";
                    }
                    showToast(msg);
                }
            }else {
                String msg = result.message;
                if(TextUtils.isEmpty(msg)){
                    msg = "加载推荐数据失败";
                }
                showToast(msg);
            }
        }
    }
}
