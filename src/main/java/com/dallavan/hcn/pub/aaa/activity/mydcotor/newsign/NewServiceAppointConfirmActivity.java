/*
 * Shows a screen for confirming a family-doctor service booking. It reads the chosen service and
 * team from the launching intent and fills read-only labels. The user then picks a date and enters
 * a remark, and a "save" request is sent in the background. onCreate must call initData before
 * initView, because initView reads serviceItemBean and teamModel. The date picker writes
 * serviceTime, which the submit click checks before starting SubmitTask. SubmitTask reads
 * serviceTime, remark, teamModel and serviceItemBean straight from the activity's fields, and on
 * success it opens the appointment history and closes this screen and
 * NewestServiceAppointActivity.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestServiceAppointActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.view.ScrollEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewServiceAppointConfirmActivity extends BaseActivity {
    private LinearLayout ll_choose_time;
    private TextView servicePackage, serviceTeam, serviceTerm, serviceDate, regUser, submit;
    private ScrollEditText edit_remark;
    private TextView mTvNum;

    private TeamModel teamModel;//团队模型
    private ServiceVo serviceItemBean;//服务套餐

    /**
     * Booking date as "yyyy-MM-dd", written only by the date picker; it stays null until a date is
     * picked, and the submit click refuses to send until then.
     */
    private String serviceTime;
    /**
     * Filled from the remark box at submit time, trimmed, and sent as-is, so it can be an empty
     * string.
     */
    private String remark;
    /**
     * Kept in a field so onDestroy can hand the running submission to AsyncTaskUtil.cancelTask; it
     * stays null if submit was never pressed.
     */
    private SubmitTask task;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aaa_activity_service_appoint_confirm_new);
        // initData must come first: initView dereferences serviceItemBean, which is only set
        // there.
        initData();
        initView();
        findView();
        setOnCLick();
    }

    private void setOnCLick() {
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDate();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the request until a date is chosen and shows a toast asking the user to
                // pick a service time.
                if (StringUtils.isEmpty(serviceTime)) {
                    showToast("请选择服务时间~");
                    return;
                }
                // The remark is read here on the UI thread, so the background task only reads a
                // plain String field.
                remark = edit_remark.getText().toString().trim();
                // A fresh task is built on each click because an AsyncTask instance can only be
                // executed once.
                task = new SubmitTask();
                task.execute();
            }
        });
    }

    private void initData() {
        serviceItemBean = (ServiceVo) getIntent().getSerializableExtra("item");
        // teamModel may be absent; its labels and request fields are only filled under null
        // checks, while serviceItemBean is used directly in initView and chooseDate.
        teamModel = (TeamModel) getIntent().getSerializableExtra("teaminfo");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("完善预约信息");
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

    }

    private void initView() {
        regUser = ((TextView) findViewById(R.id.regUser));
        serviceTeam = ((TextView) findViewById(R.id.serviceTeam));
        servicePackage = ((TextView) findViewById(R.id.servicePackage));
        serviceTerm = ((TextView) findViewById(R.id.serviceTerm));
        serviceDate = ((TextView) findViewById(R.id.serviceDate));
        edit_remark = ((ScrollEditText) findViewById(R.id.edit_remark));
        submit = ((TextView) findViewById(R.id.submit));
        mTvNum = (TextView) findViewById(R.id.tv_num);
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        // Passes a limit of 200 and the counter view mTvNum to the remark box's text-change
        // handling.
        edit_remark.setTextChangeListener(mContext, 200, mTvNum);
        if (teamModel != null) {
            regUser.setText(StringUtil.notNull(teamModel.getPersonName()));
            serviceTeam.setText(StringUtil.notNull(teamModel.getTeamName()));
            serviceTerm.setText(StringUtil.notNull(serviceItemBean.serviceName));
        }
        // Single-service items show "无" (none) instead of a package name, the same value
        // SubmitTask sends as packName.
        servicePackage.setText(serviceItemBean.isSignleService ? "无" : StringUtil.notNull(serviceItemBean.getSpPackName()));
        edit_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is cleared on focus and restored on blur; the check below then puts the
                // hint back whenever the box is empty, even while it is focused.
                if (b) {
                    edit_remark.setHint("");
                } else {
                    edit_remark.setHint(R.string.hintForAppointRemark);
                }
                if (edit_remark.getText().toString().trim().length() == 0) {
                    edit_remark.setHint(R.string.hintForAppointRemark);
                }

            }

        });
        // Touching the scroll area hides the keyboard and clears the remark's focus 100 ms later.
        // Returning false leaves the touch to the ScrollView, so scrolling still works.
        $(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hiddenKeybord();
                edit_remark.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        edit_remark.clearFocus();
                    }
                }, 100);
                return false;
            }
        });
    }

    /**
     * The picker opens on today, but only allows dates from tomorrow up to 15 days ahead, further
     * capped by the service's end date when one is set.
     */
    private void chooseDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so 1 is added; single digits are zero-padded,
                // e.g. month 2 and day 5 become "03" and "05".
                String m = (month + 1) + "";
                m = m.length() <= 1 ? ("0" + m) + "" : m + "";
                String d = day + "";
                d = d.length() <= 1 ? ("0" + d) + "" : d + "";
                serviceTime = year + "-" + m + "-" + d;
                setText(R.id.serviceDate, serviceTime);

            }
        }, year, month, day);

        //取后15天
        calendar.add(Calendar.DAY_OF_YEAR, 1); // 天数设置为下一天
        // The minimum is now plus one day, which keeps the current time of day rather than
        // midnight.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());

        // Adding 14 more days puts the calendar at now plus 15 days.
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        // Without an end date no maximum is set, so any date from tomorrow on can be picked.
        if (!StringUtil.isEmpty(serviceItemBean.getEndDate())) {
            long serverEndDate = DateFormatUtils.fromDateStringToLong(serviceItemBean.getEndDate());
            long je = calendar.getTime().getTime();
            // Keeps whichever limit is earlier: the service end date or the 15-day window.
            if (je < serverEndDate) {
                serverEndDate = je;
            }

            datePickerDialog.getDatePicker().setMaxDate(serverEndDate);
        }
        datePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... voids) {
            // The server receives a one-element argument list holding the booking map.
            List<Object> params = new ArrayList<Object>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("apptExeDate", serviceTime);//预约日期
            //咨询人和接受服务人
            if (teamModel != null) {
                paramMap.put("mpiId", teamModel.getMpiId());
                paramMap.put("personName", teamModel.getPersonName());
            }
            //服务名
            if (serviceItemBean != null) {
                paramMap.put("serviceName", serviceItemBean.serviceName);
                paramMap.put("signServiceId", serviceItemBean.signServiceId);
                paramMap.put("spServiceId", serviceItemBean.spServiceId);
                paramMap.put("spPackId", serviceItemBean.spPackId);
            }
            //服务包名
            if (serviceItemBean != null) {
                paramMap.put("signPackId", serviceItemBean.getSignPackId());
                // Mirrors the label shown in initView, so single services send "无" as the package
                // name.
                paramMap.put("packName", serviceItemBean.isSignleService ? "无" : serviceItemBean.getSpPackName());
            }

            //团队信息
            if (teamModel != null) {
                paramMap.put("orgId", teamModel.getOrgId());//机构id
                paramMap.put("teamId", teamModel.getTeamId());//签约团队
                paramMap.put("teamName", teamModel.getTeamName());//团队名称

            }
            //额外信息
            paramMap.put("remark", remark);
            params.add(paramMap);

            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "save", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> resultModel) {
            super.onPostExecute(resultModel);
            // A statue of 1 counts as success; any other value shows the failure toast and keeps
            // the user on this screen.
            if (resultModel.statue == 1) {
                closeLoadingDialog();
                showToast("预约成功");
                Bundle isHosPital = new Bundle();
                // Opens the appointment history with type 0.
                isHosPital.putInt("type", 0);
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class, isHosPital);
                // Also closes the earlier booking screen, so going back from the history skips the
                // finished booking flow.
                ActivityManager.getInstance().finish(NewestServiceAppointActivity.class);
                finish();
            } else {
                closeLoadingDialog();
                showToast("预约失败");

            }


        }
    }
}
