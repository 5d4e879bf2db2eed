/*
 * Binds each doctor entry of a list to a row card that shows photo, name, title, hospital,
 * department and introduction, plus three session panels for morning, afternoon and night. convert
 * sorts the doctor's schedules into the three sessions by planTime code, then fills counts,
 * charges, the shared day text and availability colors for each one. Stop-flag styling is applied
 * last, so it overrides the availability styling. The isAllChecked flag switches between a compact
 * summary label driven by signSoure and expanded per-session panels. Panel clicks go to the
 * listener given to setOnClickNumItemListener, and setDay and setAllChecked only show on the next
 * bind.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按日期加号adapter
 */
public class AppointDocAdapterByDate extends CommonAdapter<DeptModelVo> {
    /**
     * Hands the context and row layout id to CommonAdapter; no data or listener is set here.
     */
    public AppointDocAdapterByDate(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Maps a doctor level code to the title text written into tv_type; a code outside these five
     * keys makes get return null, and that null is passed to setText.
     */
    public static final Map<String, String> DOCTOR_LEVEL = new HashMap<String, String>() {
        {
            put("231", "主任医师");
            put("232", "副主任医师");
            put("233", "主治医生");
            put("234", "医师");
            put("235", "医士");
        }
    };
    /**
     * Date text copied into all three session time labels on every bind; it stays null until
     * setDay is called.
     */
    private String day;

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Defaults to true, so rows start in summary mode with all session panels hidden until
     * setAllChecked(false) is called and the list is rebound.
     */
    boolean isAllChecked = true;

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }


    /**
     * Returns before touching any view when the entry is null; otherwise every view in the row is
     * set again, because recycled rows keep the state of their previous entry.
     */
    @Override
    protected void convert(ViewHolder viewHolder, final DeptModelVo deptModelVo, int po) {
        if (deptModelVo == null) {
            return;
        }
        ImageView header = viewHolder.getView(R.id.header);
        int default_header = R.drawable.male_doctor;
        // A non-empty avatarFileId is appended to the image path and loaded over the network with
        // the male-doctor drawable as fallback. Otherwise the drawable is set directly, which also
        // replaces an image left from a recycled row.
        if (deptModelVo.avatarFileId != null && !deptModelVo.avatarFileId.equals("")) {
            BitmapUtil.showNetWorkImage(mContext, header, "https://images.example/hcn-web/upload/" + deptModelVo.avatarFileId, default_header);
        } else {
            header.setImageResource(default_header);
        }

        viewHolder.setText(R.id.tv_name, deptModelVo.name);
        TextView doctorLevel = viewHolder.getView(R.id.tv_type);
        // The title view is hidden only when level is null or empty. A non-empty level is shown
        // through DOCTOR_LEVEL even if it has no mapping.
        if (!TextUtils.isEmpty(deptModelVo.level)) {

            doctorLevel.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_type, DOCTOR_LEVEL.get(deptModelVo.level));
        } else {
            doctorLevel.setVisibility(View.GONE);
        }
        viewHolder.setText(R.id.tv_hos, deptModelVo.orgFullName);

        viewHolder.setText(R.id.tv_dept, deptModelVo.regDeptName);

