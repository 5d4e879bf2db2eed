/*
 * Lets the user pick a doctor in one department by date, then pick an appointment number for that
 * doctor's morning or afternoon session. findView works out a seven-day window and starts
 * GetDatePlanTask, which asks "checkRegPlan" which of those days have a schedule and stores the
 * answers in hasPlan. setTabData then builds an "all" tab plus seven date tabs, selects the first
 * scheduled day (or "all" if there is none) and starts GetDataTask, which loads doctors through
 * "getAllRegPlanList". A tab click, a pull-to-refresh or the error button reruns GetDataTask with
 * the shared queusetTime, and the adapter's number callback opens a dialog whose cells lead to the
 * confirmation screen.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.DatePlan;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择医生页面
 *
 */
public class AppointChooseDocByDateFragment extends BaseFragment implements WaterDropListView.IWaterDropListViewListener {

    private List<DeptModelVo> datas = new ArrayList<>();
    private AppointDocAdapterByDate adapter;
    private WaterDropListView waterDropListView;

    private LayoutInflater mLayoutInflater;
    private CustomHorizontalScrollView h_scrollview;

    private LinearLayout ll_tabs;
    private int itemWidth;

    /**
     * Department taken from the hosting activity's intent; its ids lead the parameter list of both
     * server requests.
     */
    private DeptModelVo deptVo;
    /**
     * Selected day as "yyyy-MM-dd", or "" when the "all" tab is selected; each doctor reload is
     * run with this value.
     */
    private String queusetTime = "";
    /**
     * First and last of the seven listed days, also "yyyy-MM-dd"; they form the range sent to
     * checkRegPlan and, when "all" is selected, to getAllRegPlanList.
     */
    private String beginTime = "";
    private String endTime = "";

    /**
     * The doctor load started most recently; a tab click cancels it before starting a new one.
     */
    private GetDataTask task;

    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;

    private LinearLineWrapLayout linearLineWrapLayout;
    private int layWidth;
    /**
     * Doctor row whose number was last tapped in the list; setNumView copies its ids into the
     * confirmation request.
     */
    private DeptModelVo appointChooseDoctorDeptmodelvo;
    PMSelectHospitalVo mHospitalVo;
    private Dialog builder;
    /**
     * One "all" tab plus seven date tabs, so date loops run i from 1 to 7.
     */
    public final static int TOTAL_DATE_NUM = 8;
    public CustomProgressDialog customProgressDialog;
    /**
     * When true, GetDataTask queries the whole beginTime..endTime range instead of a single day.
     */
    boolean isAllChecked = false;
    /**
     * Keys are "yyyy-MM-dd" strings filled by GetDatePlanTask; a day missing from the map is
     * treated like one without a schedule.
     */
    Map<String, Boolean> hasPlan = new HashMap<>(); //key为时间，value 为是否出诊，true，出诊
    /**
     * Tab index currently highlighted, 0 being "all"; the click handler uses it to reset the old
     * tab.
     */
    private int lastIndex = 0;
    private List<TopItem> topItemList;
    /**
     * Tab index to the text views of that tab, so clicks can restyle any tab without looking up
     * views again.
     */
    final HashMap<Integer, ItemView> tabViewMap = new HashMap();

    /**
     * 创建按日期选择医生的页面
     *
     * @param pMSelectHospitalVo 从前一页面传来的医院数据
     */
    public static AppointChooseDocByDateFragment newInstance(PMSelectHospitalVo pMSelectHospitalVo) {
        // The hospital goes into the fragment arguments under the same key onCreate reads, so it
        // is restored when the framework recreates the fragment.
        AppointChooseDocByDateFragment f = new AppointChooseDocByDateFragment();
        Bundle args = new Bundle();
        args.putSerializable("PMSelectHospitalVo", pMSelectHospitalVo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the fragment was made without arguments; the start-day check tests
        // mHospitalVo before reading its service properties.
        mHospitalVo = getArguments() != null ? (PMSelectHospitalVo) getArguments().getSerializable("PMSelectHospitalVo") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_choose_doc_by_date, container, false);
        // Must run after mainView is assigned, since every view lookup in findView goes through
        // it.
        findView();
        return mainView;
    }

