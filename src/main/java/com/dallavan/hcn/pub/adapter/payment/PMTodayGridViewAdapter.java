/*
 * Builds a grid of check boxes that filter records either by category or by time span, with sType
 * choosing the mode ("cast" or "time"). getView fills each row from mList and records its CheckBox
 * in the list for that mode. Click handlers keep those boxes consistent: the "全部" box is kept in
 * step with the others, and time boxes act as a single choice. filterCast and filterTime read the
 * recorded boxes to produce category codes or a start date, and reset clears them. showDatePicker
 * handles custom start and end dates, checks them, and reports them through OnClickListenerTime,
 * which must be set before any time box is clicked or reset runs in time mode.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 科目列表适配器
 */
public class PMTodayGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    /**
     * Label of the last clicked time box. A click on the same label re-checks it instead of
     * clearing it. reset sets it to "", and it starts as " ", which matches no label.
     */
    private String categery = " ";
    /**
     * Boxes recorded by getView in "cast" mode. A recycled row keeps its CheckBox, so these are
     * view objects, not one entry per mList item.
     */
    private List<CheckBox> checkBoxListCast;
    private List<CheckBox> checkBoxListTime;
    /**
     * Only "cast" or "time" wires click handling. Any other value gives rows with text only, and
     * reset then does nothing.
     */
    private String sType;
    /**
     * Custom start and end dates as "yyyy-MM-dd" strings set by the picker. They start empty, so
     * the first picker opens on today because parsing fails.
     */
    private String sTime = "";
    private String eTime = "";
    private OnClickListenerTime mOnClickListenerTime;
    /**
     * 全选总条数
     */
    private int ITEM_TOTAL = 8;

    /**
     * The Context must be an Activity if showDatePicker is used, since that method casts it.
     */
    public PMTodayGridViewAdapter(Context mContext, List<String> mList, String sType) {
        this.mContext = mContext;
        this.mList = mList;
        this.sType = sType;
        checkBoxListCast = new ArrayList<>();
        checkBoxListTime = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the ViewHolder tag so a recycled row reuses its CheckBox instead of calling
     * findViewById again. The click listener is replaced on every call, so it always refers to the
     * current holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_today_cb, null);
            holder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cb_checkBox.setText(mList.get(position));
        if (sType.equals("cast")) {//填充筛选科目的checkbox
            // getView runs again for rows already shown, so each box is added only once. The click
            // handlers and filterCast walk this list rather than mList.
            if (!checkBoxListCast.contains(holder.cb_checkBox)) checkBoxListCast.add(holder.cb_checkBox);
            holder.cb_checkBox.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //如果点击的是全部
                    if (holder.cb_checkBox.getText().equals("全部")) {
                        // Clicking "全部" copies its new checked state to every recorded box,
                        // including itself.
                        for (int i = 0; i < checkBoxListCast.size(); i++) {
                            checkBoxListCast.get(i).setChecked(holder.cb_checkBox.isChecked());
                        }
                    }

                    //如果当前其中一个checkbox没选，将全部也要置为false
                    for (int i = 0; i < checkBoxListCast.size(); i++) {
                        if (!checkBoxListCast.get(i).isChecked()) {
                            for (int j = 0; j < checkBoxListCast.size(); j++) {
                                if (checkBoxListCast.get(j).getText().toString().equals("全部")) {
                                    checkBoxListCast.get(j).setChecked(false);
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    //如果所有的都选中，将全部选中
                    int count = 0;
                    for (int i = 0; i < checkBoxListCast.size(); i++) {
                        if (!checkBoxListCast.get(i).getText().toString().equals("全部")) {
                            if (checkBoxListCast.get(i).isChecked()) {
                                count++;
                                if (count == ITEM_TOTAL)
                                    for (int j = 0; j < checkBoxListCast.size(); j++) {
                                        if (checkBoxListCast.get(j).getText().toString().equals("全部")) {
                                            checkBoxListCast.get(j).setChecked(true);
                                            break;
                                        }
                                    }
                            }
                        }
                    }

                }
            });
        } else if (sType.equals("time")) {//填充筛选时间的checkbox
            if (!checkBoxListTime.contains(holder.cb_checkBox)) checkBoxListTime.add(holder.cb_checkBox);
            holder.cb_checkBox.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Time boxes act like radio buttons. Clicking the current choice keeps it
                    // checked. Clicking another unchecks the previous label.
                    if (categery.equals(holder.cb_checkBox.getText().toString())) {
                        holder.cb_checkBox.setChecked(true);
                    } else {
                        for (int i = 0; i < checkBoxListTime.size(); i++) {

                            if (checkBoxListTime.get(i).getText().toString().equals(categery)) {//去除之前点击的选项
                                checkBoxListTime.get(i).setChecked(false);
                            }
                            if (checkBoxListTime.get(i).getText().toString().equals("自定义")) {
                                // On any switch to a new choice, the custom box's current checked
                                // state is sent to show, so the custom-time layout opens only
                                // while that box is checked.
                                mOnClickListenerTime.show(checkBoxListTime.get(i).isChecked());//弹出设置自定义时间的布局
                            }


                        }
                    }

                    categery = holder.cb_checkBox.getText().toString();
                }
            });
        }
        return convertView;
    }


    /**
     * 筛选科目
     */
    public List<String> filterCast() {
        // Walks the boxes in recorded order. A checked "全部" stops the loop, but codes added before
        // it stay in the result. For example, with "西药" and "检验" checked the result is ["21",
        // "31"]. A checked label not in the switch adds null. With nothing checked the list is
        // empty.
        List<String> result = new ArrayList<>();
        String selectS;
        String selectN;
        for (int i = 0; i < checkBoxListCast.size(); i++) {
            if (checkBoxListCast.get(i).getText().toString().equals("全部") && checkBoxListCast.get(i).isChecked()) {//选择了全部
                result.add("全部");
                break;
            } else if (checkBoxListCast.get(i).isChecked()) {
                selectN = null;
                selectS = checkBoxListCast.get(i).getText().toString();
                switch (selectS) {
                    case "挂号":
                        selectN = "11";
                        break;
                    case "诊疗":
                        selectN = "12";
                        break;
                    case "诊查":
                        selectN = "13";
                        break;
                    case "西药":
                        selectN = "21";
                        break;
                    case "成药":
                        selectN = "22";
                        break;
                    case "中草药":
                        selectN = "23";
                        break;
                    case "检验":
                        selectN = "31";
                        break;
                    case "检查":
                        selectN = "41";
                        break;
                    case "治疗":
                        selectN = "51";
                        break;
                    case "手术":
                        selectN = "61";
                        break;
                }
                result.add(selectN);
            }

        }
        return result;
    }

    /**
     * 筛选时间
     */
    public String filterTime() {
        // Returns the date for the first checked box in recorded order. It returns "自定义" for the
        // custom box and null when nothing is checked. Month and day are not zero-padded.
        String result = null;
        String selectResult;
        Calendar calendar = Calendar.getInstance();
        String _date = "" + calendar.get(Calendar.DATE);//天
        int month = calendar.get(Calendar.MONTH) + 1;//月
        int year = calendar.get(Calendar.YEAR);
        int day = Integer.parseInt(_date);

        for (int i = 0; i < checkBoxListTime.size(); i++) {
            if (checkBoxListTime.get(i).getText().toString().equals("一天") && checkBoxListTime.get(i).isChecked()) {
                day = Integer.parseInt(_date);

                // The result string below adds the day back, so for "一天" it reads as today's date.
                // For example, day 5 becomes 4 here and is printed as 5.
                day--;

                // day + 1 is what is shown, so the 1st (day 0 here) stays in its own month.
                if (day + 1 < 1) {
                    month--;
                    if (month < 1) {
                        month = 12;
                        year--;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        try {
                            calendar.setTime(simpleDateFormat.parse(calendar.get(Calendar.YEAR) + "-" + month));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        day = calendar.getActualMaximum(Calendar.DATE);
                    }
                }

                result = year + "-" + month + "-" + (day + 1);

                break;
            } else if (checkBoxListTime.get(i).isChecked()) {
                selectResult = checkBoxListTime.get(i).getText().toString();
                switch (selectResult) {
                    case "一周":
                        day = Integer.parseInt(_date);
                        // Borrows from the previous month when the result drops below 1. For
                        // example, day 3 minus 7 is -4, and with a 30-day previous month it
                        // becomes 26, while month and year step back.
                        day -= 7;
                        if (day < 1) {
                            month--;
                            if (month < 1) {
                                month = 12;
                                year--;
                            }
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                            try {
                                calendar.setTime(simpleDateFormat.parse(calendar.get(Calendar.YEAR) + "-" + month));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            day = day + calendar.getActualMaximum(Calendar.DATE);
                        }
                        break;
                    case "一月":
                        month--;
                        if (month < 1) {
                            month = 12;
                            year--;
                        }

                        day = Integer.parseInt(_date);
                        // Subtracts 30 days and adds the length of the previous month. For
                        // example, day 15 with a 31-day previous month gives 16 of that month.
                        day = day - 30;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                        try {
                            calendar.setTime(simpleDateFormat.parse(calendar.get(Calendar.YEAR) + "-" + month));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        day = day + calendar.getActualMaximum(Calendar.DATE);
                        // Past the month's end (the 31st) or before its 1st (the 1st or 2nd of March),
                        // the lenient calendar moves the day into the month it falls in.
                        calendar.set(year, month - 1, day);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH) + 1;
                        day = calendar.get(Calendar.DATE);
                        break;
                    case "自定义":
                        // The caller handles the custom range itself, using the dates sent by
                        // showDatePicker.
                        return "自定义";
                }
                // A checked label not in the switch falls through with today's year, month and
                // day.
                result = year + "-" + month + "-" + day;
                break;
            }
        }

        return result;
    }

    /**
     * 初始化
     */
    public void reset() {
        // The time branch calls show(false) and clears categery once per recorded box. With no
        // boxes recorded, neither happens.
        if (sType.equals("time")) {
            for (int i = 0; i < checkBoxListTime.size(); i++) {
                checkBoxListTime.get(i).setChecked(false);
                mOnClickListenerTime.show(false);
                categery = "";
            }
        } else if (sType.equals("cast")) {
            for (int i = 0; i < checkBoxListCast.size(); i++) {
                checkBoxListCast.get(i).setChecked(false);
            }
        }
    }

    /**
     * Initial picker values taken from the stored date. m_month is zero-based, as Calendar and
     * DatePickerDialog expect.
     */
    private int m_year;
    private int m_month;
    private int m_day;
    /**
     * Shared by the picker and checkOutOfRange. SimpleDateFormat keeps parse state, so it is only
     * safe to use from the UI thread.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 弹出自选时间框
     */
    public void showDatePicker(final int type) {

        View timepickerview = LayoutInflater.from(mContext).inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        String mTime = sTime;
        if (type == 2) {
            mTime = eTime;
            if (!JudgeDate.isDate(eTime, "yyyy-MM-dd")) {
                mTime = sTime;
            }
        }
        try {
            calendar.setTime(dateFormat.parse(mTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String _m;
                String _d;
                // monthOfYear is zero-based, so values 0–8 are months 1–9 and need a leading zero.
                // For example, 8 becomes "09".
                if (monthOfYear <= 8) {
                    _m = "0" + (monthOfYear + 1);
                } else {
                    _m = String.valueOf(monthOfYear + 1);
                }
                if (dayOfMonth <= 9) {
                    _d = "0" + dayOfMonth;
                } else {
                    _d = String.valueOf(dayOfMonth);
                }

                // A false result from DateUtil.check on the picked date shows the "not later than
                // today" toast and changes nothing.
                if (DateUtil.check(year + "-" + _m + "-" + _d)) {
                    if (type == 1) {
                        // sTime is stored before the checks run. A rejected pick still changes the
                        // value that later checks and the next picker use, but startTime is only
                        // called when both checks pass.
                        sTime = year + "-" + _m + "-" + _d;
                        if (checkOutOfRange(sTime, dateFormat.format(new Date()))) {
                            Toast.makeText(mContext, "开始时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (DateUtil.check(sTime, eTime)) {
                            Toast.makeText(mContext, "开始时间不能早于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mOnClickListenerTime.startTime(sTime);
                    } else {
                        // As with the start date, eTime is assigned before the order and range
                        // checks, and endTime is called only after both pass.
                        eTime = year + "-" + _m + "-" + _d;
                        if (DateUtil.check(sTime, year + "-" + _m + "-" + _d)) {
                            Toast.makeText(mContext, "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (checkOutOfRange(eTime, dateFormat.format(new Date()))) {
                            Toast.makeText(mContext, "结束时间不能早于现在3个月", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mOnClickListenerTime.endTime(eTime);
                    }
                } else {
                    Toast.makeText(mContext, "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                }
            }
        }, m_year, m_month, m_day);
        // Days after today cannot be selected in the picker.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
        this.mOnClickListenerTime = onClickListenerTime;
    }

    /**
     * Callbacks to the host: show toggles the custom-time layout, and startTime and endTime
     * receive accepted "yyyy-MM-dd" dates.
     */
    public interface OnClickListenerTime {
        void show(boolean select);

        void startTime(String mTime);

        void endTime(String mTime);
    }

    /**
     * Caches the row's CheckBox in the view tag.
     */
    class ViewHolder {
        public CheckBox cb_checkBox;
    }

    //核实时间是否3个月以前
    public boolean checkOutOfRange(String startTime, String endTime) {
        try {
            Date d1 = dateFormat.parse(startTime);//定义起始日期
            Date d2 = dateFormat.parse(endTime);//定义结束日期
            LogUtil.e(Math.abs(d2.getTime() - d1.getTime()) + "");
            if (Math.abs(d2.getTime() - d1.getTime()) > 7776000000L) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns {the date `month` months before today with the same day, today}, both as
     * "yyyy-MM-dd". For example, current month 2 with month = 3 gives -1, which becomes 11 of the
     * previous year. The day is kept as is, even if that month is shorter. Only a shift of up to
     * 12 months is wrapped.
     */
    private String[] getDate(int month) {
        String result[] = new String[2];

        String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] split = endDate.split("-");

        int _month = Integer.parseInt(split[1]) - month;
        if (_month == 0) {
            split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
            _month = 12;
        } else if (_month < 0) {
            split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
            _month += 12;
        }

        if (_month < 10) {
            split[1] = "0" + String.valueOf(_month);
        } else {
            split[1] = String.valueOf(_month);
        }


        String ymd = split[0] + "-" + split[1] + "-" + split[2];
        result[0] = ymd;
        result[1] = endDate;

        return result;
    }
}