        ImageView iv_sex = viewHolder.getView(R.id.iv_sex);
        if (StringUtil.isEmpty(deptModelVo.sex)) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            // "男" or "1" selects the men icon; any other non-empty value selects the women icon.
            if (deptModelVo.sex.equals("男") || deptModelVo.sex.equals("1"))
                iv_sex.setBackgroundResource(R.drawable.icon_common_men);
            else
                iv_sex.setBackgroundResource(R.drawable.icon_common_women);
        }
        iv_sex.setVisibility(View.GONE);
        // An empty introduction shows the placeholder "暂无" instead of blank text.
        viewHolder.setText(R.id.tv_adept, StringUtil.isEmpty(deptModelVo.introduce) ? "暂无" : deptModelVo.introduce);

        TextView tv_morningOrderCount = (TextView) viewHolder.getView(R.id.tv_morningOrderCount);
        TextView tv_afternoonOrderCount = (TextView) viewHolder.getView(R.id.tv_afternoonOrderCount);
        TextView tv_nightOrderCount = (TextView) viewHolder.getView(R.id.tv_nightOrderCount);

        TextView tv_morningCount = (TextView) viewHolder.getView(R.id.tv_morningCount);
        TextView tv_afternoonCount = (TextView) viewHolder.getView(R.id.tv_afternoonCount);
        TextView tv_nightCount = (TextView) viewHolder.getView(R.id.tv_nightCount);

        TextView tv_total_des1 = (TextView) viewHolder.getView(R.id.tv_total_des1);
        TextView tv_total_des2 = (TextView) viewHolder.getView(R.id.tv_total_des2);
        TextView tv_total_des3 = (TextView) viewHolder.getView(R.id.tv_total_des3);

        TextView tv_money1 = (TextView) viewHolder.getView(R.id.tv_money1);
        TextView tv_money2 = (TextView) viewHolder.getView(R.id.tv_money2);
        TextView tv_money3 = (TextView) viewHolder.getView(R.id.tv_money3);

        TextView tv_time1 = (TextView) viewHolder.getView(R.id.tv_time1);
        TextView tv_time2 = (TextView) viewHolder.getView(R.id.tv_time2);
        TextView tv_time3 = (TextView) viewHolder.getView(R.id.tv_time3);
        TextView tv_shangwu = (TextView) viewHolder.getView(R.id.tv_shangwu);
        TextView tv_xiawu = (TextView) viewHolder.getView(R.id.tv_xiawu);
        TextView tv_wanshang = (TextView) viewHolder.getView(R.id.tv_wanshang);

        TextView tv_yu1 = (TextView) viewHolder.getView(R.id.tv_yu1);
        TextView tv_yu2 = (TextView) viewHolder.getView(R.id.tv_yu2);
        TextView tv_yu3 = (TextView) viewHolder.getView(R.id.tv_yu3);

        /**
         动态隐藏箭头
         */
        ImageView ivMorningArrowRight = (ImageView) viewHolder.getView(R.id.iv_morning_arrow_right);
        ImageView ivAfternoonArrowRight = (ImageView) viewHolder.getView(R.id.iv_afternoon_arrow_right);
        ImageView ivNightArrowRight = (ImageView) viewHolder.getView(R.id.iv_night_arrow_right);
        List<Schedule> scheduleList = deptModelVo.schedules;
        //根据时间段取该时间段的预约对象
        Schedule morningSchedule = null;
        Schedule afternoonSchedule = null;
        Schedule nightSchedule = null;
        //根据时间段取该时间段的预约对象
        for (int i = 0; i < scheduleList.size(); i++) {
            Schedule schedule = scheduleList.get(i);
            if ("1".equals(schedule.planTime)) {
                morningSchedule = schedule;
            } else if ("2".equals(schedule.planTime)) {
                afternoonSchedule = schedule;
            } else if ("3".equals(schedule.planTime)) {
                nightSchedule = schedule;
            }
        }
        //剩余号
        tv_morningCount.setText(morningSchedule != null ? morningSchedule.count + "" : "0");
        tv_afternoonCount.setText(afternoonSchedule != null ? afternoonSchedule.count + "" : "0");
        tv_nightCount.setText(nightSchedule != null ? nightSchedule.count + "" : "0");

        //已预约
        tv_morningOrderCount.setText(morningSchedule != null ? morningSchedule.totalCount + "" : "0");
        tv_afternoonOrderCount.setText(afternoonSchedule != null ? afternoonSchedule.totalCount + "" : "0");
        tv_nightOrderCount.setText(nightSchedule != null ? nightSchedule.totalCount + "" : "0");

        //time
        tv_time1.setText(day);
        tv_time2.setText(day);
        tv_time3.setText(day);

        //收费
        if (morningSchedule != null) {
            tv_money1.setText("¥" + morningSchedule.charge);
        } else {
            tv_money1.setText("¥" + 0);
        }
        if (afternoonSchedule != null) {
            tv_money2.setText("¥" + afternoonSchedule.charge);
        } else {
            tv_money2.setText("¥" + 0);
        }
        if (nightSchedule != null) {
            tv_money3.setText("¥" + nightSchedule.charge);
        } else {
            tv_money3.setText("¥" + 0);
        }

        //有加号，可以加号
        if (morningSchedule != null && morningSchedule.count > 0) {
            tv_money1.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu1.setText("余");
            tv_morningCount.setVisibility(View.VISIBLE);
        }//没有加号、不可以加号
        else {
            tv_total_des1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu1.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_morningOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu1.setText("约满");
            tv_morningCount.setVisibility(View.GONE);
        }
        LinearLayout ll_shangwu = viewHolder.getView(R.id.ll_shangwu);
        // Copied into a final local so the anonymous click listener can capture this bind's
        // morning schedule.
        final Schedule finalMorningSchedule = morningSchedule;
        ll_shangwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored only when stopFlag is "1". Otherwise it is forwarded with
                // session code "1", even when no morning schedule exists, in which case the
                // listener gets a null schedule.
                if (finalMorningSchedule != null && "1".equals(finalMorningSchedule.stopFlag)) {
                    // 停诊时不响应点击
                } else {
                    if (onClickNumItemListener != null) {
                        onClickNumItemListener.onClick(finalMorningSchedule, deptModelVo, "1");
                    }
                }
            }
        });

        //有加号，可以加号
        if (afternoonSchedule != null && afternoonSchedule.count > 0) {
            tv_money2.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu2.setText("余");
            tv_afternoonCount.setVisibility(View.VISIBLE);
        }//没有加号、不可以加号
        else {
            tv_total_des2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu2.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_afternoonOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu2.setText("约满");
            tv_afternoonCount.setVisibility(View.GONE);
        }
        final Schedule finalAfternoonSchedule = afternoonSchedule;
        LinearLayout ll_xiawu = viewHolder.getView(R.id.ll_xiawu);
        ll_xiawu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalAfternoonSchedule != null && "1".equals(finalAfternoonSchedule.stopFlag)) {
                    // 停诊时不响应点击
                } else {
                    if (onClickNumItemListener != null) {
                        onClickNumItemListener.onClick(finalAfternoonSchedule, deptModelVo, "2");
                    }
                }
            }
        });

        //有加号，可以加号
        if (nightSchedule != null && nightSchedule.count > 0) {
            tv_money3.setTextColor(mContext.getResources().getColor(R.color.orange_text));
            tv_total_des3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_time3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_wanshang.setTextColor(mContext.getResources().getColor(R.color.black_text_3));
            tv_yu3.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_nightOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text_6));
            tv_yu3.setText("余");
            tv_nightCount.setVisibility(View.VISIBLE);
        }//没有加号、不可以加号
        else {
            tv_total_des3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_money3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_time3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_wanshang.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu3.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_nightOrderCount.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_yu3.setText("约满");
            tv_nightCount.setVisibility(View.GONE);
        }
        LinearLayout ll_wanshang = viewHolder.getView(R.id.ll_wanshang);
        final Schedule finalNightSchedule = nightSchedule;
        ll_wanshang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalNightSchedule != null && "1".equals(finalNightSchedule.stopFlag)) {
                    // 停诊时不响应点击
                } else {
                    if (onClickNumItemListener != null) {
                        onClickNumItemListener.onClick(finalNightSchedule, deptModelVo, "3");
                    }
                }
            }
        });

        //加号
        View line_h = viewHolder.getView(R.id.line_h);
        TextView tv_detail = viewHolder.getView(R.id.tv_detail);
        // Summary mode hides the three panels and the divider and sets one label from signSoure: 0
        // gives "无号" in gray, 1 gives "有号" in orange, 2 gives "约满" in gray, and any other value
        // gives "详情" in gray.
        if (isAllChecked) {
            //全部
            ll_shangwu.setVisibility(View.GONE);
            ll_xiawu.setVisibility(View.GONE);
            ll_wanshang.setVisibility(View.GONE);
            line_h.setVisibility(View.GONE);
            if (deptModelVo.signSoure == 0) {
                //无号
                tv_detail.setText("无号");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            } else if (1 == deptModelVo.signSoure) {
                //可预约
                tv_detail.setText("有号");
                tv_detail.setTextColor(Color.parseColor("#ff6c0a"));
            } else if (2 == deptModelVo.signSoure) {
                //约满
                tv_detail.setText("约满");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            } else {
                //得到详情
                tv_detail.setText("详情");
                tv_detail.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            // Expanded mode shows a panel only when its session exists with count > 0, and always
            // shows the divider and the "详情" label. Sessions with no remaining numbers are
            // therefore hidden, not shown as full.
            if (morningSchedule != null && morningSchedule.count > 0) {
                ll_shangwu.setVisibility(View.VISIBLE);
            } else {
                ll_shangwu.setVisibility(View.GONE);
            }
            if (afternoonSchedule != null && afternoonSchedule.count > 0) {
                ll_xiawu.setVisibility(View.VISIBLE);
            } else {
                ll_xiawu.setVisibility(View.GONE);
            }
            if (nightSchedule != null && nightSchedule.count > 0) {
                ll_wanshang.setVisibility(View.VISIBLE);
            } else {
                ll_wanshang.setVisibility(View.GONE);
            }
            line_h.setVisibility(View.VISIBLE);
            tv_detail.setText("详情");
            tv_detail.setTextColor(Color.parseColor("#999999"));
        }

        //停诊状态
        if (morningSchedule != null) {
            if ("1".equals(morningSchedule.stopFlag)) {
                ivMorningArrowRight.setVisibility(View.INVISIBLE);
                tv_yu1.setText("停诊");
                tv_morningCount.setVisibility(View.GONE);
                tv_total_des1.setVisibility(View.GONE);
                tv_morningOrderCount.setVisibility(View.GONE);
                tv_money1.setTextColor(Color.parseColor("#666666"));
            } else {
                ivMorningArrowRight.setVisibility(View.VISIBLE);
                tv_yu1.setText("余");
                tv_morningCount.setVisibility(View.VISIBLE);
                tv_total_des1.setVisibility(View.VISIBLE);
                tv_morningOrderCount.setVisibility(View.VISIBLE);
                tv_money1.setTextColor(Color.parseColor("#fb9925"));
            }
        }
        // Same stop-flag override for the afternoon session.
        if (afternoonSchedule != null) {
            if ("1".equals(afternoonSchedule.stopFlag)) {
                ivAfternoonArrowRight.setVisibility(View.INVISIBLE);
                tv_yu2.setText("停诊");
                tv_afternoonCount.setVisibility(View.GONE);
                tv_total_des2.setVisibility(View.GONE);
                tv_afternoonOrderCount.setVisibility(View.GONE);
                tv_money2.setTextColor(Color.parseColor("#666666"));
            } else {
                ivAfternoonArrowRight.setVisibility(View.VISIBLE);
                tv_yu2.setText("余");
                tv_afternoonCount.setVisibility(View.VISIBLE);
                tv_total_des2.setVisibility(View.VISIBLE);
                tv_afternoonOrderCount.setVisibility(View.VISIBLE);
                tv_money2.setTextColor(Color.parseColor("#fb9925"));
            }
        }
        // Same stop-flag override for the night session.
        if (nightSchedule != null) {
            if ("1".equals(nightSchedule.stopFlag)) {
                ivNightArrowRight.setVisibility(View.INVISIBLE);
                tv_yu3.setText("停诊");
                tv_nightCount.setVisibility(View.GONE);
                tv_total_des3.setVisibility(View.GONE);
                tv_nightOrderCount.setVisibility(View.GONE);
                tv_money3.setTextColor(Color.parseColor("#666666"));
            } else {
                ivNightArrowRight.setVisibility(View.VISIBLE);
                tv_yu3.setText("余");
                tv_nightCount.setVisibility(View.VISIBLE);
                tv_total_des3.setVisibility(View.VISIBLE);
                tv_nightOrderCount.setVisibility(View.VISIBLE);
                tv_money3.setTextColor(Color.parseColor("#fb9925"));
            }
        }
    }


    /**
     * The click handlers read this field at click time, so a listener set after rows are bound
     * still receives their clicks; while it is null, clicks do nothing.
     */
    private OnClickNumItemListener onClickNumItemListener;

    public void setOnClickNumItemListener(OnClickNumItemListener onClickNumItemListener) {
        this.onClickNumItemListener = onClickNumItemListener;
    }

    /**
     * Receives the session's schedule, which can be null, the doctor entry, and the session code
     * "1", "2" or "3" in the date parameter.
     */
    public interface OnClickNumItemListener {
        void onClick(Schedule schedule, DeptModelVo deptModelVo, String date);
    }
}
