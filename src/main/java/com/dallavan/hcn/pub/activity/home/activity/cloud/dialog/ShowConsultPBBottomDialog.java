/*
 * Builds a bottom-sheet dialog that offers a doctor's text/image, phone and video consultations,
 * with each service's price and open state, and opens the matching apply screen when an enabled
 * row is tapped. When image consultation runs on schedules, its row instead toggles a collapsible
 * weekly grid. The week buttons move a shared week offset, and each move starts a background
 * request for that week. The result reaches setPlan, which first has initWeekPlan refill the
 * shared date and slot lists and then redraws the grid from them. All of this starts inside the
 * constructor, so the dialog is on screen as soon as the object exists.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLinePhoneApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineTextApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineVideoApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowConsultPBBottomDialog {
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Row containers of the schedule grid, looked up in showBottomDialog and emptied and refilled
     * by setPlan for every fetched week.
     */
    private LinearLayout layAM, layPM, layNM, layWeek;
    private TextView tvPre, tv_last_week, tv_next_week;
    /**
     * Both week buttons share this value for the life of the dialog, and their handlers keep it
     * within -3 to 3.
     */
    private int offset = 0;//当前查询到了几号排班表（主要适用在上一周/下一周功能）
    /**
     * True while the schedule panel is collapsed; the state label's click flips it together with
     * the panel visibility and the arrow icon.
     */
    private boolean down = true;

    /**
     * initWeekPlan refills these with seven entries each, index i meaning start day plus i, and
     * setPlan reads them straight after.
     */
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<Boolean> amPlans = new ArrayList<>();
    ArrayList<Boolean> pmPlans = new ArrayList<>();
    ArrayList<Boolean> nmPlans = new ArrayList<>();
    Context context;
    public ShowConsultPBBottomDialog(Context context,ConsultDocDetailVo mConsultHotDoctorVo){
        // Set before the dialog is built, because the grid cells created later from fetch results
        // take their context from this field.
        this.context = context;
        showBottomDialog(context,mConsultHotDoctorVo);
    }

    /**
     * Inflates the layout, fills the three service rows from the doctor item, chooses between
     * price display and schedule mode for the image row, and wires the week, back and row click
     * handlers.
     */
    public void showBottomDialog(Context context, ConsultDocDetailVo item) {

        final Dialog dialog = new Dialog(context, R.style.alertDialogTheme3);
        View view = View.inflate(context, R.layout.cloud_dialog_consult_item_pb, null);

        // The width is the full screen width, and with bottom gravity below this makes the dialog
        // a full-width sheet at the bottom of the screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        dialog.show();
        // Gives the yyyy-MM-dd start date sent as schedulingDate in every schedule request.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Date date = new Date(System.currentTimeMillis()); // 获取当前时间

        RoundImageView iv_tuwen = (RoundImageView) view.findViewById(R.id.iv_tuwen);
        RoundImageView iv_dianhua = (RoundImageView) view.findViewById(R.id.iv_dianhua);
        RoundImageView iv_shipin = (RoundImageView) view.findViewById(R.id.iv_sp);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        final ImageView iv_tw_arrow = (ImageView) view.findViewById(R.id.iv_tw_arrow);


        LinearLayout ll_tw = (LinearLayout) view.findViewById(R.id.ll_tw);
        TextView tv_tw_content1 = (TextView) view.findViewById(R.id.tv_tw_content1);
        TextView tv_tw_content2 = (TextView) view.findViewById(R.id.tv_tw_content2);
        final TextView tv_tw_state = (TextView) view.findViewById(R.id.tv_tw_state);
        TextView tv_tw_discount_price = (TextView) view.findViewById(R.id.tv_tw_discount_price);
        TextView tv_tw_price = (TextView) view.findViewById(R.id.tv_tw_price);

        LinearLayout ll_dh = (LinearLayout) view.findViewById(R.id.ll_dh);
        TextView tv_dianhua_content1 = (TextView) view.findViewById(R.id.tv_dianhua_content1);
        TextView tv_dianhua_content2 = (TextView) view.findViewById(R.id.tv_dianhua_content2);
        TextView tv_dianhua_state = (TextView) view.findViewById(R.id.tv_dianhua_state);
        TextView tv_dianhua_discount_price = (TextView) view.findViewById(R.id.tv_dianhua_discount_price);
        TextView tv_dianhua_price = (TextView) view.findViewById(R.id.tv_dianhua_price);

        LinearLayout ll_sp = (LinearLayout) view.findViewById(R.id.ll_sp);
        TextView tv_sp_content1 = (TextView) view.findViewById(R.id.tv_sp_content1);
        TextView tv_sp_content2 = (TextView) view.findViewById(R.id.tv_sp_content2);
        TextView tv_sp_state = (TextView) view.findViewById(R.id.tv_sp_state);
        TextView tv_sp_discount_price = (TextView) view.findViewById(R.id.tv_sp_discount_price);
        TextView tv_sp_price = (TextView) view.findViewById(R.id.tv_sp_price);

        final LinearLayout ll_paibang = (LinearLayout) view.findViewById(R.id.ll_paibang);
        layWeek = (LinearLayout) view.findViewById(R.id.layWeek);
        layAM = (LinearLayout) view.findViewById(R.id.layAM);
        layPM = (LinearLayout) view.findViewById(R.id.layPM);
        layNM = (LinearLayout) view.findViewById(R.id.layNM);
        tv_last_week = (TextView) view.findViewById(R.id.tv_last_week);
        tv_next_week = (TextView) view.findViewById(R.id.tv_next_week);
        tv_last_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset--;
                // At the limit a further tap keeps -3, shows the toast and fetches the same week
                // again.
                if (offset < -3) {
                    offset = -3;
                    ToastUtil.showShort("最多查询一个月内信息");
                }
                // The start date is now plus offset weeks, so offset 2 gives 14 days ahead.
                // This is int arithmetic: 3 * 604800000 = 1814400000 fits in an
                // int, but a limit of 4 would overflow before it is added to the long.
                Date date = new Date(System.currentTimeMillis() + (offset * 7 * 24 * 60 * 60 * 1000));
                getPBTask(simpleDateFormat.format(date), item);
            }
        });
        tv_next_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset++;
                // Mirrors the back button: three weeks ahead is the furthest week, and a further
                // tap refetches it with a toast.
                if (offset > 3) {
                    offset = 3;
                    ToastUtil.showShort("最多查询一个月内信息");
                }
                Date date = new Date(System.currentTimeMillis() + (offset * 7 * 24 * 60 * 60 * 1000));
                getPBTask(simpleDateFormat.format(date), item);
            }
        });

        tv_tw_content1.setText(new SpanUtils().append("通过").append("文字、图片").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("与医生交流").create());
        // The time limit value and unit come from the doctor item, while the phone and video rows
        // below use a fixed 15-minute text.
        tv_tw_content2.setText(new SpanUtils().append("医生不定时回复，限时").append(item.getImageConsultTimeValue()).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append(item.getImageConsultTimeUnit()).create());

        tv_dianhua_content1.setText(new SpanUtils().append("通过").append("匿名电话").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("与医生交流").create());
        tv_dianhua_content2.setText(new SpanUtils().append("指定时间段，每次约").append("15").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("分钟").create());

        tv_sp_content1.setText(new SpanUtils().append("通过").append("手机视频").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("与医生交流").create());
        tv_sp_content2.setText(new SpanUtils().append("指定时间段，每次约").append("15").setForegroundColor(AppContext.getContext().getResources().getColor(R.color.actionbar_bg)).append("分钟").create());
        // Price text is filled only when the service is open. doubleTrans drops a zero fraction,
        // so 30.0 shows as "30元/次" and 30.5 as "30.5元/次".
        tv_tw_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultPrice()) + "元/次") : "");
        tv_dianhua_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultPrice()) + "元/次") : "");
        tv_sp_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultPrice()) + "元/次") : "");
        tv_tw_discount_price.setText(item.getImageConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getImageConsultDiscountPrice()) + "元/次") : "");
        tv_dianhua_discount_price.setText(item.getPhoneConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getPhoneConsultDiscountPrice()) + "元/次") : "");
        tv_sp_discount_price.setText(item.getVideoConsultFlag() == 1 ? StringUtil.notNull(doubleTrans(item.getVideoConsultDiscountPrice()) + "元/次") : "");

        // For phone and video the state label shows only when the service is closed, and both
        // price views show only when it is open.
        tv_sp_state.setVisibility(item.getVideoConsultFlag() == 1 ? View.GONE : View.VISIBLE);
        tv_dianhua_state.setVisibility(item.getPhoneConsultFlag() == 1 ? View.GONE : View.VISIBLE);
        tv_sp_price.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_sp_discount_price.setVisibility(item.getVideoConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_dianhua_price.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);
        tv_dianhua_discount_price.setVisibility(item.getPhoneConsultFlag() == 1 ? View.VISIBLE : View.GONE);

        // When the list price equals the discounted price only the discounted one stays, otherwise
        // the list price is struck through. For the image row, the flag branches below set the
        // price visibility again in every case.
        if (item.getImageConsultPrice() == item.getImageConsultDiscountPrice()) {
            tv_tw_price.setVisibility(View.GONE);
        } else {
            tv_tw_price.getPaint().setFlags(tv_tw_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (item.getPhoneConsultPrice() == item.getPhoneConsultDiscountPrice()) {
            tv_dianhua_price.setVisibility(View.GONE);
        } else {
            tv_dianhua_price.getPaint().setFlags(tv_dianhua_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (item.getVideoConsultPrice() == item.getVideoConsultDiscountPrice()) {
            tv_sp_price.setVisibility(View.GONE);
        } else {
            tv_sp_price.getPaint().setFlags(tv_sp_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Three cases: image open with scheduling flag 1 and day scheduling flag 0 gives schedule
        // mode, image open otherwise gives plain prices, and image closed gives the "暂未开通" label.
        if (item.getImageConsultFlag() == 1) {
            if (item.getImageSchedulingFlag() == 1 && item.getImageDaySchedulingFlag() == 0) {
                ll_paibang.setVisibility(View.VISIBLE);
                tv_tw_state.setVisibility(View.VISIBLE);
                tv_tw_price.setVisibility(View.GONE);
                tv_tw_discount_price.setVisibility(View.GONE);
                tv_tw_state.setText("接诊计划");
                // Fetches the week starting today. The panel is hidden again just below, so the
                // grid fills in while collapsed and appears only after the state label is tapped.
                getPBTask(simpleDateFormat.format(date), item);
                ll_tw.setEnabled(false);
                iv_tw_arrow.setImageResource(R.drawable.common_iarrow_down);
                ll_paibang.setVisibility(View.GONE);
                tv_tw_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (down) {
                            ll_paibang.setVisibility(View.VISIBLE);
                            iv_tw_arrow.setImageResource(R.drawable.arrow_up);
                            down = false;
                        } else {
                            ll_paibang.setVisibility(View.GONE);
                            iv_tw_arrow.setImageResource(R.drawable.common_iarrow_down);
                            down = true;
                        }
                    }
                });
            } else {
                ll_paibang.setVisibility(View.GONE);
                tv_tw_state.setVisibility(View.GONE);
                tv_tw_price.setVisibility(View.VISIBLE);
                tv_tw_discount_price.setVisibility(View.VISIBLE);
            }
        } else {
            ll_paibang.setVisibility(View.GONE);
            tv_tw_state.setVisibility(View.VISIBLE);
            tv_tw_price.setVisibility(View.VISIBLE);
            tv_tw_discount_price.setVisibility(View.VISIBLE);
            tv_tw_state.setText("暂未开通");
        }

        // 设置开通状态
        iv_tuwen.setImageResource(item.getImageConsultFlag() == 1 ? R.drawable.ysxq_icon_twzx : R.drawable.ysxq_icon_twzx2);
        iv_dianhua.setImageResource(item.getPhoneConsultFlag() == 1 ? R.drawable.ysxq_icon_dhzx : R.drawable.ysxq_icon_dhzx2);
        iv_shipin.setImageResource(item.getVideoConsultFlag() == 1 ? R.drawable.ysxq_icon_spzx : R.drawable.ysxq_icon_spzx2);
        // These assignments would re-enable the image row that schedule mode disabled above, so
        // the check that follows has to come after them.
        ll_tw.setEnabled(item.getImageConsultFlag() == 1);
        ll_dh.setEnabled(item.getPhoneConsultFlag() == 1);
        ll_sp.setEnabled(item.getVideoConsultFlag() == 1);
        // In schedule mode the image row stays disabled. A disabled view does not dispatch its
        // click, so the apply screen cannot open and only the state label toggle responds.
        if (item.getImageSchedulingFlag() == 1 && item.getImageConsultFlag() == 1 && item.getImageDaySchedulingFlag() == 0) {
            ll_tw.setEnabled(false);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        EffectUtil.addClickEffect(ll_tw);
        // Each open row starts its apply screen with the doctor item under "docInfo" and then
        // dismisses the dialog.
        ll_tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OnLineTextApplyActivity.class);
                it.putExtra("docInfo", item);
                context.startActivity(it);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_dh);
        ll_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OnLinePhoneApplyActivity.class);
                it.putExtra("docInfo", item);
                context.startActivity(it);
                dialog.dismiss();
            }
        });

        EffectUtil.addClickEffect(ll_sp);
        ll_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, OnLineVideoApplyActivity.class);
                it.putExtra("docInfo", item);
                context.startActivity(it);
                dialog.dismiss();
            }
        });

    }
    /**
     * Each call starts a new task. Tasks started with execute() run one at a time, so quick week
     * taps apply their results in tap order.
     */
    private void getPBTask(String startDate, ConsultDocDetailVo item) {
        GetScheduleDataTask mGetScheduleDataTask = new GetScheduleDataTask(startDate, item);
        mGetScheduleDataTask.execute();
    }
    /**
     * Math.round returns a long, and subtracting d leaves zero only for whole numbers, so 12.0
     * gives "12" and 12.5 gives "12.5".
     */
    public static String doubleTrans(double d) {
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }
    public List<String> getImageUrls() {
        return imageUrls;
    }


    /**
     * The first cell of each row is a header, blank for the date row and a period label for the
     * slot rows, followed by seven day cells. Header plus seven days gives the eight columns that
     * setTextViewWidth sizes for.
     */
    private void setPlan(String startDate, ArrayList<SchedulItemVo> plans) {
        initWeekPlan(startDate, plans);

        layWeek.removeAllViews();
        layAM.removeAllViews();
        layPM.removeAllViews();
        layNM.removeAllViews();

        layWeek.addView(createWeekTextView(""));
        layAM.addView(createAPNmTextView("上午"));
        layPM.addView(createAPNmTextView("下午"));
        layNM.addView(createAPNmTextView("晚上"));
        for (String date : dateList
                ) {
            TextView tv = createWeekTextView(date);
            layWeek.addView(tv);
        }
        for (Boolean vo : amPlans
                ) {
            // A slot with plans shows "可接诊", and an empty slot keeps a bordered blank cell so the
            // columns stay aligned.
            TextView tv = createAPNmTextView(vo ? "可接诊" : "");
            setTextViewWidth(tv);
            layAM.addView(tv);
        }
        for (Boolean vo : pmPlans
                ) {
            TextView tv = createAPNmTextView(vo ? "可接诊" : "");
            setTextViewWidth(tv);
            layPM.addView(tv);
        }
        for (Boolean vo : nmPlans
                ) {
            TextView tv = createAPNmTextView(vo ? "可接诊" : "");
            setTextViewWidth(tv);
            layNM.addView(tv);
        }
    }

    /**
     * Slot cells get a bordered background and date cells do not; apart from that both builders
     * make the same square, centered, size-13 text.
     */
    private TextView createAPNmTextView(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.black_text_3));
        tv.setTextSize(13);
        tv.setBackgroundResource(R.drawable.gray_rect_linegray);
        setTextViewWidth(tv);
        return tv;
    }

    private TextView createWeekTextView(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, R.color.black_text_3));
        tv.setTextSize(13);
        setTextViewWidth(tv);
        return tv;
    }

    /**
     * Cells are square and one eighth of the screen wide, so a 1080-pixel screen gives 135 by 135
     * pixel cells.
     */
    void setTextViewWidth(TextView view) {
        int width = AppApplication.getWidthPixels() / 8;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
    }

    /**
     * 计算从指定开始日期起七天内排班的上午，下午，晚上是否有计划
     */
    public void initWeekPlan(String startDate, ArrayList<SchedulItemVo> plans) {
        // Clearing first keeps each list at exactly seven entries however many weeks have been
        // fetched.
        dateList.clear();
        amPlans.clear();
        pmPlans.clear();
        nmPlans.clear();

        Calendar calendar = Calendar.getInstance();
        Date dateTime = DateUtil.getDateTime("yyyy-MM-dd", startDate);
        calendar.setTimeInMillis(dateTime.getTime());
        for (int i = 0; i < 7; i++) {
            // The first pass adds zero days and each later pass adds one, so a start day D covers
            // D through D+6, with Calendar handling month and year rollover.
            calendar.add(Calendar.DATE, (i) == 0 ? 0 : 1);
            String week = DateUtil.getWeek(calendar.getTimeInMillis());
            String date = DateUtil.getDateTime("MM.dd", calendar.getTimeInMillis());
            // Each date header holds two lines, the weekday name and then month.day.
            dateList.add(week + "\n" + date);
            // Time flags 1, 2 and 3 select morning, afternoon and evening. The date string is
            // built with DateUtil.format3 and must equal the server's schedulingDate text exactly,
            // since getPlan compares with equals.
            amPlans.add(getPlan(1, plans, DateUtil.getDateTime(DateUtil.format3, calendar.getTimeInMillis())));
            pmPlans.add(getPlan(2, plans, DateUtil.getDateTime(DateUtil.format3, calendar.getTimeInMillis())));
            nmPlans.add(getPlan(3, plans, DateUtil.getDateTime(DateUtil.format3, calendar.getTimeInMillis())));
        }
    }

    /**
     * A slot counts as planned only if some entry for that date has an item with the given time
     * flag and a non-empty detail list. A null or empty plan list gives false for every slot.
     */
    private Boolean getPlan(int timeFlag, ArrayList<SchedulItemVo> plans, String date) {
        if (plans != null && !plans.isEmpty()) {
            for (SchedulItemVo vo : plans
                    ) {
                if (vo.getSchedulingDate().equals(date)) {
                    for (SchedulItemVo.SchedulingListBean voo : vo.getSchedulingList()
                            ) {
                        if (voo.getTimeFlag() == timeFlag && voo.getSchedulingDetailList() != null && voo.getSchedulingDetailList().size() > 0) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }
    /**
     * Captures the doctor item and start date when created, queries that week's schedule off the
     * main thread, and redraws the grid on the main thread.
     */
    private class GetScheduleDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SchedulItemVo>>> {
        public GetScheduleDataTask(String startDate, ConsultDocDetailVo item) {
            mConsultHotDoctorVo = item;
            schedulingDate = startDate;
        }

        ConsultDocDetailVo mConsultHotDoctorVo;
        String schedulingDate;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<SchedulItemVo>> doInBackground(Void... voids) {
            // The request body is a one-element list holding a map of doctor, org and dept ids
            // plus the week's start date.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", mConsultHotDoctorVo.getDoctorId());
            map.put("orgId", mConsultHotDoctorVo.getOrgId());
            map.put("deptId", mConsultHotDoctorVo.getDeptId());
            map.put("schedulingDate", schedulingDate);
            list.add(map);
            return HttpApi2.parserArray(SchedulItemVo.class, "*.jsonRequest", "pcn.schedulingService", "queryDoctorWeekSchedulingList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SchedulItemVo>> result) {
            super.onPostExecute(result);
            // A null result leaves the grid as it was, even though the week offset has already
            // moved.
            if (result != null) {
                // The grid is redrawn with plans only for statue 1 with a non-empty list. On
                // another status or no plans, the requested week is drawn with no slots.
                if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                    setPlan(schedulingDate, result.list);
                } else {
                    setPlan(schedulingDate, null);
                }
            }

        }
    }
}