    private void findView() {

        // Screen width split into TOTAL_DATE_NUM + 1 = 9 equal slots; for example 1080 px gives
        // 120 px for each tab and for each arrow area.
        itemWidth = AppApplication.getWidthPixels() / (TOTAL_DATE_NUM + 1);

        deptVo = (DeptModelVo) getActivity().getIntent().getSerializableExtra("data");
        ll_tabs = (LinearLayout) mainView.findViewById(R.id.ll_tabs);

        rl_left = (RelativeLayout) mainView.findViewById(R.id.rl_left);
        rl_left.getLayoutParams().width = itemWidth;

        rl_right = (RelativeLayout) mainView.findViewById(R.id.rl_right);
        rl_right.getLayoutParams().width = itemWidth;

        iv_right = (ImageView) mainView.findViewById(R.id.iv_right);
        iv_left = (ImageView) mainView.findViewById(R.id.iv_left);

        h_scrollview = (CustomHorizontalScrollView) mainView.findViewById(R.id.hScrollview);
        h_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the scroll view starts watching for the scroll to stop so the
                // arrow icons match the new position; returning false leaves the touch to the
                // scroll view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    h_scrollview.startScrollerTask();
                }
                return false;
            }
        });
        // Edge callbacks switch each arrow between its normal drawable and its "_nor" drawable,
        // depending on which end the strip has reached.
        h_scrollview.setOnScrollStopListner(new CustomHorizontalScrollView.OnScrollStopListner() {
            @Override
            public void onScrollStoped() {
            }
            @Override
            public void onScrollToRightEdge() {
                iv_right.setImageResource(R.drawable.arrow_common_right_nor);
            }
            @Override
            public void onScrollToMiddle() {
                iv_left.setImageResource(R.drawable.arrow_common_left);
                iv_right.setImageResource(R.drawable.arrow_common_right);
            }
            @Override
            public void onScrollToLeftEdge() {
                iv_left.setImageResource(R.drawable.arrow_common_left_nor);
            }
        });

        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages by seven tab widths, e.g. 7 × 120 = 840 px, then rechecks the edges so the
                // arrows update.
                h_scrollview.smoothScrollBy((TOTAL_DATE_NUM - 1) * itemWidth, 0);
                h_scrollview.startScrollerTask();
            }
        });

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                h_scrollview.smoothScrollBy(-(TOTAL_DATE_NUM - 1) * itemWidth, 0);
                h_scrollview.startScrollerTask();
            }
        });

        adapter = new AppointDocAdapterByDate(baseContext, R.layout.item_doc_by_date);
        adapter.setOnClickNumItemListener(new AppointDocAdapterByDate.OnClickNumItemListener() {
            @Override
            public void onClick(Schedule schedule, DeptModelVo deptModelVo, String planTime) {
                // Remembers which doctor the tapped number belongs to before the dialog opens,
                // because the cell click handlers read this field later.
                appointChooseDoctorDeptmodelvo = deptModelVo;
                showPoint(schedule, planTime);
            }
        });
        waterDropListView = (WaterDropListView) mainView.findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(WaterDropListView.OVER_SCROLL_NEVER);
        // isAllChecked is still false here; setTabData sets the real selection once the schedule
        // check returns.
        adapter.setAllChecked(isAllChecked);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Only pull-to-refresh is used; onLoadMore is empty.
        waterDropListView.setPullLoadEnable(false);
        // EmptyLayout supplies the empty and error views for the list; its error button reruns the
        // current query via mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.appoint_date_view_empty);
        mEmptyLayout.setEmptyMessage("暂无您所需的医生信息", R.id.textViewMessage);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing the adapter, so list
                // position 1 opens the adapter's first doctor.
                itemClick(adapter.getItem(position - 1));
            }
        });
        // The range has to exist before GetDatePlanTask starts, because that task sends beginTime
        // and endTime.
        setBeginTimeAndEndTime();
        new GetDatePlanTask().execute();
    }

    /**
     * Works out beginTime and endTime as the first and last of seven consecutive days. The window
     * starts today, unless a service property with code "011212" has data "2", in which case it
     * starts tomorrow; starting on the 10th gives the 10th through the 16th.
     */
    private void setBeginTimeAndEndTime() {
        boolean support = true;
        if (mHospitalVo != null)
            if (mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                    // Comparing from the literal side avoids a null check on exPropertyCode, and
                    // the first matching property ends the search.
                    if ("011212".equals(vo.exPropertyCode) && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                        support = false;
                        break;
                    }
                }
            }
        // Only the two end dates of this list are kept; setTabData rebuilds the same days to make
        // the tabs.
        List<TopItem> dateList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        if (support) {
            cal.add(Calendar.DATE, 0);
        } else {
            cal.add(Calendar.DATE, 1);
        }
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {
            int week_index = cal.get(Calendar.DAY_OF_WEEK);
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(date);
            TopItem dateItem = new TopItem();
            dateItem.week = getWeekText(week_index);
            dateItem.day = cal.get(Calendar.DAY_OF_MONTH) + "";
            dateItem.time = dateString;
            dateList.add(dateItem);
            cal.add(Calendar.DATE, 1);
        }
        // Reading index 0 and the last index is safe because the loop above always adds exactly
        // seven items.
        beginTime = dateList.get(0).time;
        endTime = dateList.get(dateList.size() - 1).time;
    }

    /**
     * Builds the tab strip, decides which tab starts selected and starts the first doctor load.
     * queryDate is the first scheduled day from GetDatePlanTask, or null. Tabs are appended to
     * ll_tabs without clearing it, so this runs once, when the schedule check succeeds.
     */
    private void setTabData(String queryDate) {
        boolean support = true;
        if (mHospitalVo != null)
            if (mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                    if ("011212".equals(vo.exPropertyCode) && !StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                        support = false;
                        break;
                    }
                }
            }
        Calendar cal = Calendar.getInstance();
        if (support) {
            cal.add(Calendar.DATE, 0);
        } else {
            cal.add(Calendar.DATE, 1);
        }
        TopItem topItem = new TopItem();
        topItem.week = "全";
        topItem.day = "部";
        topItem.time = "";

        // An empty queryDate selects "all": queusetTime becomes "" and GetDataTask will query the
        // whole range.
        if (!TextUtils.isEmpty(queryDate)) {
            queusetTime = queryDate;
            adapter.setAllChecked(false);
        } else {
            isAllChecked = true;
            adapter.setAllChecked(true);
            queusetTime = topItem.time;
        }

        // Finds the 1-based place of queusetTime among the seven days, or keeps 0 (the "all" tab)
        // when it is empty or not found; for example, a match on the third day gives 3.
        int showIndex = 0;
        //找到当前选中的ItemView在第几个
        Calendar searchCal = (Calendar) cal.clone();
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {
            Date date = searchCal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(date);
            if (dateString.equals(queusetTime)) {
                showIndex = i;
                break;
            }
            searchCal.add(Calendar.DATE, 1);
        }

        //第一个全部
        ll_tabs.addView(getItemView(topItem, 0, showIndex));
        //根据天数获取
        topItemList = new ArrayList<>();
        for (int i = 1; i < TOTAL_DATE_NUM; i++) {
            int week_index = cal.get(Calendar.DAY_OF_WEEK);
            Date date = cal.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(date);
            TopItem dateItem = new TopItem();
            dateItem.week = getWeekText(week_index);
            dateItem.day = cal.get(Calendar.DAY_OF_MONTH) + "";
            dateItem.time = dateString;
            topItemList.add(dateItem);

            // Tab i shows topItemList entry i - 1 and is stored in tabViewMap under key i, so tag,
            // map key and position agree.
            ll_tabs.addView(getItemView(topItemList.get(i - 1), i, showIndex));
            //下一天
            cal.add(Calendar.DATE, 1);
        }
        // Recomputed from the same days as setBeginTimeAndEndTime, so the range is unchanged.
        beginTime = topItemList.get(0).time;
        endTime = topItemList.get(topItemList.size() - 1).time;

        // The first doctor load, run with a single day or with "" for the whole range.
        task = new GetDataTask();
        task.execute(queusetTime);
    }

    /**
     * Inflates one tab at width itemWidth and styles it. The selected tab is green #35b46f with
     * its indicator shown; other date tabs have a dark bottom line (#333333) if hasPlan marks the
     * day scheduled, or grey (#999999) if not. The tab's views are registered in tabViewMap and a
     * click handler is attached that switches the selection and reloads the doctors.
     */
    private View getItemView(final TopItem topItem, final int position, int showIndex) {
        final View view = LayoutInflater.from(baseContext).inflate(R.layout.layout_chooce_doc_tab, null);
        LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
        layoutParams.width = itemWidth;
        ll_item.setLayoutParams(layoutParams);

        final TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
        final TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        final View tv_selected_icon = view.findViewById(R.id.tv_selected_icon);
        tv_top.setText(topItem.week);
        tv_bottom.setText(topItem.day);

        // The click handler reads this tag to find the tab's index and its entry in tabViewMap.
        ll_item.setTag(position);
        // Overwritten by every tab with the same value, so after the strip is built lastIndex
        // matches the highlighted tab.
        lastIndex = showIndex;
        if (position == 0) {
            if (position == showIndex) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                tv_selected_icon.setVisibility(View.VISIBLE);
            } else {
                tv_bottom.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextColor(Color.parseColor("#333333"));
                tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                tv_selected_icon.setVisibility(View.GONE);
            }
        } else {
            if (position == showIndex) {
                tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                tv_top.setTextColor(Color.parseColor("#35b46f"));
                tv_selected_icon.setVisibility(View.VISIBLE);
            } else {
                // A null entry, meaning checkRegPlan returned nothing for that day, is styled like
                // a day without a schedule.
                Boolean has = hasPlan.get(topItem.time);
                if (has != null && has) {
                    tv_bottom.setTextColor(Color.parseColor("#333333"));
                } else {
                    tv_bottom.setTextColor(Color.parseColor("#999999"));
                }
                tv_selected_icon.setVisibility(View.GONE);
            }
        }

        ItemView itemView = new ItemView();
        itemView.tv_bottom = tv_bottom;
        itemView.tv_top = tv_top;
        itemView.tv_selected_icon = tv_selected_icon;
        tabViewMap.put(position, itemView);

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();

                ItemView itemView = tabViewMap.get(tag);
                Boolean has = hasPlan.get(topItem.time);
                // The "all" tab is always clickable; a date tab responds only when hasPlan holds
                // true for its day, so unscheduled days never trigger a load.
                if (tag != 0 && (has == null || !has)) {
                    return;
                }
                if (tag == 0) {
                    isAllChecked = true;
                    itemView.tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                    itemView.tv_top.setTextColor(Color.parseColor("#35b46f"));
                    itemView.tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    itemView.tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                    itemView.tv_selected_icon.setVisibility(View.VISIBLE);
                } else {
                    isAllChecked = false;
                    itemView.tv_bottom.setTextColor(Color.parseColor("#35b46f"));
                    itemView.tv_top.setTextColor(Color.parseColor("#35b46f"));
                    itemView.tv_selected_icon.setVisibility(View.VISIBLE);
                }

                // Resets the previously highlighted tab; this is skipped when the same tab is
                // tapped again, so it stays highlighted.
                if (lastIndex != tag) {
                    ItemView lastIndexItemView = tabViewMap.get(lastIndex);
                    if (lastIndex == 0) {
                        lastIndexItemView.tv_bottom.setTextColor(Color.parseColor("#333333"));
                        lastIndexItemView.tv_top.setTextColor(Color.parseColor("#333333"));
                        lastIndexItemView.tv_top.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        lastIndexItemView.tv_bottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

                        lastIndexItemView.tv_selected_icon.setVisibility(View.GONE);
                    } else {
                        lastIndexItemView.tv_bottom.setTextColor(Color.parseColor("#333333"));
                        lastIndexItemView.tv_top.setTextColor(Color.parseColor("#999999"));

                        lastIndexItemView.tv_selected_icon.setVisibility(View.GONE);
                    }
                }

                lastIndex = tag;
                // For the "all" tab topItem.time is "", and because isAllChecked is now true,
                // GetDataTask falls back to the full range.
                queusetTime = topItem.time;
                // The running load is cancelled and the list emptied before a new load for the
                // chosen tab starts.
                AsyncTaskUtil.cancelTask(task);
                adapter.clear();
                task = new GetDataTask();
                task.execute(queusetTime);
            }
        });
        return view;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values 1 (Sunday) through 7 (Saturday) to Chinese weekday labels;
     * any other value gives "".
     */
    private String getWeekText(int week) {
        String str = "";
        switch (week) {
            case 1:
                str = "周日";
                break;
            case 2:
                str = "周一";
                break;
            case 3:
                str = "周二";
                break;
            case 4:
                str = "周三";
                break;
            case 5:
                str = "周四";
                break;
            case 6:
                str = "周五";
                break;
            case 7:
                str = "周六";
                break;
        }
        return str;
    }

    /**
     * Retry from the error view repeats the current selection, whether a single day or "all".
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adapter.clear();
            task = new GetDataTask();
            task.execute(queusetTime);
        }
    };

    @Override
    public void onRefresh() {
        adapter.clear();
        task = new GetDataTask();
        task.execute(queusetTime);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Loads the doctors who have schedules, either for the single day given in params[0] or for
     * the whole window when isAllChecked is true.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();


            // Parameter order is org id (taken from the nested organization when there is one),
            // department id, start day, end day. Without deptVo only the two days are sent.
            if (deptVo != null) {
                if (deptVo.organization != null) {
                    list.add(deptVo.organization.orgId);
                } else {
                    list.add(deptVo.orgId);
                }
                list.add(deptVo.regDeptId);
            }
            // For a single day the same date is sent as both start and end, e.g. a day D is sent
            // as D to D.
            if (isAllChecked) {
                list.add(beginTime);
                list.add(endTime);
            } else {
                list.add(params[0]);
                list.add(params[0]);
            }

            return HttpApi2.parserArray(DeptModelVo.class, "*.jsonRequest",
                    "hcr.registration", "getAllRegPlanList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 with rows gives the adapter the day, the "all" flag and the rows; statue 1
            // with no rows shows the empty view; any other statue shows the server message; a null
            // result shows a generic error.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.setDay(queusetTime);
                        adapter.setAllChecked(isAllChecked);
                        adapter.setmList(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView(null);
            }
            // Always ends the pull-to-refresh state, whatever the result.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Opens the doctor screen for a list row, passing the row and the hospital on.
     */
    public void itemClick(DeptModelVo dept) {
        Intent intent = new Intent(baseContext,
                DoctorActivity1.class);
        intent.putExtra("data", dept);
        intent.putExtra("PMSelectHospitalVo", mHospitalVo);
        startActivity(intent);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * The dialog is created on first use and then reused, so both tasks show and cancel the same
     * instance.
     */
    public void showLoadingDialog() {
        if (null == customProgressDialog) {
            customProgressDialog = new CustomProgressDialog(getActivity(), R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
        customProgressDialog.show();
    }

    public void closeLoadingDialog() {
        if (null != customProgressDialog) {
            customProgressDialog.cancel();
        }
    }

    /**
     * Asks checkRegPlan which days between beginTime and endTime have a schedule. The answer greys
     * out tabs for unscheduled days and picks the tab that starts selected.
     */
    private class GetDatePlanTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DatePlan>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DatePlan>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            if (deptVo != null) {
                if (deptVo.organization != null) {
                    list.add(deptVo.organization.orgId);
                } else {
                    list.add(deptVo.orgId);
                }
                list.add(deptVo.regDeptId);
            }
            list.add(beginTime);
            list.add(endTime);

            return HttpApi2.parserArray(DatePlan.class, "*.jsonRequest",
                    "hcr.registration", "checkRegPlan", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DatePlan>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ArrayList<DatePlan> datePlans = result.list;
                        // First pass: planStatus "1" marks the day as scheduled and any other
                        // value marks it unscheduled, keyed by the date part of the plan's time.
                        for (int j = 0; j < datePlans.size(); j++) {
                            DatePlan datePlan = datePlans.get(j);
                            String dateKey = DateUtil.formatDateStr(
                                    datePlan.time,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "yyyy-MM-dd");
                            if ("1".equals(datePlan.planStatus)) { //planStatus: 是否已出排班 数据  字典 负 1：未出排班，1：已出排班（有门诊）
                                hasPlan.put(dateKey, true);
                            } else {
                                hasPlan.put(dateKey, false);
                            }
                        }
                        // Second pass: the first scheduled day in server order becomes the
                        // starting tab. For instance, plans ["-1" on day 1, "1" on day 2] select
                        // day 2, tab index 2.
                        String date = null;

                        for (int i = 0; i < datePlans.size(); i++) {
                            DatePlan datePlan = datePlans.get(i);
                            String dateKey = DateUtil.formatDateStr(
                                    datePlan.time,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "yyyy-MM-dd");

                            if ("1".equals(datePlan.planStatus)) { //planStatus: 是否已出排班 数据  字典 负 1：未出排班，1：已出排班（有门诊）
                                date = dateKey;
                                break;
                            }
                        }
                        // date stays null when no day is scheduled, which makes setTabData select
                        // "all".
                        setTabData(date);
                    } else {
                        // With an empty plan list the strip is still built, with "all" selected,
                        // and the empty view is shown.
                        setTabData(null);
                        showEmptyView();
                    }
                } else {
                    // On a failed schedule check no tabs are built and no doctor load starts.
                    showErrorView(result.message);
                }
            } else {
                showErrorView(null);
            }
        }
    }

    /**
     * Shows a full-screen dialog for one session. The header shows the session date, morning or
     * afternoon and the fee, and the body holds the number cells built by setNumView.
     */
    private void showPoint(final Schedule schedule, final String planTime) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) viewDialog.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = viewDialog.findViewById(R.id.v_bottom);
        final TextView textView = (TextView) viewDialog.findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) viewDialog.findViewById(R.id.tv_examine);

        if (schedule != null) {
            String apM;
            // planTime "1" reads as morning (上午); any other value reads as afternoon.
            if ("1".equals(planTime)) {
                apM = "上午";
            } else {
                apM = "下午";
            }
            String week = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "E"); //E 代表星期
            String date = DateUtil.formatDateStr(schedule.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

            tv_time.setText(date + "  " +
                    apM + "  " + "诊查费 ");
            textView.setText("￥" + schedule.charge);
        }

        // Posted so that v_bottom has been laid out and has a width; each number cell is half that
        // width, which fits two cells per row.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(schedule, planTime);
            }
        });
        viewDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        // The dialog is rebuilt on every call; closing it clears isShowPoint.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
            }
        });
    }

    private boolean isShowPoint = false;

    /**
     * Fills the dialog with one cell per ScheduleDetailBean, showing its "HH:mm-HH:mm" span and
     * serial number. Earlier cells are removed first, and a null or empty list leaves the dialog
     * empty. The cell width comes from layWidth, which the posted runnable sets just before this
     * call.
     */
    void setNumView(final Schedule schedule, final String planTime) {
        linearLineWrapLayout.removeAllViews();
        List<ScheduleDetailBean> beanList = schedule.scheduleDetailBeans;
        if (beanList != null && beanList.size() > 0) {
            for (final ScheduleDetailBean scheduleDetailBean : beanList) {
                LinearLayout view = (LinearLayout) LayoutInflater.
                        from(getActivity()).inflate(R.layout.pubappoint_num, null);


                view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                String startDt = DateUtil.formatDateStr(scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endDt = DateUtil.formatDateStr(scheduleDetailBean.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                TextView time = (TextView) view.findViewById(R.id.time);
                time.setText(startDt + "-" + endDt);
                TextView num = (TextView) view.findViewById(R.id.num);
                num.setText(scheduleDetailBean.serialNumber + "号");
                // Cells with remaining numbers use the theme colours; sold-out cells turn grey and
                // their clicks are ignored.
                if (scheduleDetailBean.leftNumber > 0) {
                    num.setTextColor(getActivity().getResources().getColor(R.color.themeColor));
                    time.setTextColor(getActivity().getResources().getColor(R.color.black_text_3));
                } else {
                    num.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
                    time.setTextColor(getActivity().getResources().getColor(R.color.gray_text_6));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (scheduleDetailBean.leftNumber <= 0) return;
                        // Builds the confirmation request from the tapped doctor, the session, the
                        // chosen slot and the hospital.
                        Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                        DeptModelVo deptModelVo = new DeptModelVo();
                        if (appointChooseDoctorDeptmodelvo != null &&
                                appointChooseDoctorDeptmodelvo.doctor != null) {
                            deptModelVo.orgId = appointChooseDoctorDeptmodelvo.orgId;
                            deptModelVo.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
                            deptModelVo.rmRegDeptId = appointChooseDoctorDeptmodelvo.rmRegDeptId;
                            deptModelVo.orgFullName = appointChooseDoctorDeptmodelvo.orgFullName;
                            deptModelVo.regDeptName = appointChooseDoctorDeptmodelvo.regDeptName;
                            deptModelVo.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
                            deptModelVo.doctSpeciality = appointChooseDoctorDeptmodelvo.doctSpeciality;

                            DoctorVo doctorVo = new DoctorVo();
                            doctorVo.doctorId = appointChooseDoctorDeptmodelvo.doctorId;
                            doctorVo.name = appointChooseDoctorDeptmodelvo.name;
                            doctorVo.level = appointChooseDoctorDeptmodelvo.level;
                            deptModelVo.doctor = doctorVo;
                        }
                        // The extra is the remembered list row itself, not the copy built just
                        // above it.
                        intent.putExtra("deptVo", appointChooseDoctorDeptmodelvo);

                        intent.putExtra("schedule", schedule);
                        intent.putExtra("scheduleDetailBean", scheduleDetailBean);
                        AppointNumList currentNumList = new AppointNumList();
                        // The slot's regFee turned into a string, for example 5.0 becomes "5.0".
                        currentNumList.charge = scheduleDetailBean.regFee + "";
                        currentNumList.planTime = planTime;
                        // Sends beginTime through the day-only "yyyy/MM/dd" pattern and back into
                        // the full "yyyy-MM-dd HH:mm:ss" pattern, so the time of day is dropped
                        // and only the day is kept.
                        currentNumList.workDate = DateUtil.formatDateStr(
                                DateUtil.formatDateStr(scheduleDetailBean.beginTime,
                                        "yyyy-MM-dd HH:mm:ss",
                                        "yyyy/MM/dd"),
                                "yyyy/MM/dd",
                                "yyyy-MM-dd HH:mm:ss");
                        currentNumList.orgId = appointChooseDoctorDeptmodelvo.orgId;
                        currentNumList.regDeptId = appointChooseDoctorDeptmodelvo.regDeptId;
                        currentNumList.localDoctorId = appointChooseDoctorDeptmodelvo.localDoctorId;
                        // Joins department id, local doctor id, day and session with hyphens; for
                        // example ids "12" and "34" with planTime "1" give "12-34-<yyyy/MM/dd>-1".
                        currentNumList.seqId = appointChooseDoctorDeptmodelvo.regDeptId + "-" + appointChooseDoctorDeptmodelvo.localDoctorId + "-" +
                                DateUtil.formatDateStr(scheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd") + "-" + planTime;
                        intent.putExtra("currentNumList", currentNumList);
                        intent.putExtra("appointNum", new AppointNum());

                        intent.putExtra("PMSelectHospitalVo", mHospitalVo);

                        // The dialog is closed before navigating so it is not left open behind the
                        // confirmation screen.
                        builder.dismiss();
                        startActivity(intent);
                    }
                });
                linearLineWrapLayout.addView(view);
            }
        }
    }

    /**
     * One tab's labels: the weekday text on top, the day of month below, and the "yyyy-MM-dd" key
     * in time. The "all" tab uses 全 and 部 as its two lines and "" as its key.
     */
    public class TopItem {
        String week;
        String day;
        String time;
    }

    /**
     * The views of one tab, kept so the click handler can restyle any tab directly.
     */
    private class ItemView {
        TextView tv_bottom;
        TextView tv_top;
        View tv_selected_icon;
    }
}
