/*
 * Shows the signed-in user's medication records as a paged list grouped under month headers, and
 * lets the user add a record, open one for editing, delete one, or filter the list by a day picked
 * on a calendar. Each server call runs in its own AsyncTask, which shows the loading dialog, calls
 * the medDrugAppService method through HttpApi2, and updates the adapter on the main thread.
 * getData reads the shared pageNo and pageSize, and GetDataTask either replaces the adapter's rows
 * (page 1) or appends them, always notifying through the load-more wrapper. The calendar button
 * first fetches the dates that have records and configures the calendar from them; tapping a day
 * then replaces the list with that day's records. A successful delete posts MedicineRemindEvent,
 * which this activity also receives, so the list reloads from page one; onDestroy cancels the
 * latest task of each kind and unregisters from EventBus.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.medicineservice.adapter.FamilyMedicineAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.medicineservice.DateListVo;
import com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.view.customcalenderview.CustomCalenderView;
import com.dallavan.hcn.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家庭药箱首页。
 */
public class FamilyMedicineActivity extends BaseActivity {

    LinearLayout layMain;
    /**
     * 任务：获取数据。
     */
    private GetDataTask task;

    /**
     * 控件：列表。
     */
    private SwipeMenuRecyclerView parentRecyclerview;

    /**
     * Page numbering starts at 1. "Clear" and refresh reset pageNo to this value, and GetDataTask
     * compares pageNo with 1 to decide between replacing and appending rows.
     */
    protected static final int FIRST_PAGE = 1;
    /**
     * 当前页
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * 每页查询条数
     */
    protected int pageSize = 20;

    /**
     * Footer of the list. GetDataTask sets its state to 1 after a full page and to 3 otherwise,
     * and onLoadMoreRequested asks canLoad before it advances pageNo. Its error listener calls
     * getData again with the same pageNo.
     */
    private LoadMoreView loadView;
    /**
     * 父适配器。
     */
    private FamilyMedicineAdapter parentAdapter;

