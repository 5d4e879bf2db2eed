/*
 * Shows a doctor's profile and a one-week appointment timetable, lets the user pick a bookable
 * cell and a numbered slot, and then opens AppointConfirmActivity. onCreate binds the views, and
 * initData reads the department passed in the intent and starts GetDataTask. Its result,
 * mAppointDoctor with regplans sorted by date, fills the profile through setDoctorInfo and the
 * timetable through setView. If there are no plans, it draws showScheduling's fallback table
 * instead. Tapping a bookable cell runs GetDetailDataTask, whose result feeds showPoint and
 * setNumView. Tapping the workplace row runs GetOtherTask and may open WorkPlaceExchangeDialog,
 * which rewrites the shared mDeptModelVo and reloads everything. GetCollectStateTask reads the
 * saved state and CollectTask toggles it.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointDoctor;
import com.dallavan.hcn.pub.model.app.appoint.AppointDoctorDetail;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.RegplansVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 医生主页
 */
public class DoctorActivity1 extends BaseActivity implements OnClickListener {
    /**
     * Container for the fallback table built by showScheduling when the doctor has no plans to
     * show.
     */
    private LinearLayout ll_table;
    /**
     * Rows of the weekly timetable: weekday, date, then morning, afternoon and evening cells.
     * drawDuy gives each row its first, label column, and setView adds one column per day.
     */
    private LinearLayout weekLay;
    private LinearLayout dateLay;
    private LinearLayout aLay;
    private LinearLayout pLay;
    private LinearLayout nLay;
    private RelativeLayout rl_workpalce, rl_appointment;
    private RelativeLayout rl_table_message;
    private TextView tv_name, tv_hospital, tv_right;
    private TextView tv_address;
    private TextView tv_level;
    private TextView tv_introduce;
    private TextView tv_synopsis;
    private TextView tv_dept_address;
    private RoundImageView iv_header;
    private ImageView iv_doc_header;
    private ImageView iv_collect;
    private ImageView iv_share;
    private ImageView iv_right;
    private ListView lv_hospital;
    private Button btn_order;
    private CustomRatingBar ratingBar;
    /**
     * Task references are kept so that a running fetch can be cancelled with
     * AsyncTaskUtil.cancelTask before a replacement starts.
     */
    private GetDataTask getDataTask;
    private CollectTask collectTask;
    private GetDetailDataTask getDetailDataTask;
    private GetOtherTask getOtherTask;
    private DoctorVo doctorVo;
    private CollectVo collectVo;
    /**
     * Department and doctor ids from the "data" intent extra. Every request reads it, and choosing
     * another workplace overwrites its hospital and department fields in place.
     */
    private DeptModelVo mDeptModelVo;
    /**
     * Hospital from the intent. getTomorrow reads its service properties, and it is forwarded
     * unchanged to the confirm screen.
     */
    private PMSelectHospitalVo mHospitalVo;
    /**
     * Read by CollectTask in the background to choose between removing and creating the saved
     * entry. It is flipped only after a successful reply.
     */
    private boolean isCollected = false;
    private int wrap_content = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int match_parent = LinearLayout.LayoutParams.MATCH_PARENT;
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;
    /**
     * Scratch state for showScheduling and getLayout(int). getLayout advances date, month and week
     * as it walks across the columns, so showScheduling must reset them first.
     */
    private Calendar mCalendar;
    private int week, maxDaysOfMonth, date, month, year;
    /**
     * Indexed by week % 7, where week starts as Calendar.DAY_OF_WEEK (1 for Sunday). Using today's
     * 1-based value as a 0-based index therefore names tomorrow. For example, Saturday is 7, and 7
     * % 7 = 0 gives the Sunday label for the first column, which is tomorrow.
     */
    private String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private List<String> stringCount = new ArrayList<>();
    /**
     * Filled in step by getLayout(1), one entry per day column. getLayout(list, ap) reads entries
     * 0 to 6 by column index, so the header must be built first.
     */
    private List<String> dateStringList = new ArrayList<>();
    private List<String> monthStirngList = new ArrayList<>();
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private boolean hasNum = false;
    private AlertDialog pickerDialog;
    private DatePicker picker;
    /**
     * Full-screen number dialog from showPoint. It is dismissed before the confirm screen starts.
     */
    private Dialog builder;
    /**
     * Assigned inside showPoint and filled by setNumView(Schedule, String). setNumView must
     * therefore only run after showPoint has inflated the dialog.
     */
    private LinearLineWrapLayout linearLineWrapLayout;
    /**
     * Distinct work dates as unpadded "yyyy-M-d" strings, rebuilt by getTmpDates and searched by
     * hasTemp.
     */
    private ArrayList<String> tmps = new ArrayList<>();
    /**
     * Half the measured width of the dialog's bottom view, so number tiles sit two to a row. It
     * stays 0 until the posted measurement in showPoint runs.
     */
    private int layWidth;
    /**
     * Set by GetDataTask. It is null again when the doctor has no plans, and several click paths
     * check for that.
     */
    private AppointDoctor mAppointDoctor;

    private FlowLayout fl_disease;
    /**
     * Schedule of the highlighted cell. It is cleared on every redraw and whenever the number
     * dialog closes.
     */
    private Schedule mCurrentSchedule;
    /**
     * chooseNumView is the cell just tapped and choosedNumView the one highlighted before it. They
     * let a new tap restore the old cell's look.
     */
    private TextView chooseNumView, choosedNumView;

    private String dateString;
    private String monthString;


    /**
     * Year and 1-based month of the timetable's first day, recorded by setView so the date picker
     * opens on that month.
     */
    private int currentMonth;
    private int currentYear = 2016;

    /**
     * Vertical cell padding, 12dp in pixels. It is set in initData before any cell is drawn.
     */
    private int topW;

    /**
     * Guards against stacking date pickers. It is reset in the picker's dismiss listener.
     */
    private boolean isShowMoreTable = false;
    /**
     * Guards showPoint against opening twice. It is cleared when the dialog is dismissed or when
     * the detail reply has no numbers.
     */
    private boolean isShowPoint = false;
    public RegplansVo regplansVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initData starts the doctor fetch, so the result can write into
        // them. The saved state is only queried when a user is already logged in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor1);

