/*
 * Shows the itemised charges of one insurance bill, fetched from the "hcn.feeInquiry" service's
 * "getBedFee" method, either for the whole bill or for one day. onCreate reads the visit type,
 * family member and CostListBean from the Intent, binds views and wires clicks, then starts a
 * GetDataTask. Its result fills the header through setHeadView and the grouped item list through
 * OutHospitalDetailGroupAdapter. The category tab reloads the whole bill, while the year tab, the
 * left/right arrows and both date dialogs pass a yyyy-MM-dd string to getDataByDate, whose
 * GetDataTaskByDate refreshes only the day total and the list. These paths share the calendar
 * field, the tvCHooseDate text and startDate/endDate; setHeadView seeds them from the
 * hospitalization start and end, and the date picker button does nothing until it has run.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医保患者住院就诊信息详情
 */
public class HospitalizationCostDetailActivity extends BaseRecyclerViewActivity implements OnDateSetListener {
    /**
     * Ten 365-day years in milliseconds: 10*365*24*60*60 = 315,360,000 still fits in an int, and
     * the trailing 1000L widens the product to long, giving 315,360,000,000; leap days are not
     * counted.
     */
    private static final long tenYears = 10 * 365 * 24 * 60 * 60 * 1000L;
    private int type;//3门诊费用详情，其余为住院费用详情
    private FamilyVo family;
    private TextView tv_category, tv_year;
    /**
     * Bill chosen on the previous screen; its invoice number and patient code go into every
     * request, and every call that starts a request is skipped while it is null.
     */
    CostListBean mCostListBean;
    private ImageView ivLeft, ivRight;

    private RecyclerView recyclerView;
    private LinearLayout loadLay;
    private OutHospitalDetailGroupAdapter mOutHospitalDetailGroupAdapter;

    private RelativeLayout date_content_container;

