/*
 * Lets a patient rate a finished consultation passed in the "item" intent extra. onCreate loads
 * the evaluation definition for the consult type in GetEvaluateTask; its result is kept in
 * mConsultEvaluateVo, and setView builds one rating row per item and one toggle per label. Rating
 * changes fill scoreItemMap, and label toggles fill scoreLabelMap through onClick. The submit
 * button does nothing until the definition has loaded; after that, validate must pass before
 * getParamsInfo turns the two maps and the typed text into the request that SubmitTask sends. On
 * success a NullEvent is posted on the default EventBus and the screen closes.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateItemVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultEvaluateVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.RatingBar;
import com.dallavan.hcn.pub.view.ScrollEditText;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:去评价
 */
public class OnLineGoEvaluateActivity extends XBaseActivity implements View.OnClickListener {
    private ScrollEditText msg;
    private TextView msg_num;
    /**
     * A new task is created for each submit that passes validation, since an AsyncTask instance
     * can run only once.
     */
    private SubmitTask mSubmitTask;
    private GetEvaluateTask mGetEvaluateTask;
    private LinearLineWrapLayout layItem;
    private LinearLineWrapLayout layEvaluateItem;
    private TextView tv_submit;
    /**
     * Holds every label CheckBox built by setView, so onClick can re-read all their checked states
     * at once.
     */
    private List<CheckBox> checkBoxs = new ArrayList<>();
    /*问诊记录实体 */
    private ConsultDetailVo mConsultHistoryVo;
    private ConsultEvaluateVo mConsultEvaluateVo;

