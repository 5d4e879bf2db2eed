/*
 * Shows a doctor's detail page: the launching Intent supplies a ConsultHotDoctorVo under "item",
 * whose ids drive three background requests started in onCreate. One request fills the header,
 * service flags, counts and text blocks, stores the returned ConsultDocDetailVo, and only then
 * wires the click handlers that pass it on to other screens and dialogs. A second request builds
 * rounded label chips into a wrapping layout, and a third loads the first page of patient
 * evaluations into the RecyclerView adapter. Each task shows the loading dialog before it starts
 * and closes it when it finishes, and onDestroy hands all three tasks to AsyncTaskUtil for
 * cancellation.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.dialog.ShowConsultPBBottomDialog;
import com.dallavan.hcn.pub.activity.home.activity.cloud.dialog.ShowFzpyBottomDialog;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlinePatientEvaluateAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocEvaluateLabelVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultPatientEvaluateItemVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.AutoScaleTextView;
import com.dallavan.hcn.pub.view.ExpandTextView;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生详情页
 */
public class OnLineDocDetailActivity extends XBaseActivity {
    /**
     * Task references are kept in fields so onDestroy can pass them for cancellation.
     */
    private GetDocDetailDataTask mGetDocDetailDataTask;
    private GetDocEvaluateLabelTask mGetDocEvaluateLabelTask;
    private GetPatientEvaluateDataTask mGetPatientEvaluateDataTask;
    private RoundImageView header;
    private TextView name;
    private TextView professionaltitle;
    private TextView tv_hos_name;
    private TextView tv_depart_name;
    private TextView tv_tuwen;
    private TextView tv_dianhua;
    private TextView tv_shipin;
    private TextView tv_fuzhen;
    private TextView tv_amount;
    private TextView tv_grade;
    private TextView iv_online;

    private RoundImageView iv_online_con;

    private RoundImageView iv_dianhua;

    private RoundImageView iv_tuwen;

    private RoundImageView iv_fuzhen;

    private ExpandTextView ep_tv_speciality;
    private ExpandTextView ep_tv_introduce;
    private TextView tv_evaluate_more;
    private RecyclerView recyclerView;
    private OnlinePatientEvaluateAdapter mOnlinePatientEvaluateAdapter;

    private LinearLayout ll_tw;
    private TextView tv_tw;
    private AutoScaleTextView tv_tw_price;
    private TextView tv_tw_discount_price;

    private LinearLayout ll_fz;
    private TextView tv_fz;
    private TextView tv_fz_price;
    private TextView tv_fz_discount_price;

    private LinearLayout ll_sp;
    private TextView tv_sp;
    private TextView tv_sp_price;
    private TextView tv_sp_discount_price;

    private TextView tv_dh;
    private TextView tv_dh_price;
    private TextView tv_dh_discount_price;
    private LinearLineWrapLayout layAppItem;
    /**
     * Read once in onCreate before any task starts; every request takes the doctor id from it.
     */
    private ConsultHotDoctorVo mConsultHotDoctorVo;//上个页面传递过来的数据
    /**
     * Stays null until the detail request succeeds; setClick runs only after it is assigned, so
     * the click handlers never see it null.
     */
    private ConsultDocDetailVo mConsultDocDetailVo;//详情返回值
    private LinearLayout ll_online_con;
    private LinearLayout ll_fzxf;
    private RoundImageView iv_fzxf;


