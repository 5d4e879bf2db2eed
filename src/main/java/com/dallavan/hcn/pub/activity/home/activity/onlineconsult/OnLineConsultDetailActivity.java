/*
 * Shows the details of one online consultation and lets the user act on it according to its
 * status. onCreate reads the consultation from the launching intent and starts
 * GetConsultDetailDataTask, which fetches the full record in the background. On success, setData
 * fills the views for the consult type, calls setClick to wire the bottom buttons, and starts one
 * of two countdowns. For status 10 the pay countdown runs through the Handler and Runnable; for
 * status 21 the accept countdown runs through an Rx interval, and onDestroy stops both. Button
 * taps forward mConsultDetailVo as an extra to the cancel, pay, doctor-detail and image-viewer
 * screens.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 咨询详情
 */
public class OnLineConsultDetailActivity extends XBaseActivity {

    private TextView professionaltitle;
    private TextView tv_consult_time;
    private TextView tv_patient_phone;
    private RoundImageView header;
    private LinearLineWrapLayout imageLayout;
    private TextView tv_consult_type;
    private TextView tvTimes;
    private TextView tv_price;
    private TextView tv_patient_name;
    private TextView tv_date;
    private TextView tv_content;
    private TextView tv_his_content;
    private TextView tv_cancel;
    private TextView tv_pay;
    private TextView tv_depart_name;
    private TextView tv_hos_name;
    private LinearLayout ll_head;
    private LinearLayout ll_phone;
    private LinearLayout ll_hisclinic;
    private LinearLayout ll_consult_time;
    private RelativeLayout rl_content;

    private LinearLayout midlayout;
    private TextView tv_doc_name;
    private TextView tv_zxr;
    private TextView tv_zxsj;

    /**
     * Kept so onDestroy can cancel the request if the screen closes before the response arrives.
     */
    private GetConsultDetailDataTask mGetConsultDetailDataTask;
    /**
     * Set only in setData from the server response. It stays null until the request succeeds, and
     * every click listener reads it.
     */
    private ConsultDetailVo mConsultDetailVo;
    /**
     * Comes from the launching intent; this class reads only its consultId, which the detail
     * request sends.
     */
    private ConsultDetailVo mConsultHistoryVo;
    /**
     * Built lazily by showBigImage from pictures on the first tap, then reused on later taps.
     */
    String[] paths;
    /**
     * Photo ids split out of the comma-separated photoIds string; each one is appended to the
     * upload prefix to form an image URL.
     */
    private String[] pictures;