    /**
     * Filled by the RatingBar listeners in setView; a key appears as soon as its bar reports any
     * change, and validate requires one key per definition item.
     */
    public HashMap<Integer, Integer> scoreItemMap = new HashMap<>();//评价项id:评分
    /**
     * Maps label id to label text, kept in step with the checked CheckBoxes by onClick and sent as
     * labelList.
     */
    public HashMap<Integer, String> scoreLabelMap = new HashMap<>();//评价标签


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("患者评价");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                OnLineGoEvaluateActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        layItem = findViewById(R.id.layItem);
        layEvaluateItem = findViewById(R.id.layEvaluateItem);
        msg = findViewById(R.id.msg);
        msg_num = findViewById(R.id.msg_num);
        tv_submit = findViewById(R.id.tv_submit);
        // Passes 300 and the counter view to ScrollEditText's own text-change handling.
        msg.setTextChangeListener(baseContext, 300, msg_num);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_online_consult_go_evaluate);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The consult record must be present, because both tasks and getParamsInfo read its type,
        // ids and doctor fields.
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        findView();
        setClick();
        // Loading starts only after findView, because setView in the task result writes into the
        // layouts looked up there.
        mGetEvaluateTask = new GetEvaluateTask();
        mGetEvaluateTask.execute();
    }

    private void setClick() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before GetEvaluateTask succeeds there are no items to check and no definition id
                // to send, so taps are ignored.
                if (mConsultEvaluateVo == null)
                    return;
                if (validate(true)) {
                    getParamsInfo();
                    mSubmitTask = new SubmitTask();
                    mSubmitTask.execute();
                }

            }
        });
    }

    /**
     * 提交评价
     */


    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // The parameters are rebuilt here on the worker thread from the current maps and text,
            // so they reflect the state at the moment the task runs.
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.baseEvaluationRecordService", "saveEvaluation", getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // A statue of 1 with non-null data is the only success path; any other outcome shows
            // the server message, or a fixed fallback text when that is empty, and keeps the
            // screen open.
            if (result.statue == 1) {
                if (result.data != null) {
                    // NullEvent carries no data; it only tells EventBus subscribers that an
                    // evaluation was saved.
                    EventBus.getDefault().post(new NullEvent());
                    ToastUtil.showLong("提交成功");
                    finish();

                } else {
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载推荐数据失败";
                    }
                    showToast(msg);
                }
            } else {
                String msg = result.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载推荐数据失败";
                }
                showToast(msg);
            }
        }
    }


    /**
     * Builds a one-element list holding the request map: "accasion", then "evaluationRecord" with
     * the definition id, org, consult and doctor fields and the trimmed text, then "itemList" with
     * one itemId/level entry per rated item, and "labelList" with one id/content entry per checked
     * label.
     */
    private List<Object> getParamsInfo() {
        ArrayList<HashMap<String, Object>> itemMapList = new ArrayList<>();
        ArrayList<HashMap<String, Object>> labelMapList = new ArrayList<>();
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("accasion", "1");
        HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.put("defineId", mConsultEvaluateVo.getId());
        tempMap.put("orgId", mConsultHistoryVo.getOrgId());
        // A consult type missing from initBusinessType gives a null businessType here.
        tempMap.put("businessType", initBusinessType().get(mConsultHistoryVo.getConsultType()));
        tempMap.put("businessId", mConsultHistoryVo.getConsultId());
        tempMap.put("objectType", "2");
        tempMap.put("objectId", mConsultHistoryVo.getDoctorId());
        tempMap.put("objectName", mConsultHistoryVo.getDoctorName());
        tempMap.put("content", msg.getText().toString().trim());
        map.put("evaluationRecord", tempMap);
        // Iterates a HashMap, so the order of itemList entries is not fixed; for example, ratings
        // {5: 4, 7: 3} become two entries, itemId 5 with level 4 and itemId 7 with level 3, in
        // either order.
        for (Object key : scoreItemMap.keySet()) {
            HashMap itemmap = new HashMap<String, Object>();
            itemmap.put("itemId", key);
            itemmap.put("level", scoreItemMap.get(key));
            itemMapList.add(itemmap);
        }
        map.put("itemList", itemMapList);
        if (scoreLabelMap != null && scoreLabelMap.size() > 0) {
            for (Object key : scoreLabelMap.keySet()) {
                HashMap itemmap = new HashMap<String, Object>();
                itemmap.put("id", key);
                itemmap.put("content", scoreLabelMap.get(key));
                labelMapList.add(itemmap);
            }
        }
        // labelList is always put, as an empty list when nothing is checked.
        map.put("labelList", labelMapList);
        list.add(map);
        return list;

    }


    /**
     * Checks in order for at least one rating, then a rating for every item of the loaded
     * definition, then non-empty trimmed text, and stops at the first failure, showing its toast
     * only when isShow is true. Only a missing key fails, so a bar moved back to zero still counts
     * as rated. For example, with items 5 and 7 and only item 5 rated, the toast names item 7.
     */
    private boolean validate(boolean isShow) {
        if (scoreItemMap == null || scoreItemMap.size() == 0) {
            if (isShow) {
                showToast("请先评分");
            }
            return false;
        }
        // Relies on mConsultEvaluateVo being non-null, which the submit listener checks first.
        if (mConsultEvaluateVo.getItemList() != null && mConsultEvaluateVo.getItemList().size() > 0) {
            for (int i = 0; i < mConsultEvaluateVo.getItemList().size(); i++) {
                ConsultEvaluateItemVo item = mConsultEvaluateVo.getItemList().get(i);
                if (scoreItemMap.get(item.itemId) == null) {
                    if (isShow) {
                        showToast("请对" + item.itemName + "进行评分");
                    }
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(msg.getText().toString().trim())) {
            if (isShow) {
                ToastUtil.showShort("请填写评价");
            }
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Re-syncs every label from its checked state rather than only the clicked one, so
        // scoreLabelMap and the styles always match what is shown.
        for (CheckBox checkBox : checkBoxs) {
            if (checkBox.isChecked()) {
                scoreLabelMap.put(((ConsultEvaluateLabelVo) checkBox.getTag()).id, (String) checkBox.getText());
                // A checked label gets a background filled in its stroke color, with white text.
                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#35b46f"))
                        .setStrokeColor(Color.parseColor("#35b46f"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                checkBox.setBackground(drawable);
                checkBox.setTextColor(getResources().getColor(R.color.white));
            } else {
                scoreLabelMap.remove(((ConsultEvaluateLabelVo) checkBox.getTag()).id);
                // An unchecked label returns to the same style setView starts with: a white fill
                // and colored text.
                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#FFFFFF"))
                        .setStrokeColor(Color.parseColor("#35b46f"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                checkBox.setBackground(drawable);
                checkBox.setTextColor(getResources().getColor(R.color.actionbar_bg));
            }
        }
    }


    /*号源类型:(配置字典) imageAble:图文问答 telephone:电话问答 video:视频问答 returnVisit:复诊开方 cloudClinic:云门诊*/
    public Map<String, String> initBusinessType() {
        // Maps a consult type to the businessType code sent with both requests; imageAble,
        // telephone and video share the code "3".
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "3");
        map.put("telephone", "3");
        map.put("video", "3");
        map.put("returnVisit", "18");
        map.put("cloudClinic", "19");
        return map;
    }

    /*  业务id*/
    public Map<String, Integer> initBusinessId() {
        // Maps a consult type to the businessId used only by the definition query; an unknown type
        // gives null.
        Map<String, Integer> map = new HashMap<>();
        map.put("imageAble", 26);
        map.put("telephone", 26);
        map.put("video", 26);
        map.put("returnVisit", 42);
        map.put("cloudClinic", 43);
        return map;
    }


    private void setView(ConsultEvaluateVo data) {
        // Both containers are emptied before rebuilding, so a second call replaces the rows and
        // label views in the layouts.
        layEvaluateItem.removeAllViews();
        if (data.getItemList() != null && data.getItemList().size() > 0) {
            for (int j = 0; j < data.getItemList().size(); j++) {
                ConsultEvaluateItemVo item = data.getItemList().get(j);
                View view = View.inflate(baseContext, R.layout.onlien_go_evaluate_item, null);
                TextView tv_evaluate_name = view.findViewById(R.id.tv_evaluate_name);
                RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                tv_evaluate_name.setText(item.itemName);
                ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float RatingCount) {
                        // Truncates the float rating, so 3.5 stars is stored as level 3; the
                        // latest change for an item overwrites the earlier one.
                        scoreItemMap.put(item.itemId, (int) RatingCount);
                    }
                });
                layEvaluateItem.addView(view);
            }
        }

        layItem.removeAllViews();
        // Fits three labels per row. With dip2px(15) = 45 on a 1080-pixel screen, itemWidth is
        // (1080 - 45) / 3 = 345. Each box is then 300 wide plus a 45 left margin, so three boxes
        // fill 1035 of the width.
        int itemWidth = (AppApplication.getWidthPixels() - DensityUtil.dip2px(15)) / 3;
        if (data.getLabelList() != null && data.getLabelList().size() > 0) {
            for (int i = 0; i < data.getLabelList().size(); i++) {
                ConsultEvaluateLabelVo item = data.getLabelList().get(i);
                CheckBox checkBox = new CheckBox(baseContext);
                LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(itemWidth - DensityUtil.dip2px(15), LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(5));
                checkBox.setLayoutParams(layoutParams);
                checkBox.setTextSize(12);
                checkBox.setText(item.content);
                int pad = baseContext.getResources().getDimensionPixelSize(R.dimen.dp_8);
                checkBox.setPadding(pad, pad / 2, pad, pad / 2);
                checkBox.setGravity(Gravity.CENTER);
                // Removes the check mark so the rounded background alone shows the state.
                checkBox.setButtonDrawable(null);
                Drawable drawable = new DrawableCreator.Builder()
                        .setCornersRadius(DensityUtil.dip2px(20))
                        .setSolidColor(Color.parseColor("#FFFFFF"))
                        .setStrokeColor(Color.parseColor("#35b46f"))
                        .setStrokeWidth(DensityUtil.dip2px(1))
                        .build();
                checkBox.setBackground(drawable);
                checkBox.setTextColor(getResources().getColor(R.color.actionbar_bg));
                // The tag holds the label model, which onClick reads for the id key.
                checkBox.setTag(item);
                // Label clicks are handled by the activity's own onClick.
                checkBox.setOnClickListener(this);
                checkBoxs.add(checkBox);
                layItem.addView(checkBox);
            }
        }
    }


    /**
     * 获取评价标签
     */


    private class GetEvaluateTask extends AsyncTask<Void, Void, ResultModel<ConsultEvaluateVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultEvaluateVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // Asks for the definition matching the consult type, sending both its businessType and
            // businessId codes.
            map.put("businessType", initBusinessType().get(mConsultHistoryVo.getConsultType()));
            map.put("businessId", initBusinessId().get(mConsultHistoryVo.getConsultType()));
            list.add(map);
            return HttpApi2.parserData(ConsultEvaluateVo.class, "*.jsonRequest", "pcn.baseEvaluationDefineService", "queryEvaluationDefineAndItemsByBussinessType", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultEvaluateVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result.statue == 1) {
                if (result.data != null) {
                    // Kept for validate and getParamsInfo; the submit button stays inert until
                    // this is set.
                    mConsultEvaluateVo = result.data;
                    setView(mConsultEvaluateVo);

                } else {
                    String msg = result.message;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "加载推荐数据失败";
                    }
                    showToast(msg);
                }
            } else {
                String msg = result.message;
                if (TextUtils.isEmpty(msg)) {
                    msg = "加载推荐数据失败";
                }
                showToast(msg);
            }
        }
    }
}