    /**
     * Wraps parentAdapter and is the adapter attached to the RecyclerView, so every change
     * notification goes through it rather than through parentAdapter.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    LayoutInflater mLayoutInflater;
    /**
     * Holds only the most recently grouped page from initData, not the whole list shown.
     */
    private List<MedicineRemindListVo> familyMedicineAllVo;
    /**
     * A tap on content_view loads the record's details and then opens the editor. A tap on ivDel
     * deletes the record at the tapped position.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicineRemindListVo item, int position, int tPos) {
            switch (view.getId()) {
                case R.id.content_view:
                    // An AsyncTask can execute only once, so each tap builds a new task. The field
                    // keeps only the latest one, for onDestroy to cancel.
                    getDrugMedicineDataTask = new GetDrugMedicineDataTask(item);
                    getDrugMedicineDataTask.execute(item.useId);
                    break;
                case R.id.ivDel:
                    // The position indexes the adapter's combined list, which includes the month
                    // header items that initData inserts. DeleTask removes exactly that index once
                    // the server confirms.
                    doDelete(item, position);
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }
    };
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    private GetTodayDataDateTask getTodayDataDateTask;
    private DeleTask deleTask;
    private CustomCalenderView ccvCalenderView;
    private View vTransparent;
    private LinearLayout llCalendar;
    private GetHadDataDateTask getHadDataDateTask;
    private DatePicker picker;
    private AlertDialog pickerDialog;

    /**
     * The order matters: the layout must be set before findView looks up views, and getData needs
     * the adapter that findView creates. Registration is guarded so the activity subscribes at
     * most once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        getData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭药箱");
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }

            @Override
            public void performAction(View view) {
                // Opens the medicine search screen with the extras remark=true and type=1, which
                // that screen reads.
                Intent mIntent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                mIntent.putExtra("remark", true);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_calender;
            }

            @Override
            public void performAction(View view) {
                // The calendar is made visible at once, before the dates arrive. Its allowed days
                // and its range are set later, by initDataDate, when the task finishes.
                getHadDataDateTask = new GetHadDataDateTask();
                getHadDataDateTask.execute(application.loginUserVo.userId);
                llCalendar.setVisibility(View.VISIBLE);
            }
        });
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        layMain = (LinearLayout) findViewById(R.id.layMain);

        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                FamilyMedicineActivity.this.getData();
            }
        });
        parentRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.parentRecyclerview);


        llCalendar = (LinearLayout) findViewById(R.id.llCalendar);
        ccvCalenderView = (CustomCalenderView) findViewById(R.id.ccvCalenderView);
        vTransparent = findViewById(R.id.vTransparent);
        llCalendar.setVisibility(View.GONE);
        vTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle text view's tag must hold two integers separated by a colon. They are
                // parsed and passed to setDate with day 0, so the calendar returns to that year
                // and month before it is hidden.
                String date = (String) ccvCalenderView.getMiddleTextView().getTag();
                String str[] = date.split(":");
                ccvCalenderView.setDate(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 0);
                llCalendar.setVisibility(View.GONE);
            }
        });
        ccvCalenderView.setSelectDayBg(R.drawable.green_click);
        ccvCalenderView.setTodayBgId(R.drawable.green_corners_gray4dp);
        ccvCalenderView.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ccvCalenderView.goToToday();
            }
        });
        ccvCalenderView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(DateBean date) {
                getTodayDataDateTask = new GetTodayDataDateTask();
                // The year, month and day from getSolar are joined with hyphens as they stand; no
                // zero padding is added here.
                getTodayDataDateTask.execute(application.loginUserVo.userId, date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
            }
        });
        // "Clear" hides the calendar and reloads the list from the first page.
        ccvCalenderView.setLeftTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCalendar.setVisibility(View.GONE);
                pageNo = FIRST_PAGE;
                getData();
            }
        });


        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview,
                R.color.white,
                R.dimen.dp0,
                R.dimen.dp0,
                R.dimen.dp0);

        // The adapter starts with no data. GetDataTask fills it after the first response.
        parentAdapter = new FamilyMedicineAdapter(this, R.layout.item_family_medicine_list_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        mLoadMoreWrapper = new LoadMoreWrapper<>(parentAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        // pageNo is incremented before the fetch, so the request asks for the next page. If
        // canLoad refuses, the page number stays as it is.
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadView.canLoad()) {
                    pageNo++;
                    getData();
                }
            }
        });
        parentRecyclerview.setAdapter(mLoadMoreWrapper);
    }

    /**
     * Each call creates and runs a new task and overwrites the field. Only the task referenced
     * last is cancelled in onDestroy.
     */
    public void getData() {
        task = new GetDataTask();
        task.execute();
    }

