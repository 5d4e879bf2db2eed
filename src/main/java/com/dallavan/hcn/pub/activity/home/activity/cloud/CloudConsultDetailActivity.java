/*
 * Loads one consultation's details from the server and shows them: the doctor, the fee, the
 * patient's question and its photos, plus a payment countdown or a closed label depending on the
 * status. onCreate binds the views, then starts GetConsultDetailDataTask with the consultId from
 * the incoming vo. On success, setData stores the returned vo, wires the cancel and pay buttons
 * through setClick, and fills the views. The countdown Runnable shares countdownTime and handler
 * with setTimeDown. onDestroy cancels both the task and the timer.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 云诊室-问诊详情
 */
public class CloudConsultDetailActivity extends XBaseActivity {

    //支付倒计时
    Handler handler = new Handler();
    /**
     * Runs once a second on the main thread. Each tick subtracts 1000 from countdownTime, formats
     * it as minutes and seconds, queues the next tick, and stops when the text reaches zero.
     * Example: 125000 becomes 124000 and shows "02分04秒".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime = countdownTime - 1000L;
            SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
            // Formatting in UTC makes the millisecond count read as a plain duration from the
            // epoch. A local time zone would add its offset to the result.
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String hms = minforamt.format(countdownTime);
            tvTimes.setText("未支付,  剩余 时间:  " + hms);
            // The next tick is queued before the zero check. On the last tick, removeCallbacks
            // cancels this just-queued repost, which ends the loop.
            handler.postDelayed(this, 1000);
            if (hms.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                //支付按钮隐藏
                tv_pay.setVisibility(View.GONE);
            }
        }
    };
    private TextView tvTimes, tv_date, tv_doc_name, professionaltitle, tv_hos_name, tv_depart_name, tv_consult_type, tv_price, tv_patient_name,
            tv_content, tv_cancel, tv_pay, tv_his_content, tv_consult_time;
    private LinearLayout ll_head, midlayout, ll_phone, ll_consult_time;
    private LinearLineWrapLayout imageLayout;
    private RoundImageView header;
    /**
     * Supplies only the consultId for the request.
     */
    private ConsultDetailVo mConsultHistoryVo;//上个界面传来的vo
    /**
     * Holds the server result, which setData fills in. The click listeners read it at click time,
     * so fields set later in setData are carried in the intents they send.
     */
    private ConsultDetailVo mConsultDetailVo;//本接口获得的详情vo
    private GetConsultDetailDataTask mGetConsultDetailDataTask;
    /**
     * Photo ids split from getPhotoIds. The view tags and the showBigImage index refer to
     * positions in this array.
     */
    private String[] pictures;
    /**
     * Full image URLs built lazily on the first large-image view, then reused.
     */
    String[] paths;
    /**
     * Remaining time in milliseconds, decremented by the runnable.
     */
    private long countdownTime;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up view ids, and findView sets up the
        // action bar after that.
        setContentView(R.layout.cloud_activity_consult_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        initView();
        findView();
        mGetConsultDetailDataTask = new GetConsultDetailDataTask();
        // The task reads mConsultHistoryVo in the background, so the vo must be taken from the
        // intent first.
        mGetConsultDetailDataTask.execute();
    }