    /**
     * The back action closes this screen, and getDrawable supplies the icon shown for it.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生详情");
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
    }

    /**
     * Order matters here: the layout must be set before initView looks up views, the views must
     * exist before the RecyclerView is configured, and the intent extra must be read before the
     * tasks start because each doInBackground reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_doc_detail);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultHotDoctorVo = (ConsultHotDoctorVo) getIntent().getSerializableExtra("item");
        findView();
        initRcyclerView();
        // The three tasks are independent; each updates only its own views, so none relies on
        // another's result.
        mGetDocDetailDataTask = new GetDocDetailDataTask();
        mGetDocDetailDataTask.execute();
        mGetDocEvaluateLabelTask = new GetDocEvaluateLabelTask();
        mGetDocEvaluateLabelTask.execute();
        mGetPatientEvaluateDataTask = new GetPatientEvaluateDataTask();
        mGetPatientEvaluateDataTask.execute();
    }


    /**
     * Called only from the detail task's success path, so none of these three views responds to
     * taps until a detail object exists; if that request fails they stay inert.
     */
    private void setClick() {
        //查看更多点击事件
        EffectUtil.addClickEffect(tv_evaluate_more);
        tv_evaluate_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen receives the whole detail object under the same "item" key this
                // screen reads from its own intent, but as a ConsultDocDetailVo rather than a
                // ConsultHotDoctorVo.
                Intent intent = new Intent(baseContext, OnLineMoreEvaluateActivity.class);
                intent.putExtra("item", mConsultDocDetailVo);
                startActivity(intent);
            }
        });
        //底部在线问诊展开
        EffectUtil.addClickEffect(ll_online_con);
        ll_online_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is only constructed here; no reference to it is kept.
                new ShowConsultPBBottomDialog(baseContext, mConsultDocDetailVo);
            }
        });
        //底部复诊处方展开
        EffectUtil.addClickEffect(ll_fzxf);
        ll_fzxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowFzpyBottomDialog(baseContext, mConsultDocDetailVo);
            }
        });
    }


    /**
     * Binds the fields to views of the layout set in onCreate; it must run after setContentView,
     * otherwise every findViewById lookup returns null.
     */
    private void initView() {
        header = (RoundImageView) findViewById(R.id.header);
        name = (TextView) findViewById(R.id.name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_tuwen = (TextView) findViewById(R.id.tv_tuwen);
        tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
        tv_shipin = (TextView) findViewById(R.id.tv_shipin);
        tv_fuzhen = (TextView) findViewById(R.id.tv_fuzhen);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_online = (TextView) findViewById(R.id.iv_online);
        iv_online_con = (RoundImageView) findViewById(R.id.iv_online_con);
        ll_online_con = (LinearLayout) findViewById(R.id.ll_online_con);
        ll_fzxf = (LinearLayout) findViewById(R.id.ll_fzxf);
        iv_fzxf = (RoundImageView) findViewById(R.id.iv_fzxf);

        ep_tv_speciality = (ExpandTextView) findViewById(R.id.ep_tv_speciality);
        ep_tv_introduce = (ExpandTextView) findViewById(R.id.ep_tv_introduce);
        tv_evaluate_more = (TextView) findViewById(R.id.tv_evaluate_more);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layAppItem = (LinearLineWrapLayout) findViewById(R.id.layAppItem);

    }


    /**
     * Sets up a vertical list with a divider through RecyclerViewUtil and attaches the evaluation
     * adapter, which stays empty until the patient evaluation task delivers data.
     */
    private void initRcyclerView() {
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp_15, R.dimen.dp0);

        mOnlinePatientEvaluateAdapter = new OnlinePatientEvaluateAdapter(baseActivity, R.layout.onlien_paitent_evaluate_item);
        // The click callbacks do nothing, and returning false leaves long presses unconsumed.
        mOnlinePatientEvaluateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int type) {
            }
        });
        recyclerView.setAdapter(mOnlinePatientEvaluateAdapter);
    }

    /**
     * Each service flag shows its view only when it equals 1; any other value hides it with GONE,
     * so the layout closes the gap. Text fields pass through StringUtil.notNull before display.
     */
    private void setData(ConsultDocDetailVo item) {
        name.setText(StringUtil.notNull(item.getDoctorName()));
        professionaltitle.setText(StringUtil.notNull(item.getLevelText()));
        tv_hos_name.setText(StringUtil.notNull(item.getOrgName()));
        tv_depart_name.setText(StringUtil.notNull(item.getDeptName()));
        iv_online.setVisibility(item.getOnline() == 1 ? View.VISIBLE : View.GONE);
        tv_tuwen.setVisibility(item.getImageConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_dianhua.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_shipin.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_fuzhen.setVisibility(item.getReturnVisitFlag() == 1 ? View.VISIBLE : View.GONE);
        //服务次数
        tv_amount.setText(item.getConsultQuantity() + "");
        //服务评分
        tv_grade.setText(item.getAverageScore() + "");
        // Unlike the fields above, these two calls give StringUtil.notNull an explicit fallback
        // string for the expandable text blocks.
        ep_tv_speciality.setText(StringUtil.notNull(item.getSpeciality(), "暂无"));
        ep_tv_introduce.setText(StringUtil.notNull(item.getIntroduce(), "暂无"));
        // The avatar address is the avatar file id appended to a fixed base address, with the
        // doctor placeholder drawable passed along.
        BitmapUtil.showNetWorkImage(baseContext, header, "https://images.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);

    }

    /**
     * Drops the decimal part only for whole numbers: Math.round(3.0) - 3.0 is 0, so 3.0 yields "3"
     * through the long cast, while 4.5 rounds to 5, the difference is 0.5 and String.valueOf gives
     * "4.5".
     */
    public static String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }


    /**
     * Rebuilds the label chips from scratch; removeAllViews keeps a repeated call from doubling
     * them. Each chip reads as the label content followed by its count in parentheses, so a count
     * of 12 ends in "(12)".
     */
    private void setHeadView(ArrayList<ConsultDocEvaluateLabelVo> list) {
        layAppItem.removeAllViews();
        // Column width is a third of the screen minus one 15 dp margin. With a 1080 px screen and
        // 15 dp at 45 px, dimens is (1080 - 45) / 3 = 345; each chip is 345 - 45 = 300 px wide
        // plus a 45 px left margin, so three chips fill 1035 px and leave 45 px on the right.
        int dimens = (AppApplication.getWidthPixels() - DensityUtil.dip2px(15)) / 3;
        for (ConsultDocEvaluateLabelVo item : list) {
            TextView textView = new TextView(baseContext);
            LinearLineWrapLayout.LayoutParams params = new LinearLineWrapLayout.LayoutParams(dimens - DensityUtil.dip2px(15), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil.dip2px(15), DensityUtil.dip2px(5), DensityUtil.dip2px(0), DensityUtil.dip2px(5));
            textView.setLayoutParams(params);
            textView.setTextSize(12);
            textView.setText(item.getContent() + "(" + item.getCount() + ")");
            // Padding is half the padding10 dimension on every side; a 10 px dimension gives 5 px.
            int dip2px = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            textView.setPadding(dip2px / 2, dip2px / 2, dip2px / 2, dip2px / 2);
            textView.setGravity(Gravity.CENTER);
            // Fill and stroke share one colour, so the stroke shows no separate border, and the 20
            // dp radius rounds the chip ends.
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.dip2px(20))
                    .setSolidColor(Color.parseColor("#d7f0e3"))
                    .setStrokeColor(Color.parseColor("#d7f0e3"))
                    .setStrokeWidth(DensityUtil.dip2px(1))
                    .build();
            textView.setBackground(drawable);
            textView.setTextColor(getResources().getColor(R.color.black_text_3));
            layAppItem.addView(textView);

        }
    }


    /**
     * 页面重要数据初始化
     */
    private class GetDocDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDocDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends the doctor, organisation and department ids as one map inside the argument list to
         * the getConsultDoctorDetail service method.
         */
        @Override
        protected ResultModel<ConsultDocDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<String, String>();
            map.put("doctorId", mConsultHotDoctorVo.getDoctorId());
            map.put("orgId", mConsultHotDoctorVo.getOrgId());
            map.put("deptId", mConsultHotDoctorVo.getDeptId());
            list.add(map);
            return HttpApi2.parserData(ConsultDocDetailVo.class, "*.jsonRequest", "pcn.consult", "getConsultDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDocDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result is ignored without a message. A status other than 1 shows the server
            // message in a long toast. Success with null data leaves both the screen and the click
            // handlers unset.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mConsultDocDetailVo = result.data;
                        setData(result.data);
                        setClick();
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /**
     * 医生标签数组列表对象
     */
    private class GetDocEvaluateLabelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultDocEvaluateLabelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Unlike the other two requests, the argument list carries the bare doctor id rather than
         * a map.
         */
        @Override
        protected ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(mConsultHotDoctorVo.getDoctorId());
            return HttpApi2.parserArray(ConsultDocEvaluateLabelVo.class, "*.jsonRequest", "pcn.doctorEvaluateService", "queryDoctorEvaluateLabelList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultDocEvaluateLabelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A missing or empty list hides the whole label layout instead of leaving an
                    // empty area.
                    if (result.list != null && result.list.size() > 0) {
                        setHeadView(result.list);
                    } else {
                        layAppItem.setVisibility(View.GONE);
                    }

                } else {
                    // Errors here use a short toast, while the detail task uses a long one.
                    ToastUtil.showShort(result.message);
                }
            }
        }
    }


    /**
     * Requests page 1 with a pageSize of 5, so this screen shows at most the first five
     * evaluations; the full list is reached through the more button, which opens another screen.
     */
    private class GetPatientEvaluateDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultPatientEvaluateItemVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("doctorId", mConsultHotDoctorVo.getDoctorId());
            map.put("pageNo", 1);
            map.put("pageSize", 5);
            list.add(map);
            return HttpApi2.parserArray(ConsultPatientEvaluateItemVo.class, "*.jsonRequest", "pcn.doctorEvaluateService", "queryPatientEvaluateList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultPatientEvaluateItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Null results, error statuses and empty pages are silent, and the adapter
                    // keeps whatever it already held, which after onCreate is nothing.
                    if (result.list != null && result.list.size() > 0) {
                        mOnlinePatientEvaluateAdapter.setDatas(result.list);
                    }

                }
            }
        }
    }


    /**
     * Each task is passed to AsyncTaskUtil.cancelTask after the superclass call, covering requests
     * still running when the screen closes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDocDetailDataTask);
        AsyncTaskUtil.cancelTask(mGetDocEvaluateLabelTask);
        AsyncTaskUtil.cancelTask(mGetPatientEvaluateDataTask);
    }
}