    /**
     * Remaining pay time, handled as milliseconds: each tick subtracts 1000 and the value is
     * formatted as an instant in UTC.
     */
    private long countdownTime;
    Handler handler = new Handler();
    /**
     * Ticks once a second on the main thread after setTimeDown posts it first.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: starting at 90000 the first tick gives 89000, which formats as 01分29秒.
            countdownTime -= 1000;
            SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
            // UTC keeps the local zone offset from shifting the minutes and seconds of a plain
            // duration.
            minforamt.setTimeZone(TimeZone.getTimeZone("UTC"));
            String hms = minforamt.format(countdownTime);
            tvTimes.setText("未支付, " + " 剩余时间:  " + hms);
            // The next tick is posted before the zero check, so removeCallbacks below is what
            // actually cancels it.
            handler.postDelayed(this, 1000);
            // At zero, the countdown line and the pay button are both hidden.
            if (hms.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                tv_pay.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Counts down in whole seconds and shows the time left until the consultation is refunded
     * automatically.
     */
    private void startCountDown(long countdonwTime) {
        // A zero duration starts no timer, so tvTimes keeps whatever text it had.
        if (countdonwTime == 0) return;
        // With n = 3, interval emits 0, 1 and 2, and the map turns them into 2, 1 and 0, one per
        // second.
        Observable.interval(1, TimeUnit.SECONDS)
                // 每秒触发一次，共 countdonwTime 次，换算成剩余秒数
                .take(countdonwTime)
                .map(aLong -> countdonwTime - aLong - 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can dispose the subscription and stop updates to
                        // destroyed views.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick rewrites the whole line; the last tick shows a remaining time
                        // of zero.
                        tvTimes.setText("待接诊：" + formatSeconds(aLong));
                        if (aLong == 0) {
                            // 已退款
                            tv_pay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Splits a second count into hours, minutes and seconds, e.g. 3725 gives 1小时2分5秒.
     */
    private String formatSeconds(Long aLong) {
        //时间单位，1小时=3600秒，1分钟=60秒
        long h = aLong / 3600;
        //余数
        long m = (aLong % 3600) / 60;
        //余秒
        long s = (aLong % 3600) % 60;

        return h + "小时" + m + "分" + s + "秒后自动退款";
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        // The back action only closes this screen and returns no result.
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
        setContentView(R.layout.onlien_activity_consult_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Must be read before the task starts, because doInBackground reads its consultId.
        mConsultHistoryVo = (ConsultDetailVo) this.getIntent().getSerializableExtra("consultDetial");
        // Views are bound before the request so setData can fill them. findView must also run
        // first, because setData may retitle the action bar for cloud clinics.
        initView();
        findView();
        // The task shows a loading dialog, then calls setData on the main thread when the response
        // succeeds.
        mGetConsultDetailDataTask = new GetConsultDetailDataTask();
        mGetConsultDetailDataTask.execute();
    }

    /**
     * Chooses the bottom buttons from the consult status: 14 offers consulting again, 21 offers
     * cancel, 10 offers cancel and pay, and any other status hides both buttons.
     */
    private void setClick() {
        if (mConsultDetailVo.getConsultStatus() == 14) {
            // 已关闭
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setText("再次咨询");
            // Opens the doctor detail screen with a new doctor item built from the doctor,
            // department and org ids of this consultation.
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        Intent intent = new Intent(baseContext, OnLineDocDetailActivity.class);
                        ConsultHotDoctorVo item = new ConsultHotDoctorVo();
                        item.setDoctorId(mConsultDetailVo.getDoctorId());
                        item.setDeptId(mConsultDetailVo.getDeptId());
                        item.setOrgId(mConsultDetailVo.getOrgId());
                        intent.putExtra("item", item);
                        intent.putExtra("consultDetial", mConsultDetailVo);
                        startActivity(intent);
                    }

                }
            });
        } else if (mConsultDetailVo.getConsultStatus() == 21) {
            // 待接单
            tv_cancel.setVisibility(View.GONE);
            // Only the label differs between types; both branches open the same cancel screen.
            if (mConsultDetailVo.getConsultType().equals("cloudClinic")) {
                tv_pay.setText("取消问诊");
            } else {
                tv_pay.setText("取消咨询");
            }
            // The background colour changes because this button cancels rather than pays.
            tv_pay.setBackgroundColor(getResources().getColor(R.color.beginText));
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OnLineConsultCancelActivity.class);
                    // The cancel screen receives the same type flag and item here as in the status
                    // 10 branch.
                    intent.putExtra("type", true);
                    intent.putExtra("item", mConsultDetailVo);
                    startActivity(intent);
                }
            });
        } else if (mConsultDetailVo.getConsultStatus() == 10) {
            // 待支付
            EffectUtil.addClickEffect(tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, OnLineConsultCancelActivity.class);
                    intent.putExtra("type", true);
                    intent.putExtra("item", mConsultDetailVo);
                    startActivity(intent);
                }
            });
            EffectUtil.addClickEffect(tv_pay);
            // Cloud-clinic consultations pay through CloudPayActivity with an extra arouter value
            // of 3; all other types use OnLineConsultPayActivity.
            tv_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mConsultDetailVo != null) {
                        if (mConsultDetailVo.getConsultType().equals("cloudClinic")) {
                            Intent intent = new Intent(baseContext, CloudPayActivity.class);
                            intent.putExtra("consultDetial", mConsultDetailVo);
                            intent.putExtra("arouter", "3");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
                            intent.putExtra("consultDetial", mConsultDetailVo);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // Other statuses show no actions, so both buttons are hidden.
            tv_cancel.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field; it must run after setContentView and before any view is used.
     */
    private void initView() {
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_date = findViewById(R.id.tv_date);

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
        tv_patient_phone = (TextView) findViewById(R.id.tv_patient_phone);
        tv_consult_time = (TextView) findViewById(R.id.tv_consult_time);

        tv_his_content = (TextView) findViewById(R.id.tv_his_content);
        ll_hisclinic = (LinearLayout) findViewById(R.id.ll_hisclinic);

        tv_zxr = (TextView) findViewById(R.id.tv_zxr);
        tv_zxsj = (TextView) findViewById(R.id.tv_zxsj);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

    }

    /**
     * Fills the screen from the response, then sets up buttons and countdowns from the consult
     * status.
     */
    private void setData(ConsultDetail item) {
        mConsultDetailVo = item.getConsultDetail();
        // With no detail object nothing is shown, the buttons keep their layout state and no
        // countdown starts.
        if (mConsultDetailVo == null) {
            return;
        }
        // The avatar id arrives outside the detail object. It is copied in so the object forwarded
        // to other screens carries it.
        mConsultDetailVo.setAvatarFileId(item.getAvatarFileId());
        // Buttons are wired before the views are filled; each listener reads mConsultDetailVo when
        // it is tapped.
        setClick();
        if (mConsultDetailVo != null) {
            // The avatar URL is the upload prefix plus the file id, with a default doctor image as
            // placeholder.
            BitmapUtil.showNetWorkImage(baseContext, header, "https://upload.hospital.example/hcn-web/upload/" + item.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // The type decides which extra rows appear: phone, consult time, and the
            // history-diagnosis block for cloud clinics.
            if (!StringUtil.isEmpty(mConsultDetailVo.getConsultType())) {
                if (mConsultDetailVo.getConsultType().equals("imageAble")) {
                    // 图文咨询
                    ll_phone.setVisibility(View.GONE);
                    ll_consult_time.setVisibility(View.GONE);
                    ll_hisclinic.setVisibility(View.GONE);
                    tv_his_content.setVisibility(View.GONE);
                } else if (mConsultDetailVo.getConsultType().equals("telephone")) {
                    // 电话咨询
                    ll_phone.setVisibility(View.VISIBLE);
                    ll_consult_time.setVisibility(View.VISIBLE);
                    ll_hisclinic.setVisibility(View.GONE);
                    tv_his_content.setVisibility(View.GONE);

                    // Shows the time range as the start in yyyy-MM-dd HH:mm, then "~", then the
                    // end as HH:mm only.
                    tv_consult_time.setText(DateUtil.formatDateStr(item.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            + "~" + DateUtil.formatDateStr(item.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

                    tv_patient_phone.setText(mConsultDetailVo.getPhoneNo());
                } else if (mConsultDetailVo.getConsultType().equals("video")) {
                    // 视频咨询
                    ll_phone.setVisibility(View.GONE);
                    ll_consult_time.setVisibility(View.VISIBLE);
                    ll_hisclinic.setVisibility(View.GONE);
                    tv_his_content.setVisibility(View.GONE);

                    tv_consult_time.setText(DateUtil.formatDateStr(item.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            + "~" + DateUtil.formatDateStr(item.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                } else if (mConsultDetailVo.getConsultType().equals("cloudClinic")) {
                    // 预约问诊
                    ll_phone.setVisibility(View.GONE);
                    ll_consult_time.setVisibility(View.VISIBLE);
                    // Cloud clinics show the appointment date plus its appointment time text
                    // instead of a start and end time.
                    tv_consult_time.setText(DateUtil.formatDateStr(mConsultDetailVo.getAppointmentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " " + mConsultDetailVo.getAppointmentTimes());

                    ll_hisclinic.setVisibility(View.VISIBLE);
                    tv_his_content.setVisibility(View.VISIBLE);
                    tv_his_content.setText(StringUtil.notNull(mConsultDetailVo.getHistoryDiagnosis(), "无"));

                    // Cloud clinics relabel the title, person and time captions, and the cancel
                    // button, using the 问诊 wording.
                    actionBar.setTitle("问诊详情");
                    tv_zxr.setText("问诊人");
                    tv_zxsj.setText("问诊时间");
                    tv_cancel.setText("取消问诊");

                }
            }
            tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));
            if (!StringUtil.isEmpty(mConsultDetailVo.getLevel())) {
                // The level is mapped to a display title through initConsultDocTitle; an empty
                // level hides the title row.
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel())));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            // The type code is shown through the initConsultType lookup map.
            tv_consult_type.setText(mConsultDetailVo.initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));
            tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName()));
            // The question text is URL-decoded before display; a null question shows 无.
            tv_content.setText(StringUtil.notNull(mConsultDetailVo.getQuestion() == null ? null : URLDecoder.decode(mConsultDetailVo.getQuestion()), "无"));
            tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));

            // A null photoIds hides the image grid; any non-null string is split on commas.
            if (mConsultDetailVo.getPhotoIds() != null) {
                imageLayout.setVisibility(View.VISIBLE);
                pictures = mConsultDetailVo.getPhotoIds().split(",");
                int padding5 = DensityUtil.dip2px(baseContext, 5);
                // Three images fit per row: screen width less 15dp on each side, divided by 3. For
                // example, 1080px at density 3 gives (1080 - 90) / 3 = 330px.
                int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15) * 2) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                for (int i = 0; i < pictures.length; i++) {
                    ImageView image = new ImageView(baseContext);
                    // The right padding is doubled, which gives the gap between neighbouring
                    // images.
                    image.setPadding(padding5, padding5, padding5 * 2, padding5);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    image.setLayoutParams(params);
                    // The tag stores the index, so the shared listener knows which picture to
                    // open.
                    image.setTag(i);
                    imageLayout.addView(image);
                    String url = "https://upload.hospital.example/hcn-web/upload/" + pictures[i];
                    BitmapUtil.showNetWorkImage(baseContext, image, url, R.drawable.pic_default);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            showBigImage(position);
                        }
                    });
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
        }

        // Sets the status line: 已关闭 for closed consultations, or the pay countdown while payment
        // is pending.
        if (mConsultDetailVo.getConsultStatus() == 14) {
            tvTimes.setText("已关闭");
            tvTimes.setVisibility(View.VISIBLE);
        } else if (mConsultDetailVo.getConsultStatus() == 10) {
            // 待支付
            if (item != null && item.getPayRemainingSeconds() > 0) {
                setTimeDown(item.getPayRemainingSeconds());
                tvTimes.setVisibility(View.VISIBLE);
            } else {
                tvTimes.setVisibility(View.GONE);
            }
        }

        // The title and pay time are copied into the detail object so screens opened from the
        // buttons receive them.
        mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
        mConsultDetailVo.setPayRemainingSeconds(item.getPayRemainingSeconds());

        // Waiting to be accepted shows the refund countdown and the rl_content block.
        if (mConsultDetailVo.getConsultStatus() == 21) {
            // 待接诊
            tvTimes.setVisibility(View.VISIBLE);
            // The accept time is divided by 1000 because startCountDown counts in seconds.
            startCountDown(item.getAcceptRemainingSeconds() / 1000);
            rl_content.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the remaining pay time and starts the runnable one second later.
     */
    private void setTimeDown(long payRemainingSeconds) {
        countdownTime = payRemainingSeconds;
        handler.postDelayed(runnable, 1000);
    }


    /**
     * Opens ImageActivity on the tapped picture, with key3 as the start position.
     */
    private void showBigImage(int position) {
        // The URL list is built on the first call and reused afterwards.
        if (paths == null) {
            paths = new String[0];
            List<String> list = new ArrayList<>();
            if (pictures != null && pictures.length > 0) {
                for (int i = 0; i < pictures.length; i++) {
                    String path = "https://upload.hospital.example/hcn-web/upload/" + pictures[i];
                    list.add(path);
                }
                paths = list.toArray(paths);
            }
        }
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // Several pictures are passed as a String array under key1, and a single picture as a
        // plain String.
        if (paths.length > 1) {
            intent.putExtra("key1", paths);
        } else {
            intent.putExtra("key1", paths[0]);
        }
        intent.putExtra("key3", position);
        startActivity(intent);
    }

    /**
     * Subscription of the accept countdown; it stays null unless startCountDown ran.
     */
    private Disposable mDisposable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the detail request and both countdowns so none of them touches views after the
        // screen is destroyed.
        AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
        handler.removeCallbacks(runnable);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Loads one consultation by id off the main thread and hands the result to setData.
     */
    private class GetConsultDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loading dialog covers the screen until onPostExecute closes it.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            // The request body is a one-element list holding a map with consultId.
            List<Object> requestDatas = new ArrayList<Object>();
            Map<String, String> data = new HashMap<String, String>();
            data.put("consultId", mConsultHistoryVo.getConsultId());
            requestDatas.add(data);
            // Calls consultDetail on pcn.consult and parses the data part into a ConsultDetail.
            return HttpApi2.parserData(ConsultDetail.class,
                    "*.jsonRequest", "pcn.consult", "consultDetail",
                    requestDatas);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> result) {
            super.onPostExecute(result);
            // The dialog is closed on every outcome, including a null result.
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 marks success; success with null data leaves the screen unfilled.
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    }
                } else {
                    // Failures show the server message; a null result shows nothing.
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }
}