    //点击操作接口
    private void setClick() {
        // For status 14, the cancel button is hidden and the pay button is relabelled to start a
        // new consultation with the same doctor. For any other status, cancel and pay open their
        // own screens.
        if (mConsultDetailVo.getConsultStatus() == 14) {//未接诊，已关闭
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setText("再次咨询");
            //支付直接回医生详情
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                        // The doctor detail screen receives a fresh ConsultHotDoctorVo holding
                        // only the doctor, department and organisation ids copied from the detail.
                        ConsultHotDoctorVo vo = new ConsultHotDoctorVo();
                        vo.setDoctorId(mConsultDetailVo.getDoctorId());
                        vo.setDeptId(mConsultDetailVo.getDeptId());
                        vo.setOrgId(mConsultDetailVo.getOrgId());
                        intent.putExtra("item", vo);
                        intent.putExtra("consultDetial", mConsultDetailVo);
                        startActivity(intent);
                    }
                }
            });
        } else {
            EffectUtil.addClickEffect(tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OnLineConsultCancelActivity.class);
                    // The cancel screen gets the boolean flag "type" = true together with the
                    // whole detail vo.
                    intent.putExtra("type", true);
                    intent.putExtra("item", mConsultDetailVo);
                    startActivity(intent);
                }
            });
            EffectUtil.addClickEffect(tv_pay);
            tv_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
                        intent.putExtra("consultDetial", mConsultDetailVo);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void initView() {
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_date = (TextView) findViewById(R.id.tv_date);
        header = (RoundImageView) findViewById(R.id.header);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        midlayout = (LinearLayout) findViewById(R.id.midlayout);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_consult_type = (TextView) findViewById(R.id.tv_consult_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        imageLayout = (LinearLineWrapLayout) findViewById(R.id.imageLayout);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_consult_time = (LinearLayout) findViewById(R.id.ll_consult_time);
        tv_his_content = (TextView) findViewById(R.id.tv_his_content);
        tv_consult_time = (TextView) findViewById(R.id.tv_consult_time);
    }

    private void setData(ConsultDetail consultDetail) {
        // mConsultDetailVo is assigned and setClick is called before the null check below, so the
        // button wiring uses the new vo.
        mConsultDetailVo = consultDetail.getConsultDetail();
        mConsultDetailVo.setAvatarFileId(consultDetail.getAvatarFileId());
        setClick();
        if (mConsultDetailVo != null) {
            // The avatar is loaded from the upload base URL plus the avatar file id, with a
            // default doctor image as placeholder.
            BitmapUtil.showNetWorkImage(baseContext, header, "https://consult.example/hcn-web/upload/" + consultDetail.getAvatarFileId(), R.drawable.avatar_none_doctor);//医生头像
            if (!StringUtil.isEmpty(mConsultDetailVo.getConsultType())) {
            }
            tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));//医生名称
            if (StringUtil.isEmpty(mConsultDetailVo.getLevel())) {//医生头衔
                professionaltitle.setVisibility(View.GONE);
            } else {
                // The level code is looked up in the vo's title map, and notNull covers a code
                // that has no title.
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel())));
            }
            tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));//医院
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));//科室
            tv_consult_type.setText(mConsultDetailVo.initConsultType().get(mConsultDetailVo.getConsultType()));//咨询类型
            tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));//咨询费用

            tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName()));//病人姓名
            // The question is URL-decoded before display. A null question shows "无".
            tv_content.setText(StringUtil.notNull(mConsultDetailVo.getQuestion() == null ? null : URLDecoder.decode(mConsultDetailVo.getQuestion()), "无"));//问诊内容
            tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));
            //问诊图片
            if (mConsultDetailVo.getPhotoIds() != null) {
                imageLayout.setVisibility(View.VISIBLE);
                // Images are shown whenever photoIds is non-null. Because split always returns at
                // least one element, at least one ImageView is added.
                pictures = mConsultDetailVo.getPhotoIds().split(",");
                int paddings5 = DensityUtil.dip2px(baseContext, 5f);
                // Three tiles fit per row after 15dp margins on both sides. Example: a 1080px
                // screen at density 3 gives (1080 - 45*2) / 3 = 330px squares. All tiles share
                // this one LayoutParams.
                int width_item = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15f) * 2) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_item, width_item);
                for (int i = 0; i < pictures.length; i++) {
                    ImageView image = new ImageView(baseContext);
                    image.setPadding(paddings5, paddings5, paddings5 * 2, paddings5);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.setLayoutParams(params);
                    // The tag stores the position, so the shared listener logic knows which
                    // picture was tapped.
                    image.setTag(i);
                    imageLayout.addView(image);
                    String photoUrl = "https://consult.example/hcn-web/upload/" + pictures[i];
                    BitmapUtil.showNetWorkImage(baseContext, image, photoUrl, R.drawable.pic_default);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (int) v.getTag();
                            showBigImage(index);
                        }
                    });
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
        }
        //设置计时器时间，处理已关闭的界面,未接诊关闭
        if (mConsultDetailVo.getConsultStatus() == 14) {
            tvTimes.setText("已关闭");
            tvTimes.setVisibility(View.VISIBLE);
        } else if (mConsultDetailVo.getConsultStatus() == 10) {
            if (consultDetail != null && consultDetail.getPayRemainingSeconds() > 0) {
                setTimeDown(consultDetail.getPayRemainingSeconds());
                tvTimes.setVisibility(View.VISIBLE);
            } else {
                tvTimes.setVisibility(View.GONE);
            }
        }
        // The display title and remaining pay time are copied into the vo so the screens opened
        // from it receive them.
        mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
        mConsultDetailVo.setPayRemainingSeconds(consultDetail.getPayRemainingSeconds());
    }

    //计时器
    private void setTimeDown(long times) {
        // The value is used directly as milliseconds by the runnable, and the first tick comes one
        // second later.
        countdownTime = times;
        handler.postDelayed(runnable, 1000);
    }

    //获取问诊详情
    private class GetConsultDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is closed in onPostExecute on every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<Object>();
            Map<String, String> json = new HashMap<String, String>();
            json.put("consultId", mConsultHistoryVo.getConsultId());
            objects.add(json);
            // The request calls method consultDetail on service pcn.consult, with one map argument
            // containing consultId.
            return HttpApi2.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult", "consultDetail", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result only closes the dialog. A statue of 1 with null data also changes
            // nothing. Any other statue shows the server message as a toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    //图片点击后查看大图
    private void showBigImage(int index) {
        // The URL list is built only on the first call, from the pictures set by setData.
        if (paths == null) {
            paths = new String[]{};
            List<String> picPaths = new ArrayList<String>();
            if (pictures != null && pictures.length > 0) {
                for (int i = 0; i < pictures.length; i++) {
                    String path = "https://consult.example/hcn-web/upload/" + pictures[i];
                    picPaths.add(path);
                }
                paths = picPaths.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // The viewer receives a String array under "key1" when there is more than one image, and a
        // single String otherwise. "key3" carries the tapped index.
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", index);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task and removing pending ticks stops callbacks from touching views after
        // the activity is destroyed.
        AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
        handler.removeCallbacks(runnable);
    }
}