    private GetDataTask task;
    private GetDataTaskByDate dateTask;
    /**
     * Hospitalization start and end as text, set only in the non-outpatient branch of setHeadView;
     * the arrow handlers compare the shown date with them as strings to stop stepping.
     */
    private String startDate, endDate;
    private TextView today_free;
    private TextView tv_personname;// 患者姓名
    private TextView tv_type;// 医疗类别
    private TextView tv_invok;// 发票号
    private TextView tv_hospital_name;// 院区名称
    private TextView tv_depart;// 科室
    private TextView tv_date;// 结算日期
    private TextView tv_all_date;// 住院天数
    private TextView tv_total;// 费用总额
    private TextView tv_pay_fee;// 患者自付
    private TextView tv_refund_fee;// 报销费用
    private String currentYear;
    /**
     * Last full-detail result shown in the header; non-null only after a GetDataTask with items,
     * and showDatePicker reads its start and end times for the dialog's bounds.
     */
    OutHospitalDetailVo mItem;
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Day being queried by date; seeded from the hospitalization start in setHeadView and moved by
     * the arrows and both date callbacks, each of which also rewrites tvCHooseDate so text and
     * calendar stay in step.
     */
    Calendar calendar = Calendar.getInstance();
    private TextView tvCHooseDate;
    private ImageView iv_choose_date;
    // 获取日期的分量
    private int m_year;
    private int m_month;
    private int m_day;

    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ItemDetailsBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ItemDetailsBean item, int position, int tPos) {
            // Flips the tapped group's expanded flag and redraws only that position; handleList
            // opens the first group at load time.
            item.isCheck = !item.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> datas, int position) {
            return false;
        }
    };

    /**
     * Text of the last day chosen in showDatePicker's dialog, empty until then; the next opening
     * of that dialog starts from it.
     */
    String sTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_cost_detail);
        // type must be read before findView, which picks the action bar title from it.
        type = getIntent().getIntExtra("type", 0);
        currentYear = getIntent().getStringExtra("year");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mCostListBean = (CostListBean) getIntent().getSerializableExtra("data");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        findView();
        initClick();
        //从当前开始计算的十年之间
        initTimeDialog(System.currentTimeMillis() - tenYears);
        if (mCostListBean != null) {
            getData();
        }
    }

    private void getData() {
        // A new GetDataTask starts on every call; the field keeps only the latest one for
        // onDestroy.
        task = new GetDataTask();
        task.execute();
    }


    private void getDataByDate(String date) {
        // The previous per-day task is handed to AsyncTaskUtil.cancelTask before the field is
        // replaced, so quick arrow taps leave the field on the newest request; the date reaches
        // the task as params[0].
        AsyncTaskUtil.cancelTask(dateTask);
        dateTask = new GetDataTaskByDate();
        dateTask.execute(date);
    }


    private void initTimeDialog(long dateTime) {
        // The lowest selectable time is dateTime, and a confirmed choice comes back through
        // onDateSet because this activity is the callback.
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setMinMillseconds(dateTime)   //最小
                .setThemeColor(getResources().getColor(R.color.actionbar_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();

    }

    @Override
    public void findView() {
        findActionBar();
        if (type == 3) {//门诊费用详情
            actionBar.setTitle("门诊费用详情");
        } else {
            actionBar.setTitle("住院费用详情");
        }

        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });


        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_invok = (TextView) findViewById(R.id.tv_invok);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_all_date = (TextView) findViewById(R.id.tv_all_date);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_refund_fee = (TextView) findViewById(R.id.tv_refund_fee);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        // The adapter is created and attached here, before any task can deliver groups into it.
        mOutHospitalDetailGroupAdapter = new OutHospitalDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);


        tv_category = (TextView) findViewById(R.id.tv_category);//费用分类
        tv_year = (TextView) findViewById(R.id.tv_year);//年份

        date_content_container = (RelativeLayout) findViewById(R.id.date_content_container);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvCHooseDate = (TextView) findViewById(R.id.tvCHooseDate);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        today_free = (TextView) findViewById(R.id.today_free);

        iv_choose_date = (ImageView) findViewById(R.id.iv_choose_date);
    }

    private void initClick() {
        tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this tab, hides the day selector and reloads the whole bill,
                // replacing any per-day list.
                tv_category.setTextColor(Color.parseColor("#2ABC6D"));
                tv_year.setTextColor(Color.parseColor("#666666"));
                date_content_container.setVisibility(View.GONE);
                if (mCostListBean != null) {
                    getData();
                }


            }
        });
        tv_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_category.setTextColor(Color.parseColor("#666666"));
                tv_year.setTextColor(Color.parseColor("#2ABC6D"));
                date_content_container.setVisibility(View.VISIBLE);

                if (mCostListBean != null) {
                    // Before any full detail has arrived tvCHooseDate is still empty, and
                    // GetDataTaskByDate then sends no date key.
                    getDataByDate(tvCHooseDate.getText().toString().trim());
                }


            }
        });

        iv_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs mItem's start and end times for its bounds, so taps are ignored
                // until a full detail has loaded.
                if (mItem != null) {
                    showDatePicker();
                }
            }
        });


        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvCHooseDate.getText().toString().trim();
                // Compares text, not times, so the stop holds only while both strings use
                // yyyy-MM-dd; startDate is null before the header loads or when type is 3, and
                // equals(null) is false, so the step then has no lower bound.
                if (trim.equals(startDate)) {
                    return;
                }
                // Steps back exactly 86,400,000 ms on the shared calendar and shows the result as
                // yyyy-MM-dd before querying that day.
                calendar.setTimeInMillis((calendar.getTimeInMillis() - 24 * 60 * 60 * 1000));
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                if (mCostListBean != null) {
                    getDataByDate(tvCHooseDate.getText().toString().trim());
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvCHooseDate.getText().toString().trim();
                // Same as the left arrow, but bounded by endDate and stepping forward one day.
                if (trim.equals(endDate)) {
                    return;
                }
                calendar.setTimeInMillis((calendar.getTimeInMillis() + 24 * 60 * 60 * 1000));
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                if (mCostListBean != null) {
                    getDataByDate(tvCHooseDate.getText().toString().trim());
                }

            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isEmpty() {
        // Treated as empty before the adapter exists, and afterwards whenever the adapter's own
        // isEmpty reports so.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Callback of the year-month-day dialog built in initTimeDialog; it moves calendar and the
        // text together before querying that day.
        calendar.setTimeInMillis(millseconds);

        tvCHooseDate.setText(getDateToString(millseconds));
        if (mCostListBean != null) {
            getDataByDate(tvCHooseDate.getText().toString().trim());
        }
    }



    public String getDateToString(long time) {
        // A new formatter per call, using the default time zone and locale, giving text in the
        // same form the arrow bounds compare.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(new Date(time));
    }


    /**
     * 处理展开收起数据
     */
    private List<ItemDetailsBean> handleList(List<ItemDetailsBean> itemList) {
        // Opens the first group and returns the same list instance; both callers pass only lists
        // they checked as non-empty, since get(0) throws IndexOutOfBoundsException on an empty
        // list.
        itemList.get(0).isCheck = true;
        return itemList;


    }

    private void setHeadView(OutHospitalDetailVo item) {
        // Stored first; a non-null mItem is what lets the date picker button open.
        mItem = item;

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Seeds the shared calendar with the admission day so the arrows step from there; if
            // parsing throws, calendar keeps its previous value.
            date = format1.parse(mItem.getHospitalizationStartTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null)
            calendar.setTime(date);

        // Shows the raw start text rather than reformatting the parsed date, which is the same
        // string startDate holds for the arrow bound.
        tvCHooseDate.setText(mItem.getHospitalizationStartTime());

        tv_personname.setText(StringUtil.notNull(item.getPatientName()));

        tv_type.setText(StringUtil.notNull(item.getMedicalInsuranceText()));
        tv_invok.setText("发票号" + StringUtil.notNull(item.getInvoiceNumber()));
        tv_hospital_name.setText(StringUtil.notNull(item.getHospitalName()));
        tv_depart.setText(StringUtil.notNull(item.getDepartmentName()));
        // costDate arrives as yyyy-MM-dd HH:mm:ss and is shortened to its yyyy-MM-dd day.
        tv_date.setText("结算日期  " + StringUtil.notNull(DateUtil.formatDateStr(item.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));

        // Outpatient bills (type 3) put the patient name in the stay line and leave startDate and
        // endDate unset.
        if (type == 3) {
            tv_all_date.setText(StringUtil.notNull(item.getPatientName()));
        } else {
            endDate = StringUtil.notNull(item.getHospitalizationEndTime());
            startDate = StringUtil.notNull(item.getHospitalizationStartTime());
            String startTime = StringUtil.notNull(item.getHospitalizationStartTime());
            String endTime = StringUtil.notNull(item.getHospitalizationEndTime());
            String days = StringUtil.notNull(item.getHospitalizationDays());
            // For example, a stay with days "5" renders as "住院天数 <start>-<end> 共5天".
            tv_all_date.setText("住院天数 " + startTime + "-" + endTime + " 共" + days + "天");

        }
        // Each amount is a string parsed by Double.valueOf, which throws on null or non-numeric
        // text, then NumUtil formats it after the yuan sign.
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getCostAmount())));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getSelfPayAmount())));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(item.getReimburseAmount())));
    }

    private void showDatePicker() {
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        LayoutInflater inflater = getLayoutInflater();
        View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        // This local calendar shadows the field, which is why the listener below names
        // HospitalizationCostDetailActivity.this.calendar.
        Calendar calendar = Calendar.getInstance();
        // Reopens on the last picked day when JudgeDate accepts sTime as yyyy-MM-dd; otherwise the
        // local calendar keeps the current time.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String mm, dd;
                        // monthOfYear is 0-based, so 0–8 are months 1–9 and get a leading zero: 2
                        // becomes "03", while 10 becomes "11".
                        if (monthOfYear <= 8) {
                            mm = "0" + (monthOfYear + 1);
                        } else {
                            mm = String.valueOf(monthOfYear + 1);
                        }
                        // Days 1–9 are padded, e.g. 5 becomes "05", so the text matches the
                        // yyyy-MM-dd form the arrow bounds compare.
                        if (dayOfMonth <= 9) {
                            dd = "0" + dayOfMonth;
                        } else {
                            dd = String.valueOf(dayOfMonth);
                        }


                        tvCHooseDate.setText(year + "-" + mm + "-" + dd);
                        // Moves the activity's calendar, not the local one, so later arrow taps
                        // continue from the picked day.
                        HospitalizationCostDetailActivity.this.calendar.set(year, monthOfYear, dayOfMonth);

                        if (mCostListBean != null) {
                            getDataByDate(tvCHooseDate.getText().toString().trim());
                        }

                        // Remembered so the next opening of this dialog starts on the same day.
                        sTime = tvCHooseDate.getText().toString();
                        m_year = year;
                        m_month = monthOfYear;
                        m_day = dayOfMonth;
                    }

                }, m_year, m_month, m_day);
        // Both bounds default to 0 epoch milliseconds and keep that value if parsing throws;
        // parsed values are local midnights of the start and end days.
        long minDateTime = 0, maxDateTime = 0;
        try {
            minDateTime = dateFormat.parse(mItem.getHospitalizationStartTime()).getTime();
            maxDateTime = dateFormat.parse(mItem.getHospitalizationEndTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dp.getDatePicker().setMinDate(minDateTime);
        dp.getDatePicker().setMaxDate(maxDateTime);
        dp.show();
    }

    /*
    * 门诊住院费用明细
    * */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            // The API takes a list of argument objects; here it holds a single map of string
            // parameters.
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("hospitalCode", family.mpiId);//当前用户的MPI
            // executionType carries the screen's type, so the request asks for the kind of bill
            // this screen was opened for.
            map.put("executionType", "" + type);
            map.put("invoiceNumber", mCostListBean.getInvoiceNumber());//发票号
            map.put("patientCode", mCostListBean.getPatientCode());//患者编码
            list.add(map);
            return HttpApi2.parserData(OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 marks success; any other status or a null result shows the error view,
                // and only a null result also shows the "请求失败" toast.
                if (result.statue == 1) {
                    refreshComplete();
                    // A success with no item details counts as empty, so the header and list are
                    // left as they were.
                    if (result.data != null && result.data.getItemDetails() != null && result.data.getItemDetails().size() > 0) {
                        restoreView();
                        // Only this full-detail path refills the header and resets the date state
                        // that the arrows and picker depend on.
                        setHeadView(result.data);
                        mOutHospitalDetailGroupAdapter.setDatas(handleList(result.data.getItemDetails()));
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
* 按日期查询费用情况
* */
    private class GetDataTaskByDate extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("hospitalCode", family.mpiId);//当前用户的MPI
            // Per-day queries always send the fixed executionType 5, whatever type the screen was
            // opened with.
            map.put("executionType", "" + "5");
            map.put("invoiceNumber", mCostListBean.getInvoiceNumber());//发票号
            map.put("patientCode", mCostListBean.getPatientCode());//患者编码
            // The date key is left out when the caller passed an empty string, e.g. before
            // tvCHooseDate has any text.
            if (params != null && !TextUtils.isEmpty(params[0])) {
                map.put("date", params[0]);
            }

            list.add(map);
            return HttpApi2.parserData(OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            // Closes the dialog opened in onPreExecute before any branch, so it is dismissed on
            // success, empty and error alike.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null && result.data.getItemDetails() != null && result.data.getItemDetails().size() > 0) {
                        restoreView();
                        // Unlike GetDataTask, only the day total and the list change; the header
                        // keeps the whole-bill figures, and costAmount must be numeric text for
                        // Double.valueOf.
                        String costAmount = result.data.getCostAmount();
                        today_free.setText("¥" + NumUtil.numberFormatString(Double.valueOf(costAmount)));
                        mOutHospitalDetailGroupAdapter.setDatas(handleList(result.data.getItemDetails()));
                    } else {
                        showEmptyView();
                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The full-detail request and the latest per-day request are kept in fields, so
        // onDestroy cancels both.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(dateTask);
    }

}
