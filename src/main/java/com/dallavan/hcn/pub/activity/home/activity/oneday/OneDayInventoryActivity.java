/*
 * Shows an inpatient's one-day bill: the item list for one day of a hospital stay at a chosen
 * hospital, for a chosen patient. A fixed chain does the loading. Startup or any change of patient
 * or hospital runs GetHosRecord, which keeps the first stay record it gets back and then runs
 * GetDataTask to fetch that stay's bill for the date on the tvCHooseDate label. GetDataTask fills
 * the header and the grouped list. The day arrows and date pickers move the shared calendar and
 * label, and then rerun only GetDataTask. Hospital changes come from visit history, a local
 * broadcast or a location lookup. Patient changes arrive through EventBus.
 */
package com.dallavan.hcn.pub.activity.home.activity.oneday;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.adpter.oneday.OneDayInventoryDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.oneday.NewOneDayInventoryVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that pulls together patient, hospital, stay and date state, and sends it to three
 * server calls. It implements OnDateSetListener so the year-month-day wheel dialog built in
 * initTimeDialog reports its pick to onDateSet(TimePickerDialog, long).
 */
public class OneDayInventoryActivity extends BaseRecyclerViewActivity implements OnDateSetListener {//一日清单
    private TextView tv_personname;
    private TextView tv_hos_num;//住院号码
    private TextView tv_total_fee;//总费用
    private TextView tv_zfje_fee;
    private TextView tvDepart;
    private TextView tvDate;
    private ImageView ivLeft;
    private TextView tvCHooseDate;
    private ImageView ivRight;
    private RecyclerView recyclerView;
    private LinearLayout loadLay;
    private LoadViewHelper helper;
    private OneDayInventoryDetailGroupAdapter mOneDayInventoryDetailGroupAdapter;
    private FamilyVo family;
    private ImageView iv_back;
    private ImageView iv_hospital_more,iv_hospital_loc,iv_choose_date;
    private GetDataTask task;
    private RelativeLayout rl_select_hospital;
    private GetFamilyDataTask mGetFamilyDataTask;
    /**
     * The hospital in use. GetHosRecord leaves orgId out when this is null, and GetDataTask sends
     * an empty orgId instead.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private TextView tvOneDayFee;
    /**
     * The last bill loaded. showDatePicker reads its in-date as the earliest day the picker
     * allows.
     */
    private NewOneDayInventoryVo vo;
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Parses and formats whole days in the same pattern as the label, so picker results and label
     * text convert both ways.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The day being viewed. Its yyyy-MM-dd text on tvCHooseDate is what GetDataTask sends, so the
     * two are always updated together.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Fixed at creation. It gives currentDate for the right arrow and the latest day the date
     * picker allows.
     */
    Calendar calendarCurrent = Calendar.getInstance();