        findView();
        initID();
        initData();
        if (loginUserVo != null) {
            handleUserData();
        }
    }

    @Override
    public void handleUserData() {
        // Queries whether this doctor is already saved for the user. The result only changes the
        // icon and isCollected.
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        // The action bar's back action calls back() from the base class.
        findActionBar();
        actionBar.setTitle("医生主页");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {

                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {

                back();
            }

        });
    }

    private void initID() {
        ll_table = (LinearLayout) findViewById(R.id.ll_table);

        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        nLay = (LinearLayout) findViewById(R.id.nLay);


        rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);
        rl_appointment = (RelativeLayout) findViewById(R.id.rl_appointment);
        rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
        tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        btn_order = (Button) findViewById(R.id.btn_order);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        fl_disease = (FlowLayout) findViewById(R.id.fl_disease);

        // Only these views listen at first. Workplace rows inside WorkPlaceExchangeDialog also
        // route their clicks back here.
        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);
        rl_workpalce.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        // Hidden with GONE rather than INVISIBLE, so the first tap on the workplace row still runs
        // GetOtherTask. Only INVISIBLE, set after a reply, blocks it.
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collect: {
                // Stops when isLogin reports that no user is logged in.
                if (!isLogin(null)) return;
                MobclickAgent.onEvent(baseContext, "fdDoctCollect");
                // Removing asks for confirmation first, while saving runs at once. In both cases
                // CollectTask picks the server call from isCollected.
                if (isCollected)
                    showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            collectTask = new CollectTask();
                            collectTask.execute();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                else {
                    collectTask = new CollectTask();
                    collectTask.execute();
                }
            }
            break;
            case R.id.iv_share: {
                MobclickAgent.onEvent(baseContext, "fdDoctShare");
                showSharePlatform();
            }
            break;
            case R.id.rl_item: {
                // Each workplace row carries its DeptModelVo as the view tag, set in
                // WorkPlaceExchangeDialog.
                DeptModelVo vo = (DeptModelVo) v.getTag();
                if (vo != null) {
                    // Same-workplace check: compare by rmRegDeptId when the tapped row has one,
                    // otherwise by regDeptId. Picking the current workplace only closes the dialog
                    // and keeps the loaded data.
                    if (!TextUtils.isEmpty(vo.rmRegDeptId)) {
                        if (vo.rmRegDeptId.equals(mDeptModelVo.rmRegDeptId)) {
                            if (workPlaceExchangeDialog != null)
                                workPlaceExchangeDialog.dismiss();
                            return;
                        }
                    } else {
                        if (mDeptModelVo.regDeptId.equals(vo.regDeptId)) {
                            if (workPlaceExchangeDialog != null)
                                workPlaceExchangeDialog.dismiss();
                            return;
                        }
                    }
                    // Cancel any pending fetch before the shared mDeptModelVo is overwritten,
                    // because GetDataTask reads it in the background. The hospital and department
                    // ids and names are replaced; doctorId keeps its old value.
                    AsyncTaskUtil.cancelTask(getDataTask);
                    mDeptModelVo.orgId = vo.orgId;
                    mDeptModelVo.rmRegDeptId = vo.rmRegDeptId;
                    mDeptModelVo.regDeptId = vo.regDeptId;
                    mDeptModelVo.orgName = vo.orgName;
                    mDeptModelVo.regDeptName = vo.regDeptName;
                    tv_hospital.setText(vo.regDeptName);

                    if (workPlaceExchangeDialog != null)
                        workPlaceExchangeDialog.dismiss();
                    getDataTask = new GetDataTask();
                    getDataTask.execute();
                }
            }
            break;
            case R.id.rl_table_message: {
                // The picker is only useful with plans to mark. Otherwise a short "no more
                // schedule" toast is shown.
                if (mAppointDoctor != null && mAppointDoctor.regplans != null && mAppointDoctor.regplans.size() > 0) {
                    if (!isShowMoreTable) {
                        isShowMoreTable = true;
                        showDatePicker();
                    }
                } else {
                    Toast.makeText(DoctorActivity1.this, "暂无更多排版信息", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.rl_workpalce: {
                // INVISIBLE means GetOtherTask found no other workplace, so the tap does nothing.
                if (tv_right.getVisibility() == View.INVISIBLE)
                    return;
                getOtherTask = new GetOtherTask();
                // The "onclick" argument tells GetOtherTask to open the chooser when several
                // workplaces come back.
                getOtherTask.execute("onclick");
            }
            break;
        }
    }

    private void initData() {
        // Both extras may be absent. Without "data", no fetch starts and the screen stays empty.
        mDeptModelVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        // Computed here because every timetable cell uses it as top and bottom padding.
        topW = DensityUtil.dip2px(baseContext, 12);
        if (mDeptModelVo != null) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    private void setDoctorInfo() {

        // Requires mAppointDoctor to be non-null. Both GetDataTask paths call this only after
        // assigning it.
        if (!TextUtils.isEmpty(mAppointDoctor.introduce)) {
            tv_synopsis.setText(mAppointDoctor.introduce);
            tv_synopsis.setVisibility(View.VISIBLE);
        } else
            tv_synopsis.setVisibility(View.GONE);

        // Shows the hospital and department names joined by three spaces. StringUtil.notNull
        // guards each part.
        tv_hospital.setText(StringUtil.notNull(mAppointDoctor.fullName) + "   " + StringUtil.notNull(mAppointDoctor.regDeptName));
        // Loads the photo from the server by fileId, with the default doctor image while loading
        // or when fileId is empty.
        if (!TextUtils.isEmpty(mAppointDoctor.fileId))
            BitmapUtil.showNetWorkImage(baseContext, iv_doc_header, "https://weixin.hospital.example/hcn-web/upload/" + mAppointDoctor.fileId, R.drawable.male_doctor);
        else
            iv_doc_header.setImageResource(R.drawable.male_doctor);
        tv_name.setText(mAppointDoctor.doctorName);
        // ModelCache turns the dlevel code into the title text.
        tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(mAppointDoctor.dlevel));


        // Specialities arrive as one comma-separated string, and each non-empty part becomes a
        // tag. For example, "a,,b" yields two tags, a and b. When diseaseName is empty, the flow
        // layout keeps its old tags and visibility.
        if (!TextUtils.isEmpty(mAppointDoctor.diseaseName)) {
            String[] goodAt = mAppointDoctor.diseaseName.split(",");
            if (goodAt != null && goodAt.length > 0) {
                fl_disease.removeAllViews();
                for (int i = 0; i < goodAt.length; i++) {
                    if (!TextUtils.isEmpty(goodAt[i])) {
                        View view = getItem(fl_disease, goodAt[i]);
                        fl_disease.addView(view);
                    }
                }
                fl_disease.setVisibility(View.VISIBLE);
            } else {
                fl_disease.setVisibility(View.GONE);

            }
        }

        // Sets the workplace row listener again after the profile is filled. initID already set
        // the same one.
        rl_workpalce.setOnClickListener(this);
    }

    public View getItem(FlowLayout flowLayout, String s) {
        // Inflated against the flow layout so it gets that layout's params, but not attached. The
        // caller adds it.
        TagView tagView = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView textView = (TextView) tagView.getTagView();
        textView.setText(s);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return tagView;
    }

    /**
     * Returns the shared tmps list, refilled with each distinct work day in unpadded "yyyy-M-d"
     * form, for the picker to mark. The duplicate check goes through hasTemp, so several plans on
     * one day add that day once. Needs mAppointDoctor.regplans to be non-null.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) tmps.clear();
        for (Schedule schedule : mAppointDoctor.regplans) {
            String date = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (!hasTemp(date))
                tmps.add(date);
        }
        return tmps;
    }

    /**
     * Linear exact-string search. A date only matches when written in the same unpadded form as
     * the tmps entries.
     */
    public boolean hasTemp(String d) {
        for (String s : tmps) {
            if (s.equals(d))
                return true;
        }
        return false;
    }

    /**
     * Collects the plans whose workDate falls on dt's day. Each workDate is reformatted to
     * "yyyy-MM-dd" and compared as a string with dt formatted by DateUtil.format3, so both
     * patterns must agree for any match. Plans whose workDate cannot be reformatted give null and
     * are skipped.
     */
    public ArrayList<Schedule> getAppointNumList(Date dt) {
        ArrayList<Schedule> tmp = new ArrayList<>();
        for (Schedule schedule : mAppointDoctor.regplans) {
            String format = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (format != null && format.equals(DateUtil.getDateTime(DateUtil.format3, dt.getTime()))) {
                tmp.add(schedule);
            }
        }
        return tmp;
    }

    /**
     * True when any plan within the seven days starting at dt has planTime "3", the code the
     * timetable puts in the evening row. It is false when there are no plans. drawDuy and setView
     * use it to decide whether the evening row is shown.
     */
    public boolean hasNightPlan(Date dt) {
        boolean has = false;
        ArrayList<Schedule> tmp = new ArrayList<>();
        if (mAppointDoctor != null && mAppointDoctor.regplans != null && mAppointDoctor.regplans.size() > 0) {
            for (int i = 0; i < 7; i++) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(dt);
                cal.add(cal.DATE, i);
                for (Schedule schedule : mAppointDoctor.regplans) {
                    String format = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    if (format != null && format.equals(DateUtil.getDateTime(DateUtil.format3, cal.getTime().getTime()))) {
                        tmp.add(schedule);
                    }
                }
            }
        }
        if (tmp.size() > 0) {
            for (Schedule schedule : tmp) {
                if ("3".equals(schedule.planTime)) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    public Date getTomorrow() {
        boolean support = true;
        // Scans the hospital's service properties. A property with code "011212" whose data is "2"
        // turns support off.
        if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
            for (PMServicePropertysVo tmp : mHospitalVo.servicePropertys) {
                if ("011212".equals(tmp.exPropertyCode)) {
                    if (!StringUtil.isEmpty(tmp.exPropertyData) && tmp.exPropertyData.equals("2")) {
                        support = false;
                        break;
                    }
                }
            }
        }


        // Keeps the current time of day and adds zero days when support is on. With support off,
        // it moves one day ahead, so the timetable then starts tomorrow.
        Date date = new Date();//取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        if (support) {
            calendar.add(calendar.DATE, 0);
        } else {
            calendar.add(calendar.DATE, 1);
        }
        date = calendar.getTime();
        return date;
    }


    /**
     * One eighth of the screen width, so the label column plus seven day columns fill the row.
     */
    private int numWidth = AppApplication.getWidthPixels() / 8;

    /**
     * Must run after addView. A freshly created TextView gets its layout params from the parent
     * only when it is added, so getLayoutParams would be null before that.
     */
    void setTextViewWidth(TextView tv) {
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = numWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
    }

    /**
     * Draws the first column: empty weekday and date cells above the morning and afternoon labels.
     * The evening label is added only when hasNightPlan finds an evening plan that week.
     */
    void drawDuy(Date dt) {
        TextView week = new TextView(baseContext);
        weekLay.addView(week);
        setTextViewWidth(week);
        TextView date = new TextView(baseContext);
        dateLay.addView(date);
        setTextViewWidth(date);

        TextView aNum = new TextView(baseContext);
        aNum.setText("上午");
        aNum.setTextColor(getResources().getColor(R.color.gray_text));
        aNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(aNum);
        aNum.setPadding(0, topW, 0, topW);
        setTextViewWidth(aNum);
        TextView pNum = new TextView(baseContext);
        pNum.setText("下午");
        pNum.setTextColor(getResources().getColor(R.color.gray_text));
        pNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(pNum);
        pNum.setPadding(0, topW, 0, topW);
        setTextViewWidth(pNum);
        if (hasNightPlan(dt)) {
            TextView nNum = new TextView(baseContext);
            nNum.setText("晚上");
            nNum.setTextColor(getResources().getColor(R.color.gray_text));
            nNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
            nLay.addView(nNum);
            nNum.setPadding(0, topW, 0, topW);
            setTextViewWidth(nNum);
        }
    }

    void setView(Date dt) {
        // Any earlier selection becomes invalid once the cells are rebuilt. This is cleared even
        // when dt is null and nothing is redrawn.
        mCurrentSchedule = null;

        if (dt == null) return;
        // The evening row is hidden rather than left empty when the week has no evening plan. Its
        // cells are still added below so that every row keeps the same column count.
        if (hasNightPlan(dt)) {
            nLay.setVisibility(View.VISIBLE);
        } else {
            nLay.setVisibility(View.GONE);
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        // Calendar.MONTH is 0-based, hence the +1. For example, MONTH 2 is stored as month 3 for
        // the picker.
        currentYear = calendar.get(calendar.YEAR);
        currentMonth = (calendar.get(calendar.MONTH)) + 1;
        // All five rows are cleared before drawing, so a redraw for another week replaces the old
        // columns.
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        nLay.removeAllViews();

        drawDuy(dt);

        // With no plans, drawDefault fills seven empty columns instead.
        if (mAppointDoctor != null && mAppointDoctor.regplans != null && mAppointDoctor.regplans.size() > 0) {
            // One column per day from dt onward. Weekday and date come from a calendar moved i
            // days ahead.
            for (int i = 0; i < 7; i++) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(dt);
                cal.add(cal.DATE, i);
                TextView week = new TextView(baseContext);
                week.setText(TimeUtil.getWeekOfDateText(cal.getTime()));
                week.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(week);
                setTextViewWidth(week);
                TextView date = new TextView(baseContext);
                date.setText(DateUtil.getDateTime(DateUtil.format4, cal.getTimeInMillis()));
                date.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(date);
                setTextViewWidth(date);
                ArrayList<Schedule> tmp2 = getAppointNumList(cal.getTime());
                if (tmp2 != null && tmp2.size() > 0) {
                    // Flags record which periods of the day got a plan, so the missing ones can be
                    // filled with blank cells below.
                    Boolean amExist = false;
                    Boolean pmExist = false;
                    Boolean nmExist = false;
                    for (Schedule schedule : tmp2) {
                        // planTime "1" goes to the morning row, "2" to the afternoon row and "3"
                        // to the evening row. Plans with any other value are not drawn.
                        if ("1".equals(schedule.planTime)) {
                            amExist = true;
                            TextView aNum = new TextView(baseContext);
                            setNumText(aNum, schedule);
                            aLay.addView(aNum);
                            setTextViewWidth(aNum);
                        } else if ("2".equals(schedule.planTime)) {
                            pmExist = true;
                            TextView pNum = new TextView(baseContext);
                            setNumText(pNum, schedule);
                            pLay.addView(pNum);
                            setTextViewWidth(pNum);
                        } else if ("3".equals(schedule.planTime)) {
                            nmExist = true;
                            TextView nNum = new TextView(baseContext);
                            setNumText(nNum, schedule);
                            nLay.addView(nNum);
                            setTextViewWidth(nNum);
                        }
                    }
                    // Blank cells fill periods without a plan, so each row keeps one cell per day.
                    if (!amExist) {
                        TextView aNum = new TextView(baseContext);
                        setNumText(aNum, null);
                        aLay.addView(aNum);
                        setTextViewWidth(aNum);
                    }
                    if (!pmExist) {
                        TextView pNum = new TextView(baseContext);
                        setNumText(pNum, null);
                        pLay.addView(pNum);
                        setTextViewWidth(pNum);
                    }
                    if (!nmExist) {
                        TextView nNum = new TextView(baseContext);
                        setNumText(nNum, null);
                        nLay.addView(nNum);
                        setTextViewWidth(nNum);
                    }
                } else {
                    TextView aNum = new TextView(baseContext);
                    setNumText(aNum, null);
                    aLay.addView(aNum);
                    setTextViewWidth(aNum);
                    TextView pNum = new TextView(baseContext);
                    setNumText(pNum, null);
                    pLay.addView(pNum);
                    setTextViewWidth(pNum);
                    TextView nNum = new TextView(baseContext);
                    setNumText(nNum, null);
                    nLay.addView(nNum);
                    setTextViewWidth(nNum);
                }
            }
            calendar.add(calendar.DATE, 7);
        } else {
            drawDefault(dt);
        }
    }


    /**
     * Seven columns from dt itself: the calendar only moves forward from the second pass, so the
     * first column is dt. Every period cell is blank. The label column drawn by drawDuy must
     * already be present.
     */
    void drawDefault(Date dt) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        for (int i = 0; i < 7; i++) {
            if (i != 0) calendar.add(calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
            TextView tv = new TextView(baseContext);
            tv.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv);
            setTextViewWidth(tv);
            tv = new TextView(baseContext);
            // The weekday comes from dt plus the offset i, matching the date cell built from the
            // calendar above.
            tv.setText(TimeUtil.getWeekOfDateText(dt, i));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(tv);
            setTextViewWidth(tv);
            tv = new TextView(baseContext);
            setNumText(tv, null);
            aLay.addView(tv);
            setTextViewWidth(tv);
            tv = new TextView(baseContext);
            setNumText(tv, null);
            pLay.addView(tv);
            setTextViewWidth(tv);
            tv = new TextView(baseContext);
            setNumText(tv, null);
            nLay.addView(tv);
            setTextViewWidth(tv);
        }
    }

    void showDatePicker() {
        // A new dialog and picker are built on each call. The picker becomes the window content
        // after show().
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();
        picker = new DatePicker(baseContext);
        // The picker marks the distinct work days from getTmpDates.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        // Opens on the month of the week shown now, recorded by setView.
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(0x901FAC8C);
                // Marked days are drawn as a filled circle as wide as the day cell.
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
            }
        });
        picker.setMode(DPMode.SINGLE);
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setTodayDisplay(true);
        picker.setDeferredDisplay(false);
        picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
            @Override
            public void onPickedClose() {
                pickerDialog.dismiss();
            }
        });
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // Only days in tmps are accepted. The parse pattern is then chosen by string
                // length; for example, a 10-character string such as "yyyy-MM-dd" has two-digit
                // month and day.
                String format = "yyyy-M-d";
                if (hasTemp(date)) {
                    int le = date.length();
                    if (le == 9) {
                        if (date.lastIndexOf("-") == 8) {
                            format = "yyyy-MM-d";
                        } else {
                            format = "yyyy-M-dd";
                        }
                    } else if (le == 10) {
                        format = "yyyy-MM-dd";
                    }
                    // Redraws the timetable as seven days starting on the picked day, then closes
                    // the picker.
                    setView(DateUtil.getDateTime(format, date));
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pickerDialog.getWindow().setContentView(picker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowMoreTable = false;
            }
        });
    }

    void setNumText(TextView tv, final Schedule schedule) {
        // Every cell gets the same padding. A null schedule only gives a blank white cell.
        tv.setPadding(0, topW, 0, topW);
        if (schedule != null) {
            // stopFlag "1" shows the suspended label and "2" the ended label, and a count of 0
            // shows the full label. None of these cells gets a click listener, so only cells with
            // a nonzero count are selectable.
            if ("1".equals(schedule.stopFlag)) {
                tv.setTextColor(Color.parseColor("#e84c3d"));
                tv.setText("停诊");
                tv.setBackgroundResource(R.drawable.pubappoint_numbg_new);
            } else if ("2".equals(schedule.stopFlag)) {
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setText("结束");
                tv.setBackgroundResource(R.drawable.pubappoint_numbg_new);
            } else {
                if (schedule.count == 0) {
                    tv.setTextColor(Color.parseColor("#999999"));
                    tv.setText("约满");
                    tv.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                } else {
                    hasNum = true;
                    tv.setTextColor(Color.parseColor("#35b46f"));
                    tv.setText("预约");
                    tv.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the selected plan again, matched by workId, clears the
                            // selection and restores its look. The current workId must be non-null
                            // for equals.
                            if (mCurrentSchedule != null && mCurrentSchedule.workId.equals(schedule.workId)) {
                                mCurrentSchedule = null;
                                choosedNumView = null;
                                chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                chooseNumView.setTextColor(Color.parseColor("#35b46f"));
                                rl_appointment.setVisibility(View.GONE);
                                return;
                            } else {
                                // Highlights the tapped cell and restores the look of the cell
                                // selected before.
                                chooseNumView = (TextView) view;
                                chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                                chooseNumView.setTextColor(getResources().getColor(R.color.white));
                                if (choosedNumView != null) {
                                    choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                    choosedNumView.setTextColor(Color.parseColor("#35b46f"));
                                }
                            }
                            mCurrentSchedule = schedule;
                            // The plan's address is copied into tv_dept_address.
                            String dpetName = "";
                            if (!TextUtils.isEmpty(mCurrentSchedule.address)) {
                                dpetName = mCurrentSchedule.address;
                            }
                            if (TextUtils.isEmpty(dpetName)) {
                                rl_appointment.setVisibility(View.GONE);
                            } else {
                                tv_dept_address.setText(dpetName);
                                rl_appointment.setVisibility(View.GONE);
                            }
                            // Remembers this cell so that the next tap can un-highlight it.
                            if (chooseNumView != null)
                                choosedNumView = chooseNumView;
                            // Cancels any pending detail fetch so that only the latest tap leads
                            // to the number dialog.
                            AsyncTaskUtil.cancelTask(getDetailDataTask);
                            getDetailDataTask = new GetDetailDataTask();
                            getDetailDataTask.execute(mCurrentSchedule);
                        }
                    });
                }
            }
        } else {
            tv.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    void setNumView(List<AppointNumVo> numList) {
        linearLineWrapLayout.removeAllViews();
        if (numList != null && numList.size() > 0) {
            for (final AppointNumVo vo : numList) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num, null);
                LayoutParams lp = new LayoutParams(layWidth, LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(lp);
                String st = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String et = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(st + "-" + et);
                TextView tvnum = (TextView) item.findViewById(R.id.num);

                tvnum.setText("余" + vo.count);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLogin(v)) {
                            return;
                        }
                        if (!AppApplication.hasCompleteInfo()) {
                            if (mAutoOpenUserInfo) {
                                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                                startActivityForResult(intent, 100);
                            } else {
                                showDialog("提示", "请先完善证件信息", "取消", "完善信息", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                                        startActivityForResult(intent, 100);
                                    }
                                });
                            }
                        } else {
                            if (Integer.parseInt(vo.count) <= 0) {
                                return;
                            }
                            Intent intent = new Intent(baseContext, AppointConfirmActivity.class);

                            DeptModelVo deptmVo = new DeptModelVo();
                            if (mAppointDoctor != null) {
                                deptmVo.orgId = mAppointDoctor.orgId;
                                deptmVo.regDeptId = mAppointDoctor.regDeptId;
                                deptmVo.orgFullName = mAppointDoctor.fullName;
                                deptmVo.regDeptName = mAppointDoctor.regDeptName;
                                deptmVo.localDoctorId = mAppointDoctor.localDoctorId;
                                deptmVo.doctSpeciality = mAppointDoctor.diseaseName;
                                //设置医生信息
                                DoctorVo doctorVo = new DoctorVo();
                                doctorVo.doctorId = mAppointDoctor.doctorId;
                                doctorVo.name = mAppointDoctor.doctorName;
                                doctorVo.level = mAppointDoctor.dlevel;
                                deptmVo.doctor = doctorVo;
                            }
                            if (mDeptModelVo != null) {
                                deptmVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
                            }
                            intent.putExtra("deptVo", deptmVo);
                            intent.putExtra("appointNumVo", vo);
                            intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                            startActivity(intent);
                        }
                    }
                });
                linearLineWrapLayout.addView(item);
            }
        }
    }

    //展示号源时间段
    private void showPoint(final Schedule schedule, final String planTime) {
        // A new full-screen dialog is built per call. It also assigns linearLineWrapLayout, which
        // setNumView fills later.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) viewDialog.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = viewDialog.findViewById(R.id.v_bottom);
        TextView textView = (TextView) viewDialog.findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) viewDialog.findViewById(R.id.tv_examine);

        String apM = "";
        if (mDeptModelVo != null) {
            // planTime "1" is labelled as morning, and any other value as afternoon.
            if ("1".equals(planTime)) {
                apM = "上午";
            } else {
                apM = "下午";
            }
            String weekList = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            String dateList = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // The header shows the plan's day, the period and the fee label, but only when
            // mDeptModelVo is set.
            tv_time.setText(dateList + "  " + apM + "  诊查费 ");
        }
        // The fee shown is that of the first numbered slot, with a zero fee when the plan has no
        // slots.
        if (schedule != null) {
            List<ScheduleDetailBean> tempList = schedule.scheduleDetailBeans;
            if (tempList != null && tempList.size() > 0) {
                ScheduleDetailBean scheduleDetailBean = tempList.get(0);

                textView.setText("￥" + scheduleDetailBean.regFee);
            } else {
                textView.setText("￥0.0");
            }
        } else {
            textView.setText("￥0.0");
        }


        // Posted so it runs after layout, when v_bottom has a real width. For example, a
        // 1080-pixel-wide view gives 540-pixel tiles, two per row.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(schedule, planTime);
            }
        });

        viewDialog.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing also clears the selection. The dismiss listener below does the same and
                // resets isShowPoint.
                builder.dismiss();
                mCurrentSchedule = null;
            }
        });

        // The dialog spans the full screen width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
                mCurrentSchedule = null;
            }
        });
    }

    /**
     * 展示号源时间
     */
    void setNumView(final Schedule schedule, final String planTime) {
        // One tile per numbered slot, showing its HH:mm start and end and its serial number. Slots
        // with leftNumber above zero use the theme colour, and the others are greyed. Needs
        // showPoint to have assigned linearLineWrapLayout.
        linearLineWrapLayout.removeAllViews();
        List<ScheduleDetailBean> tempList = schedule.scheduleDetailBeans;
        if (tempList != null && tempList.size() > 0) {
            for (final ScheduleDetailBean scheduleDetailBean : tempList) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.pubappoint_num, null);
                LayoutParams lp = new LayoutParams(layWidth, LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(lp);
                String st = DateUtil.formatDateStr(scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String et = DateUtil.formatDateStr(scheduleDetailBean.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(st + "-" + et);
                TextView tvnum = (TextView) item.findViewById(R.id.num);
                tvnum.setText(scheduleDetailBean.serialNumber + "号");
                if (scheduleDetailBean.leftNumber > 0) {
                    tvnum.setTextColor(getBaseContext().getResources().getColor(R.color.themeColor));
                    time.setTextColor(getBaseContext().getResources().getColor(R.color.black_text_3));
                } else {
                    tvnum.setTextColor(getBaseContext().getResources().getColor(R.color.gray_text_6));
                    time.setTextColor(getBaseContext().getResources().getColor(R.color.gray_text_6));
                }


                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Slots with nothing left ignore taps.
                        if (scheduleDetailBean.leftNumber <= 0) {
                            return;
                        }
                        Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                        // Builds the department to pass on from the loaded doctor. rmRegDeptId
                        // comes from the current mDeptModelVo, since the doctor data does not
                        // supply it here.
                        DeptModelVo deptmVo = new DeptModelVo();
                        if (mAppointDoctor != null) {
                            deptmVo.orgId = mAppointDoctor.orgId;
                            deptmVo.regDeptId = mAppointDoctor.regDeptId;
                            deptmVo.orgFullName = mAppointDoctor.fullName;
                            deptmVo.regDeptName = mAppointDoctor.regDeptName;
                            deptmVo.localDoctorId = mAppointDoctor.localDoctorId;
                            deptmVo.doctSpeciality = mAppointDoctor.diseaseName;
                            deptmVo.name = mAppointDoctor.doctorName;
                            //设置医生信息
                            DoctorVo doctorVo = new DoctorVo();
                            doctorVo.doctorId = mAppointDoctor.doctorId;
                            doctorVo.name = mAppointDoctor.doctorName;
                            doctorVo.level = mAppointDoctor.dlevel;
                            deptmVo.doctor = doctorVo;
                        }
                        if (mDeptModelVo != null) {
                            deptmVo.rmRegDeptId = mDeptModelVo.rmRegDeptId;
                        }
                        intent.putExtra("deptVo", deptmVo);
                        intent.putExtra("schedule", schedule);
                        intent.putExtra("scheduleDetailBean", scheduleDetailBean);

                        // workDate is the slot's day at midnight: beginTime goes to "yyyy/MM/dd"
                        // and back to "yyyy-MM-dd HH:mm:ss", dropping the time. For example, "...
                        // 08:30:00" becomes "... 00:00:00". seqId joins regDeptId, localDoctorId,
                        // that day and planTime with dashes. For example, regDeptId 12,
                        // localDoctorId 34 and planTime 1 give "12-34-yyyy/MM/dd-1".
                        AppointNumList currentNumList = new AppointNumList();
                        currentNumList.charge = "" + scheduleDetailBean.regFee;
                        currentNumList.planTime = planTime;
                        currentNumList.workDate = DateUtil.formatDateStr(DateUtil.formatDateStr(scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"), "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss");
                        currentNumList.orgId = mAppointDoctor.orgId;
                        currentNumList.regDeptId = mAppointDoctor.regDeptId;
                        currentNumList.localDoctorId = mAppointDoctor.localDoctorId;
                        currentNumList.seqId = mAppointDoctor.regDeptId + "-" + mAppointDoctor.localDoctorId + "-" + DateUtil.formatDateStr(scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd") + "-" + planTime;
                        intent.putExtra("currentNumList", currentNumList);
                        intent.putExtra("appointNum", new AppointNum());
                        intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                        // Closes the number dialog before leaving the screen.
                        builder.dismiss();
                        startActivity(intent);
                    }
                });
                linearLineWrapLayout.addView(item);
            }
        }
    }

    private void showScheduling() {
        // Fallback table: a header row, then morning and afternoon rows, each followed by a
        // one-pixel grey divider.
        ll_table.removeAllViews();

        // Today's weekday, day, month, year and month length seed the counters that getLayout(1)
        // advances.
        mCalendar = Calendar.getInstance();
        week = mCalendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String ymdString = dateFormat.format(new Date());
        maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The formatted date splits into year, month and day. For example, "yyyy-03-07" gives date
        // 7 and month 3.
        date = Integer.parseInt(ymdString.split("-")[2]);
        month = Integer.parseInt(ymdString.split("-")[1]);
        year = Integer.parseInt(ymdString.split("-")[0]);
        ll_table.addView(getLayout(1));
        View line1 = new View(baseContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(match_parent, 1);
        line1.setLayoutParams(lp1);
        line1.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line1);
        ll_table.addView(getLayout(null, "1"));
        View line2 = new View(baseContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(match_parent, 1);
        line2.setLayoutParams(lp2);
        line2.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line2);
        ll_table.addView(getLayout(null, "2"));
        View line3 = new View(baseContext);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(match_parent, 1);
        line3.setLayoutParams(lp3);
        line3.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_table.addView(line3);


    }

    /**
     * 获取标题
     *
     * @param type
     * @return
     */
    private LinearLayout getLayout(int type) {
        // Eight columns: the first is blank and the other seven are the days from tomorrow. Only
        // type 1 fills in text.
        LinearLayout linearLayout = new LinearLayout(baseContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(match_parent, wrap_content);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.bg));
        for (int i = 0; i < 8; i++) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, linearLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_content);
            View view_vertical = view.findViewById(R.id.vertical_line);
            if (type == 1) {
                textView.setTextColor(getResources().getColor(R.color.gray));
                if (i != 0) {
                    // Each column moves one day forward. Past the month's length, the shown day is
                    // the overflow. For example, with 30 days, date 31 shows "01" and date 32
                    // shows "02".
                    date += 1;
                    week = week % 7;
                    if (date < 10) {
                        dateString = ".0" + date;
                        dateStringList.add("0" + date);
                    } else {
                        if (maxDaysOfMonth - date < 0) {
                            dateStringList.add("0" + (-(maxDaysOfMonth - date)));
                            dateString = ".0" + (-(maxDaysOfMonth - date));
                        } else {
                            dateStringList.add((date) + "");
                            dateString = "." + date;
                        }
                    }
                    // The month is bumped once, on the first overflow day, where date -
                    // maxDaysOfMonth is 1. For example, in month 4 with 30 days, date 30 still
                    // shows "04" and date 31 shows "05".
                    if (month < 10) {
                        if ((date - maxDaysOfMonth) == 1) {
                            month += 1;
                        }
                        monthString = "0" + month;

                        monthStirngList.add(monthString);
                    } else {
                        if (date > maxDaysOfMonth) {
                            // December rolls over to month 1, shown as "01".
                            if (month == 12) {
                                month = 1;
                                monthString = "0" + month;

                                monthStirngList.add(monthString);
                            } else {
                                if ((date - maxDaysOfMonth) == 1) {
                                    month += 1;
                                }
                                monthString = month + "";

                                monthStirngList.add(monthString);
                            }
                        } else {
                            if ((date - maxDaysOfMonth) == 1) {
                                month += 1;
                            }
                            monthString = month + "";

                            monthStirngList.add(monthString);
                        }
                    }
                    // The label is the weekday, a newline, then month and day. For example, month
                    // "03" with date 8 gives "03.08" below the weekday.
                    textView.setText(weeks[week] + "\n" + monthString + dateString);
                    week += 1;
                } else {
                    textView.setText("");
                }
            }
            linearLayout.addView(view);
        }


        return linearLayout;
    }


    /**
     * 获取上下午
     *
     * @param dateAp
     * @return
     */
    private LinearLayout getLayout(List<RegplansVo> list, String dateAp) {
        // Period row: the first cell is the morning label for "1" and the afternoon label
        // otherwise, followed by seven checkbox cells.
        LinearLayout linearLayout = new LinearLayout(baseContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(match_parent, wrap_content);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 8; i++) {

            if (i == 0) {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date, linearLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.tv_content);
                View view_vertical = view.findViewById(R.id.vertical_line);
                if (dateAp.equals("1")) {
                    textView.setText("上午");
                } else {
                    textView.setText("下午");
                }
                linearLayout.addView(view);
            } else {
                View view2 = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, linearLayout, false);
                final CheckBox checkBox = (CheckBox) view2.findViewById(R.id.cb_content);
                View view_vertical = view2.findViewById(R.id.vertical_line);
                // Reads the header's day and month lists by column, so getLayout(1) must have
                // added at least seven entries first.
                String s = dateStringList.get(i - 1);
                String s1 = monthStirngList.get(i - 1);
                ArrayList<String> list_month_maxdays = new ArrayList<>();
                linearLayout.addView(view2);
            }

        }
        return linearLayout;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start and end under the same page name in onResume and onPause, so each
        // visit is paired.
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Bottom dialog listing the doctor's workplaces. Each row is tagged with its DeptModelVo and
     * clicks back into the activity's rl_item case.
     */
    class WorkPlaceExchangeDialog extends Dialog {
        private Activity activity;
        private LinearLayout ll_more;
        private View workView, v_bottom;
        private LayoutInflater mLayoutInflater;
        private TextView tv_right, tv_content;
        private RelativeLayout rl_outline, rl_item;
        private ArrayList<DeptModelVo> deptModelVoArrayList;

        public WorkPlaceExchangeDialog(Activity context, ArrayList<DeptModelVo> deptModelVoArrayList) {
            super(context, R.style.DialogStyleBottom);
            activity = context;
            // The view is inflated before initPop and initListener, which both use it.
            workView = LayoutInflater.from(context).inflate(R.layout.dialog_workplaceexchange, null);
            mLayoutInflater = LayoutInflater.from(context);
            this.deptModelVoArrayList = deptModelVoArrayList;
            initPop();
            initListener();
        }

        @SuppressLint("NewApi")
        private void initPop() {
            // Slides in from the bottom and closes on an outside touch.
            setContentView(workView);
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }

        public void showDialog() {
            // Skips show() when the dialog is already up or the activity is finishing, since
            // showing a dialog for a finishing activity fails.
            if (!isShowing() && !activity.isFinishing()) {
                show();
            }
        }

        @SuppressLint("NewApi")
        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);

            ll_more.removeAllViews();
            // These fields are reused for every row, so after the loop they refer to the last row
            // only.
            for (int i = 0; i < deptModelVoArrayList.size(); i++) {
                View view = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                v_bottom = view.findViewById(R.id.v_bottom);

                // Marks the current workplace with the same rmRegDeptId-or-regDeptId rule that the
                // activity uses when a row is tapped.
                if (!TextUtils.isEmpty(deptModelVoArrayList.get(i).rmRegDeptId)) {
                    if (deptModelVoArrayList.get(i).rmRegDeptId.equals(mDeptModelVo.rmRegDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);

                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                } else {
                    if (mDeptModelVo.regDeptId.equals(deptModelVoArrayList.get(i).regDeptId)) {
                        tv_right.setVisibility(View.VISIBLE);

                    } else {
                        tv_right.setVisibility(View.GONE);
                    }
                }
                // The last row hides its divider.
                if (i == deptModelVoArrayList.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                rl_item.setTag(deptModelVoArrayList.get(i));
                rl_item.setOnClickListener(DoctorActivity1.this);
                tv_content.setText(deptModelVoArrayList.get(i).orgName + "   " + deptModelVoArrayList.get(i).regDeptName);
                ll_more.addView(view);
            }
        }
    }

    //获取医生信息
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointDoctor>> {
        /**
         * Fetches the doctor's detail and plans for the ids in mDeptModelVo.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown only while the activity is alive, and onPostExecute
            // closes it.
            if (!isFinishing()) showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDoctor> doInBackground(Void... params) {
            // Entries opened from search send orgId, regDeptId and doctorId. Other entries send
            // doctorId, orgId and regDeptId, with an empty string for a missing doctorId or
            // regDeptId. Both call the same service method.
            List<Object> objects = new ArrayList<>();
            if (mDeptModelVo.isSearch) {//点击搜索医生列表传过来的参数不同
                if (mDeptModelVo != null) {
                    objects.add(mDeptModelVo.orgId);
                    objects.add(mDeptModelVo.regDeptId);
                    objects.add(mDeptModelVo.doctorId);
                }
                return HttpApi2.parserData(AppointDoctor.class, "*.jsonRequest", "hcr.easyDoctoryService", "getDoctorDetail", objects);
            }
            if (mDeptModelVo != null) {
                if (!StringUtil.isEmpty(mDeptModelVo.doctorId))
                    objects.add(mDeptModelVo.doctorId);
                else
                    objects.add("");
                objects.add(mDeptModelVo.orgId);
                if (!StringUtil.isEmpty(mDeptModelVo.regDeptId))
                    objects.add(mDeptModelVo.regDeptId);
                else
                    objects.add("");
            }
            return HttpApi2.parserData(AppointDoctor.class, "*.jsonRequest", "hcr.easyDoctoryService", "getDoctorDetail", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDoctor> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null reply gives a load-failure toast, and a status other than 1 shows the
            // server's message.
            if (result != null) {
                if (result.statue == 1) {
                    // Only a doctor with at least one plan is kept. Plans are sorted by time
                    // before the timetable reads them.
                    if (result.data != null && result.data.regplans != null && result.data.regplans.size() > 0) {
                        mAppointDoctor = result.data;
                        mAppointDoctor.regplans = sort(mAppointDoctor.regplans);
                        if (mAppointDoctor.doctorEvaluation != null && mAppointDoctor.doctorEvaluation.size() > 0) {
                            // Shows the first evaluation's average when it is above zero, and 5
                            // stars otherwise.
                            if (mAppointDoctor.doctorEvaluation.get(0).avglevel > 0f) {
                                ratingBar.ratingBarSrc.setRating(mAppointDoctor.doctorEvaluation.get(0).avglevel);
                            } else {
                                ratingBar.ratingBarSrc.setRating(5.0f);
                            }
                        } else {
                            ratingBar.ratingBarSrc.setRating(5.0f);
                        }
                        setDoctorInfo();
                        // The timetable starts at the date getTomorrow picks.
                        setView(getTomorrow());
                    } else {
                        // The profile is still filled, since setDoctorInfo runs before the doctor
                        // is cleared. With mAppointDoctor null, the picker reports no more
                        // schedule and the fallback table is drawn.
                        if (result.data != null) {
                            mAppointDoctor = result.data;
                            setDoctorInfo();
                        }
                        Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
                        mAppointDoctor = null;
                        showScheduling();
                    }
                } else result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        private List<Schedule> sort(List<Schedule> tempList) {
            // Sorts in place, ascending by DateUtil.getDateTime of workDate. Collections.sort is
            // stable, so plans with equal times keep their order.
            Collections.sort(tempList, new Comparator<Schedule>() {
                @Override
                public int compare(Schedule schedule1, Schedule schedule2) {
                    long date1 = DateUtil.getDateTime(schedule1.workDate);
                    long date2 = DateUtil.getDateTime(schedule2.workDate);
                    if (date1 > date2)// 按照时间戳排列
                    {
                        return 1;
                    }
                    if (date1 < date2) {
                        return -1;
                    }
                    return 0;
                }
            });
            return tempList;
        }
    }

    //    点击查询号源
    private class GetDetailDataTask extends AsyncTask<Schedule, Void, ResultModel<AppointDoctorDetail>> {
        /**
         * Holds the tapped schedule so that onPostExecute can attach the slots to it.
         */
        private Schedule param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDoctorDetail> doInBackground(Schedule... params) {
            List<Object> reqList = new ArrayList<>();
            // Needs mAppointDoctor to be loaded. It sends orgId, localDeptId, localDoctorId, the
            // plan's day and planTime, and sends an empty list when no schedule is given.
            param = params[0];
            if (param != null) {
                reqList.add(mAppointDoctor.orgId);
                reqList.add(mAppointDoctor.localDeptId);
                reqList.add(mAppointDoctor.localDoctorId);
                String format = DateUtil.formatDateStr(param.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                reqList.add(format);
                reqList.add(param.planTime);
            }
            return HttpApi2.parserData(AppointDoctorDetail.class, "*.jsonRequest", "hcr.registration", "queryRegPlanDetail", reqList);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDoctorDetail> resultModel) {
            super.onPostExecute(resultModel);
            if (null != resultModel) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        // Opens the number dialog only if none is showing and the activity is
                        // alive. Otherwise the reply is dropped.
                        if (!isShowPoint && !isFinishing()) {
                            isShowPoint = true;
                            AppointDoctorDetail detail = resultModel.data;
                            // Writes the slots into the shared Schedule from
                            // mAppointDoctor.regplans, so that showPoint and the confirm screen
                            // see them.
                            param.scheduleDetailBeans = detail.regplans;
                            if (param.scheduleDetailBeans != null && param.scheduleDetailBeans.size() > 0) {
                                showPoint(param, param.planTime);
                            } else {
                                // With no slots, the flags are reset and a notice is shown
                                // instead.
                                isShowPoint = false;
                                mCurrentSchedule = null;
                                showDialog("", "暂无号源或号源过期", "", "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, null);
                            }
                        }
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is closed on every path.
            closeLoadingDialog();
        }
    }

    private class GetOtherTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        /**
         * Holds the execute argument so that onPostExecute knows whether a tap started the fetch.
         */
        private String onclick;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            // execute must be passed one string, or reading params[0] fails.
            onclick = params[0];
            List<Object> list = new ArrayList<>();
            // Sends orgId, plus localDoctorId only when it is non-empty, so the request has one or
            // two entries.
            if (mDeptModelVo != null) {
                list.add(mDeptModelVo.orgId);
                if (!StringUtil.isEmpty(mDeptModelVo.localDoctorId))
                    list.add(mDeptModelVo.localDoctorId);
            }
            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> model) {
            super.onPostExecute(model);
            if (model != null) {
                if (model.statue == 1) {
                    if (model.list != null && model.list.size() > 0) {
                        if (model.list.size() == 1) {
                            // With exactly one workplace returned, the switch arrow is hidden only
                            // when that workplace is the current one: same rmRegDeptId or same
                            // regDeptId, and the same orgId. rmRegDeptId is compared only when the
                            // current department has one; mDeptModelVo.regDeptId and orgId are read
                            // directly, so they must be non-null here.
                            if ((mDeptModelVo.rmRegDeptId != null && mDeptModelVo.rmRegDeptId.equals(model.list.get(0).rmRegDeptId) || mDeptModelVo.regDeptId.equals(model.list.get(0).regDeptId)) && mDeptModelVo.orgId.equals(model.list.get(0).orgId)) {
                                tv_right.setVisibility(View.INVISIBLE);
                                iv_right.setVisibility(View.INVISIBLE);
                            } else {
                                tv_right.setVisibility(View.VISIBLE);
                                iv_right.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_right.setVisibility(View.VISIBLE);
                            iv_right.setVisibility(View.VISIBLE);
                            if ("onclick".equals(onclick)) {
                                workPlaceExchangeDialog = new WorkPlaceExchangeDialog(DoctorActivity1.this, model.list);
                                workPlaceExchangeDialog.showDialog();
                            }
                        }
                    } else {
                        // No workplaces makes the row INVISIBLE, which makes later taps return
                        // early.
                        tv_right.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }


    /**
     * Kept so the collect-state query started in handleUserData is referenced by the activity.
     */
    private GetCollectStateTask getCollectStateTask;

    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        /**
         * No loading dialog here, so the check runs without blocking the screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> model) {
            super.onPostExecute(model);
            // Non-null data means the doctor is already saved. It fills collectVo and sets the
            // saved icon. Null data leaves isCollected false. The button is re-enabled on any
            // successful reply.
            if (model.statue == 1) {
                if (model.data != null) {
                    collectVo = model.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.collected);
                }
                iv_collect.setEnabled(true);
            } else {
                model.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            // Sends doctorId, orgId and the object type "031". Needs mDeptModelVo from the intent.
            List<Object> data = new ArrayList<>();
            data.add(mDeptModelVo.doctorId);
            data.add(mDeptModelVo.orgId);
            data.add("031");
            return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", data);
        }
    }


    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading dialog while the save or remove call runs, and onPostExecute
            // closes it.
            if (!isFinishing()) showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // Flips isCollected only when the server returns data, then updates the icon and the
            // toast to match. The broadcast tells receivers of "action_collec_doc_refresh" that
            // the saved doctors changed.
            if (model.statue == 1) {
                if (model.data != null) {
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.collect);
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }

                    Intent intent = new Intent();
                    intent.setAction("action_collec_doc_refresh");
                    sendBroadcast(intent);
                }
            } else {
                model.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            // Sends the logged-in user's id, doctorId and the type "031", with an empty string for
            // a missing orgId or regDeptId.
            List<Object> data = new ArrayList<>();
            data.add(AppApplication.loginUserVo.userId);
            data.add(mDeptModelVo.doctorId);
            data.add("031");
            data.add(mDeptModelVo.orgId != null ? mDeptModelVo.orgId : "");
            data.add(mDeptModelVo.regDeptId != null ? mDeptModelVo.regDeptId : "");
            // isCollected is read at request time: a saved doctor is removed and an unsaved one is
            // created.
            if (isCollected)
                return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", data);
            else
                return HttpApi2.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", data);
        }
    }
}