    /**
     * 按年月分组，每组前插入一个日期标题项。
     */
    private List<MedicineRemindListVo> initData(List<MedicineRemindListVo> data) {
        // First pass: collect the distinct "yyyy.MM" keys of createTime in the order they first
        // appear.
        ArrayList<String> itemDate = new ArrayList<>();
        for (MedicineRemindListVo vo : data) {
            String date = DateUtil.formatDateStr(vo.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
            if (!itemDate.contains(date)) {
                itemDate.add(date);
            }
        }
        // Second pass: for each key, add a header item with only isDate set, followed by every
        // record of that month in its original order. For example, records in months A, B, A give:
        // header A, record 1, record 3, header B, record 2. Because this runs once per page, a
        // month that spans two pages gets a second header when the next page is appended.
        List<MedicineRemindListVo> familyMedicineAllVo = new ArrayList<>();
        for (String date : itemDate) {
            List<MedicineRemindListVo> dataVo = new ArrayList<>();
            MedicineRemindListVo vo = new MedicineRemindListVo();
            vo.isDate = date;
            familyMedicineAllVo.add(vo);

            for (MedicineRemindListVo item : data) {
                String newDate = DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
                if (date.equals(newDate)) {
                    dataVo.add(item);
                }
            }
            familyMedicineAllVo.addAll(dataVo);
        }
        return familyMedicineAllVo;
    }

    private void doDelete(MedicineRemindListVo vo, int pos) {
        deleTask = new DeleTask(pos);
        deleTask.execute(vo.useId);
    }

    /**
     * Turns the createTime values ("yyyy-MM-dd ..." split on the space and then on "-") into three
     * things for the calendar: canChooseDate (year → month → days with records), yearMonthMap
     * (year string → month strings), and the earliest and latest year and month.
     */
    private void initDataDate(List<DateListVo> data) {
        Map<Integer, Map<Integer, List<Integer>>> canChooseDate = new HashMap<>();
        Map<String, List<String>> yearMonthMap = new HashMap<>();

        List<String> multiYearDate = new ArrayList<>();//多个年
        //确定最大和最小年份
        int maxYear = 0;
        int maxMoth = 0;
        int minYear = 0;
        int minMoth = 0;
        for (int i = 0; i < data.size(); i++) {
            DateListVo vo = data.get(i);
            String[] createTime = vo.createTime.split(" ")[0].split("-");
            // When i == 0 both year bounds are seeded from the first record, so the starting
            // values of 0 are never compared.
            if (i == 0 || Integer.parseInt(createTime[0]) > maxYear) {
                maxYear = Integer.parseInt(createTime[0]);
            }
            if (i == 0 || Integer.parseInt(createTime[0]) < minYear) {
                minYear = Integer.parseInt(createTime[0]);
            }
            // Years are kept as the strings from the data, in the order they first appear, without
            // duplicates.
            if (!multiYearDate.contains(createTime[0])) {
                multiYearDate.add(createTime[0]);
            }
        }


        for (int j = 0; j < multiYearDate.size(); j++) {
            String year = multiYearDate.get(j);
            List<Integer> multiDateByMoth1 = new ArrayList<>();
            List<Integer> multiDateByMoth2 = new ArrayList<>();
            List<Integer> multiDateByMoth3 = new ArrayList<>();
            List<Integer> multiDateByMoth4 = new ArrayList<>();
            List<Integer> multiDateByMoth5 = new ArrayList<>();
            List<Integer> multiDateByMoth6 = new ArrayList<>();
            List<Integer> multiDateByMoth7 = new ArrayList<>();
            List<Integer> multiDateByMoth8 = new ArrayList<>();
            List<Integer> multiDateByMoth9 = new ArrayList<>();
            List<Integer> multiDateByMoth10 = new ArrayList<>();
            List<Integer> multiDateByMoth11 = new ArrayList<>();
            List<Integer> multiDateByMoth12 = new ArrayList<>();

            Map<Integer, List<Integer>> multiDateByMoth = new HashMap<>();
            List<String> multiMoth = new ArrayList<>();//多个月

            for (int i = 0; i < data.size(); i++) {
                DateListVo vo = data.get(i);
                String[] createTime = vo.createTime.split(" ")[0].split("-");
                // maxMoth is raised only while the outer loop is on the year equal to maxYear, and
                // only by records from that year. For example, records Y2-03, Y2-07 and Y1-11 with
                // Y1 < Y2 give maxMoth 7 and minMoth 11.
                if (Integer.parseInt(year) == maxYear) {
                    if (Integer.parseInt(createTime[0]) == maxYear && Integer.parseInt(createTime[1]) > maxMoth) {
                        maxMoth = Integer.parseInt(createTime[1]);
                    }
                }
                if (Integer.parseInt(year) == minYear) {
                    // A minMoth of 0 means "not set yet", because parsed months are 1 to 12. The
                    // first record of minYear always sets it.
                    if (Integer.parseInt(createTime[0]) == minYear && (minMoth == 0 || Integer.parseInt(createTime[1]) < minMoth)) {
                        minMoth = Integer.parseInt(createTime[1]);
                    }
                }


                if (TextUtils.equals(year, createTime[0])) {


                    // Months are matched against the two-digit strings "01" to "12". A month
                    // written without a leading zero matches no list, so its day is not recorded,
                    // although maxMoth and minMoth still parse it numerically.
                    if (TextUtils.equals("01", createTime[1])) {
                        // The day is stored as an int. Two records on the same day add that day
                        // twice.
                        multiDateByMoth1.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("02", createTime[1])) {
                        multiDateByMoth2.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("03", createTime[1])) {
                        multiDateByMoth3.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("04", createTime[1])) {
                        multiDateByMoth4.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("05", createTime[1])) {
                        multiDateByMoth5.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("06", createTime[1])) {
                        multiDateByMoth6.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("07", createTime[1])) {
                        multiDateByMoth7.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("08", createTime[1])) {
                        multiDateByMoth8.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("09", createTime[1])) {
                        multiDateByMoth9.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("10", createTime[1])) {
                        multiDateByMoth10.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("11", createTime[1])) {
                        multiDateByMoth11.add(Integer.parseInt(createTime[2]));

                    }
                    if (TextUtils.equals("12", createTime[1])) {
                        multiDateByMoth12.add(Integer.parseInt(createTime[2]));

                    }
                }
            }
            // Only months with at least one recorded day go into the map. multiMoth therefore
            // lists them in ascending order, as unpadded strings "1" to "12".
            if (multiDateByMoth1.size() > 0) {
                multiDateByMoth.put(1, multiDateByMoth1);
                multiMoth.add("1");
            }
            if (multiDateByMoth2.size() > 0) {
                multiDateByMoth.put(2, multiDateByMoth2);
                multiMoth.add("2");
            }
            if (multiDateByMoth3.size() > 0) {
                multiDateByMoth.put(3, multiDateByMoth3);
                multiMoth.add("3");
            }
            if (multiDateByMoth4.size() > 0) {
                multiDateByMoth.put(4, multiDateByMoth4);
                multiMoth.add("4");
            }
            if (multiDateByMoth5.size() > 0) {
                multiDateByMoth.put(5, multiDateByMoth5);
                multiMoth.add("5");
            }
            if (multiDateByMoth6.size() > 0) {
                multiDateByMoth.put(6, multiDateByMoth6);
                multiMoth.add("6");
            }
            if (multiDateByMoth7.size() > 0) {
                multiDateByMoth.put(7, multiDateByMoth7);
                multiMoth.add("7");
            }
            if (multiDateByMoth8.size() > 0) {
                multiDateByMoth.put(8, multiDateByMoth8);
                multiMoth.add("8");
            }
            if (multiDateByMoth9.size() > 0) {
                multiDateByMoth.put(9, multiDateByMoth9);
                multiMoth.add("9");
            }
            if (multiDateByMoth10.size() > 0) {
                multiDateByMoth.put(10, multiDateByMoth10);
                multiMoth.add("10");
            }
            if (multiDateByMoth11.size() > 0) {
                multiDateByMoth.put(11, multiDateByMoth11);
                multiMoth.add("11");
            }
            if (multiDateByMoth12.size() > 0) {
                multiDateByMoth.put(12, multiDateByMoth12);
                multiMoth.add("12");
            }
            // canChooseDate is keyed by the year as an int, while yearMonthMap keeps the year
            // string taken from the data.
            canChooseDate.put(Integer.parseInt(year), multiDateByMoth);
            yearMonthMap.put(year, multiMoth);

        }

        // The range bounds are passed as "year.month" without padding. For example, year Y and
        // month 7 become "Y.7".
        ccvCalenderView.init("", String.valueOf(maxYear) + "." + String.valueOf(maxMoth), String.valueOf(minYear) + "." + String.valueOf(minMoth), canChooseDate);
        ccvCalenderView.setRightTextViewText("今天");
        ccvCalenderView.setLeftTextViewText("清除");
        ccvCalenderView.setMiddleTextViewOnClick(yearMonthMap, "");
    }

    /**
     * 获取数据
     */
    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
            // The server receives userId, pageNo and pageSize in that order. pageNo is read on the
            // background thread when the task runs.
            ArrayList<Object> list = new ArrayList<>();
            list.add(application.loginUserVo.userId);
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "queryAllMedDrugUsing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        familyMedicineAllVo = initData(result.list);
                        // The state is based on the raw record count, not on the grouped list with
                        // its headers. With pageSize 20, a page of 20 records gives state 1 (more
                        // may follow) and a page of 12 gives state 3.
                        loadView.setState(result.list.size() >= pageSize ? 1 : 3);
                        // Page 1 clears the adapter and replaces its rows. Any later page appends
                        // its own grouped rows after the existing ones.
                        if (pageNo == 1) {
                            parentAdapter.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                            parentAdapter.setDatas(familyMedicineAllVo);
                        } else {
                            parentAdapter.addDatas(familyMedicineAllVo);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        loadView.setState(3);
                    } else {
                        // On an empty or missing first page, the list is cleared (the wrapper is
                        // told through its observer) and the loader is set to state 3, so no
                        // further page is requested.
                        parentAdapter.clear();
                        loadView.setState(3);
                        showEmptyView();
                    }

                } else {
                    // A status other than 1 shows the message carried by the result, and the list
                    // stays as it is.
                    result.showToast(baseContext);
                }
            } else {
                // A null result leaves the list unchanged and only shows a toast.
                Toast.makeText(baseContext, "无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取详情数据
     */
    private class GetDrugMedicineDataTask extends AsyncTask<Integer, Void, ResultModel<MedicineRemindListVo>> {
        /**
         * The tapped row is kept so the editor can still open with it when the server returns no
         * detail.
         */
        MedicineRemindListVo medicineVo;

        public GetDrugMedicineDataTask(MedicineRemindListVo vo) {
            medicineVo = vo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserData(MedicineRemindListVo.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "queryMedDrugRemind", list);
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Both branches open AddMedicationReminderActivity with the "item" extra. The
                    // server's detail is used when present, and the tapped row otherwise.
                    if (result.data != null) {
                        Intent intent_pic = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent_pic.putExtra("item", result.data);
                        startActivity(intent_pic);
                    } else {
                        Intent intent_pic = new Intent(baseContext, AddMedicationReminderActivity.class);
                        intent_pic.putExtra("item", medicineVo);
                        startActivity(intent_pic);
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 按所选日期获取用药列表
     */
    private class GetTodayDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            // The server receives userId and the hyphen-joined date built in the date click
            // listener.
            list.add(params[0]);
            list.add(params[1]);
            return HttpApi2.parserArray(MedicineRemindListVo.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "queryMedDrugUsing", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // If the chosen day has no records, the calendar stays open and the current
                    // list is left untouched.
                    if (result.list != null && result.list.size() > 0) {
                        // The date's records replace the list as they are, with no month headers,
                        // and load-more is stopped until "Clear" reloads the first page.
                        llCalendar.setVisibility(View.GONE);
                        loadView.setState(3);
                        parentAdapter.clear();
                        parentAdapter.setDatas(result.list);

                        mLoadMoreWrapper.notifyDataSetChanged();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取有数据的日期
     */
    private class GetHadDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<DateListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DateListVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(DateListVo.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "queryMedDrugUsingTime", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DateListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // If no dates come back, initDataDate is not called, so the calendar that
                    // performAction already made visible keeps its previous setup.
                    if (result.list != null && result.list.size() > 0) {
                        initDataDate(result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除
     */
    private class DeleTask extends AsyncTask<Integer, Void, ResultModel<String>> {
        /**
         * The position is captured when the delete is tapped and used only after the server
         * reports success.
         */
        int position;

        public DeleTask(int pos) {
            this.position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Integer... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserData(String.class, "*.jsonRequest",
                    "pcn.medDrugAppService", "deleteFamilyMedication", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {

                    // The row is removed by index from the adapter's list, and the wrapper
                    // animates the removal at the same index. After 500 ms a full refresh rebinds
                    // the remaining rows.
                    parentAdapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    parentRecyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    // This activity also subscribes to MedicineRemindEvent, so right after the
                    // local removal refresh reloads the list from page one, which regroups the
                    // headers.
                    EventBus.getDefault().post(new MedicineRemindEvent());
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the main thread for every MedicineRemindEvent, including the one this activity posts
     * after a delete. It resets paging to the first page and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        pageNo = FIRST_PAGE;
        getData();
    }

    /**
     * Passes each of the five task fields to AsyncTaskUtil.cancelTask. Only the latest instance of
     * each kind is referenced, so earlier tasks started from the same field are not reached here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getTodayDataDateTask);
        AsyncTaskUtil.cancelTask(deleTask);
        AsyncTaskUtil.cancelTask(getHadDataDateTask);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