    /**
     * The stay the bill is read for. While it is null, the date controls change only the label and
     * no bill is requested.
     */
    private InHosRecardVo mInHosRecardVo;
    String currentDate;
    private GetHosRecord mGetHosRecord;
    private TextView tv_choose_family;
    private SearchTask searchTask;
    private RelativeLayout rl_hospital_name;
    private TextView tv_hospital_name;
    /**
     * Request code used to return from the system location settings screen to onActivityResult.
     */
    private final int GPS_SETTING = 1;
    /**
     * 3650 days times 86,400,000 ms per day gives 315,360,000,000 ms, with no leap days counted.
     * It sets the earliest time the wheel dialog offers.
     */
    long tenYears = 315360000000L;
    /**
     * The coordinates are kept as strings because SearchTask puts them straight into its request
     * map. They are set only by the location callback in checkGps.
     */
    private String mLongitude;
    private String mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_day_inventory_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initView has to run first, because initData writes to tv_hospital_name and
        // tv_personname, which are only found there.
        initView();
        initData();
        initTimeDialog(System.currentTimeMillis() - tenYears);
        checkGps();
        setOnClick();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        // The flag form of registerReceiver exists from API 33. With RECEIVER_NOT_EXPORTED, the
        // receiver takes only broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    private void initData() {
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        // The first entry of the visit history becomes the current hospital. If the history is
        // empty, the hospital picker opens instead and no hospital is set here.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(his)) {
            pmSelectHospitalVo = his.get(0);
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        } else {
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0115");
            startActivity(intentSel);
        }
        // The patient is built from the most recently chosen patient when there is one, or else
        // from the logged-in user. The name and both certificate fields copied here are what the
        // requests read.
        family = new FamilyVo();
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = mPatientVo.getPersonName();
            family.mpiId = mPatientVo.getMpiId();
            family.sex = mPatientVo.getSex();
            family.dob = mPatientVo.getDob();
            family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
            family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        } else {
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.sex = AppApplication.userInfoVo.sex;
            family.dob = AppApplication.userInfoVo.dob;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
        tv_personname.setText(StringUtil.notNull(family.personName));
        // Starts the stay lookup. On success, that lookup then loads the bill for the label date.
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    /**
     * The dialog only accepts times from dateTime onward. Its result goes to this activity's
     * onDateSet(TimePickerDialog, long).
     */
    private void initTimeDialog(long dateTime) {
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("请选择查询时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setMinMillseconds(dateTime)
                .setThemeColor(getResources().getColor(R.color.actionbar_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .build();
    }

    /**
     * Each call starts a new task. The field holds only the latest one, which is the task
     * onDestroy cancels.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    private void setOnClick() {
        if (family != null) {
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0103");
                startActivity(intentSel);
            }
        });
        setFamilyClick();
        iv_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one day by subtracting 86,400,000 ms. There is no lower limit here,
                // so the tenth becomes the ninth even before the stay began.
                calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000);
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                // A bill is requested only once a stay record and a patient exist. Before that,
                // the arrow changes only the label.
                if (mInHosRecardVo != null && family != null) {
                    getData();
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dates are compared as yyyy-MM-dd strings, so the time of day in calendar does
                // not matter. Once the label shows today, the right arrow does nothing.
                if (currentDate.equals(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()))) {
                    return;
                }
                // Steps forward one day. Together with the check above, the label can never go
                // past the day the screen was created.
                calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000);
                tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
                if (mInHosRecardVo != null && family != null) {
                    getData();
                }
            }
        });
    }

    String sTime = "";
    private int m_year;
    private int m_month;
    private int m_day;

    private void showDatePicker() {
        DateFormat fmtrq = new SimpleDateFormat("yyyy-MM-dd");
        LayoutInflater inflater = getLayoutInflater();
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        // sTime is taken from the shown date, so calendar is reset to the day on the label
        // before the dialog opens.
        sTime = tvCHooseDate.getText().toString();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                Date date = fmtrq.parse(sTime);
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, which is the same convention DatePickerDialog expects, so
        // no adjustment is needed.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = null;
        dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The dialog reports a zero-based month, so 1 is added and both parts are
                        // zero-padded. Month index 2 with day 5 gives "03" and "05", and a label
                        // ending in "-03-05".
                        String mm = (monthOfYear + 1) <= 9 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
                        String dd = dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth + "";
                        tvCHooseDate.setText(year + "-" + mm + "-" + dd);
                        try {
                            // calendar is set from the same text as the label, so the arrow
                            // buttons carry on from the picked day.
                            Date date = sf.parse(year + "-" + mm + "-" + dd);
                            calendar.setTimeInMillis(date.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (mInHosRecardVo != null && family != null) {
                            getData();
                        }
                        // Stores the last pick so the fields show the state of the most recent
                        // selection.
                        sTime = tvCHooseDate.getText().toString();
                        m_year = year;
                        m_month = monthOfYear;
                        m_day = dayOfMonth;
                    }
                }, m_year, m_month, m_day);
        try {
            // Limits are applied only once a bill has loaded. Before that, the dialog allows any
            // date.
            if (vo != null) {
                // DateFormat.parse(String) needs only a matching start, so an in-date such as
                // "yyyy-MM-dd HH:mm:ss" gives midnight of the admission day.
                long minDateTime = fmtrq.parse(vo.getInDate()).getTime();
                // Formatting and reparsing the creation time drops its time of day, so the latest
                // allowed day is the creation day itself.
                long maxDateTime = fmtrq.parse(DateUtil.getDateTime("yyyy-MM-dd", calendarCurrent.getTimeInMillis())).getTime();
                dp.getDatePicker().setMinDate(minDateTime);
                dp.getDatePicker().setMaxDate(maxDateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dp.show();
    }


    @Override
    public void findView() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        // Reports empty when there is no adapter or it has no rows.
        return mOneDayInventoryDetailGroupAdapter == null || mOneDayInventoryDetailGroupAdapter.isEmpty();
    }

    private void initView() {
        iv_choose_date = (ImageView) findViewById(R.id.iv_choose_date);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        tvOneDayFee = (TextView) findViewById(R.id.tvOneDayFee);
        tv_choose_family = (TextView) findViewById(R.id.tv_choose_family);
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tv_zfje_fee = (TextView) findViewById(R.id.tv_zfje_fee);
        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvDate = (TextView) findViewById(R.id.tvDate);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvCHooseDate = (TextView) findViewById(R.id.tvCHooseDate);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
        iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        helper = new LoadViewHelper(loadLay);
        // The empty state shows until a bill arrives and GetDataTask calls restore.
        helper.showEmpty();
        mOneDayInventoryDetailGroupAdapter = new OneDayInventoryDetailGroupAdapter();
        mOneDayInventoryDetailGroupAdapter.setOnItemClickListener(mOneDayInventoryDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOneDayInventoryDetailGroupAdapter);
        // Captured once, so the right-arrow limit stays on the creation day even if the screen is
        // left open past midnight.
        currentDate = DateUtil.getDateTime("yyyy-MM-dd", calendarCurrent.getTimeInMillis());
        // The first day queried is yesterday, that is, now minus 86,400,000 ms.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000);
        tvCHooseDate.setText(DateUtil.getDateTime("yyyy-MM-dd", calendar.getTimeInMillis()));
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked instant is stored as is. Only the label is cut down to a date by sf, and the
        // label is what the bill request reads.
        calendar.setTimeInMillis(millseconds);
        tvCHooseDate.setText(getDateToString(millseconds));
        if (mInHosRecardVo != null && family != null) {
            getData();
        }
    }

    public String getDateToString(long time) {
        // Formats through the shared sf, so the result matches the label pattern yyyy-MM-dd.
        return sf.format(new Date(time));
    }

    /**
     * 切换就诊人登记信息
     *
     * @param mFamilyVo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo mFamilyVo) {
        // A stay has to be looked up again for the new patient. The bill is reloaded only if that
        // lookup finds a stay.
        family = mFamilyVo;
        tv_personname.setText(StringUtil.notNull(family.personName));
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

    /**
     * Fetches the family member list with the single argument true. The bottom sheet opens only
     * when at least one member comes back.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            list.add(true);
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (!(result.list == null || result.list.size() <= 0)) {
                        ShowFamilyBottomDialogx.showBottomDialogx(OneDayInventoryActivity.this, result.list);
                    }
                } else {
                    // A non-success status shows the server's own message. A null result shows a
                    // generic load failure toast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setHeadView(NewOneDayInventoryVo mOneDayInventoryVo) {
        // The record code goes through notNull while the department does not, so a missing
        // department shows as the text "null".
        tv_hos_num.setText("住院号码  " + StringUtil.notNull(mOneDayInventoryVo.getInHospitalRecordCode()));
        tvDepart.setText("住院科室  " + mOneDayInventoryVo.getDepartmentName());
        // Turns the in-date from "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd" for the header.
        tvDate.setText("入院时间  " + DateUtil.formatDateStr(mOneDayInventoryVo.getInDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // Only the first cost-date entry is read, since the bill request covers one day with the
        // same begin and end date.
        if (mOneDayInventoryVo.getCostDateList() != null && mOneDayInventoryVo.getCostDateList().size() > 0) {
            if (mOneDayInventoryVo.getCostDateList().get(0) != null) {
                tvOneDayFee.setText("¥" + NumUtil.numberFormatString(mOneDayInventoryVo.getCostDateList().get(0).getTotalCost()));
            }
        }
    }

    /**
     * Finds the patient's stay, filtered by the current hospital when one is set. It reads family
     * and pmSelectHospitalVo from the background thread when it runs.
     */
    private class GetHosRecord extends AsyncTask<Void, Void, ResultModel<List<InHosRecardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<InHosRecardVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("queryType", "2");
            map.put("certificateType", family.certificate.certificateType);
            map.put("certificateNo", family.certificate.certificateNo);
            if (pmSelectHospitalVo != null)
                map.put("orgId", pmSelectHospitalVo.orgId);
            list.add(map);
            return HttpApi2.parserArray(InHosRecardVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listHospitalizationRecord", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<InHosRecardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only the first record returned is used as the stay. Its total and
                        // self-paid fees fill the header, and then the bill for the label date is
                        // requested.
                        mInHosRecardVo = result.list.get(0);
                        tv_total_fee.setText("¥" + NumUtil.numberFormatString(mInHosRecardVo.getTotalFee()));
                        tv_zfje_fee.setText("¥" + NumUtil.numberFormatString(mInHosRecardVo.getSelfFee()));
                        getData();
                    } else {
                        // With no stay, the fees are cleared and mInHosRecardVo is reset. From
                        // then on, date changes stop requesting bills until a stay is found.
                        mInHosRecardVo = null;
                        tv_total_fee.setText("");
                        tv_zfje_fee.setText("");
                        helper.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * Requests one day's bill for the current stay. Callers have to make sure mInHosRecardVo and
     * family are set, because doInBackground reads both directly.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<NewOneDayInventoryVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NewOneDayInventoryVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            if (pmSelectHospitalVo != null)
                map.put("orgId", pmSelectHospitalVo.orgId);
            else
                map.put("orgId", "");
            map.put("certificateType", family.certificate.certificateType);//身份证类别
            map.put("certificateNo", family.certificate.certificateNo);//身份证号
            map.put("queryType", "2");
            map.put("cardType", "" + "01");
            map.put("cardNo", "1005");
            // The label text, not calendar, sets the query day. Begin and end are equal, so the
            // range is exactly that one day.
            map.put("costBeginDate", tvCHooseDate.getText().toString());
            map.put("costEndDate", tvCHooseDate.getText().toString());
            map.put("patientName", family.personName);
            map.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());
            list.add(map);
            return HttpApi2.parserData(NewOneDayInventoryVo.class, "*.jsonRequest", "hcn.inpatientQueue", "oneDayBill", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NewOneDayInventoryVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // A successful reply brings the list back from the empty state. The bill
                        // is also stored so the date picker can use its admission date.
                        helper.restore();
                        vo = result.data;
                        setHeadView(result.data);
                        // Rows come only from the first cost-date entry, and only when it has main
                        // cost items. In every other case the list is cleared but stays visible.
                        if (result.data.getCostDateList() != null && result.data.getCostDateList().size() > 0 && result.data.getCostDateList().get(0) != null
                                && result.data.getCostDateList().get(0).getMainCostList().size() > 0) {
                            mOneDayInventoryDetailGroupAdapter.setDatas(result.data.getCostDateList().get(0).getMainCostList());
                        } else {
                            mOneDayInventoryDetailGroupAdapter.setDatas(new ArrayList<MainCostListBean>());
                        }
                    } else {
                        helper.showEmpty();
                    }
                } else {
                  // A non-success status shows the empty state. A null result shows the error view
                  // and a request failure toast.
                  helper.showEmpty();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    MultiItemTypeAdapter.OnItemClickListener mOneDayInventoryDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MainCostListBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MainCostListBean item, int tPos, int sPos) {
            // Flips the item's isCheck flag and redraws only group tPos, so the adapter shows the
            // new state without a full refresh.
            item.isCheck = !item.isCheck;
            mOneDayInventoryDetailGroupAdapter.update(tPos);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, int position) {
            return false;
        }
    };

    public void checkGps() {
        // On API 23 and up with GPS off, a dialog offers the location settings screen.
        // onActivityResult then runs this check again. Below API 23, it goes straight to the
        // permission check even when GPS is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_SETTING);
                }
            }, null);
        } else {
            boolean checkLocationPermission = PermissionUtil.checkLocationPermission(baseContext);
            if (checkLocationPermission) {
                PositionUtil mPos = new PositionUtil(baseContext);
                mPos.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double la, double lo) {
                        Logger.i("经纬度(" + la + "，" + lo + "）");
                        // The coordinates go both to the SessionData cache and to the fields
                        // SearchTask reads.
                        SessionData.setObject(baseContext, "SP_LATITUDE", "" + la);
                        SessionData.setObject(baseContext, "SP_LONGITUDE", "" + lo);
                        mLatitude = String.valueOf(la);
                        mLongitude = String.valueOf(lo);
                        // AsyncTask.execute has to be called on the main thread, so the search is
                        // posted there from the location callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> pio) {

                    }

                    @Override
                    public void getAddress(Address add) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                });
                //开始定位
                mPos.getPosition();
            } else {
                showToast("请授权app定位功能权限");
            }
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                // The hospital comes from the "orgVo" extra of this app's visit-history action.
                // The name is updated and the stay is looked up again for it.
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {//定位查询最近的一个医院

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Asking for page 1 with a page size of 1 returns at most one hospital for the current
            // coordinates and service code.
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0115");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // When the nearest hospital is the one already selected, nothing changes.
                        // Otherwise it replaces the selection, the stay there is loaded, and the
                        // patient picker then receives the new hospital.
                        if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {
                            return;
                        }
                        pmSelectHospitalVo = result.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        // The patient picker listener is set again here.
                        setFamilyClick();
                        changeOrg();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the location check again whatever the settings screen returned. If GPS is still
        // off, the dialog appears again.
        if (requestCode == GPS_SETTING) {
            checkGps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // The field is set to null after unregistering, so a second pass through here cannot
        // unregister the same receiver twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // Each task field holds only the latest task of its kind, so only those are cancelled.
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetHosRecord);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    /**
     * A new hospital can mean a different stay, so this reruns the stay lookup and does not go
     * straight to the bill.
     */
    private void changeOrg() {
        if (family != null) {
            mGetHosRecord = new GetHosRecord();
            mGetHosRecord.execute();
        }
    }

    /**
     * Opens the patient picker with the current hospital and service code "0104". The "support"
     * extra is true unless the hospital has a property with code "011211" and data "2".
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_choose_family);
        tv_choose_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                boolean isSupport = true;
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        // The loop stops at the first match. For example, properties
                        // [{"011211","1"}, {"011211","2"}] give support false on the second entry.
                        if (vo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                            isSupport = false;
                            break;
                        }
                    }
                }
                intent.putExtra("support", isSupport);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        // Only name, mpiId and the certificate fields are copied. Those are the values the stay
        // and bill requests read.
        PatientVo mPatientVo = event.getPatientVo();
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        tv_personname.setText(StringUtil.notNull(family.personName));
        // As with other patient changes, the stay is looked up again, and the bill follows if one
        // is found.
        mGetHosRecord = new GetHosRecord();
        mGetHosRecord.execute();
    }

}
