/*
 * Shows a family member's health-card details for confirmation or editing, then sends them to the
 * hcn.ehcService service. onCreate reads the family, authType and type extras, binds the views,
 * fills them from family, and registers a receiver for sex, phone and nation values chosen on
 * screens opened from the rows. With authType 0 the next button runs validate() and
 * SaveApplyHealthCardTask (addEhcInfo), then opens AuthenticationActivity. Otherwise only the two
 * address fields are required and ModifyTask (modify) submits, posts family on EventBus and
 * finishes. The family object is shared state: the receiver and the date picker write into it, and
 * both tasks read it alongside the on-screen text.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.model.healthcard.ModfifModelVo;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangeCardInfoFirstActivity extends XBaseActivity
{

    /**
     * Icons iv_1 to iv_8 and rows rl_1 to rl_8 are bound in initView; only rl_3 (nation), rl_4
     * (sex) and rl_5 (birth date) get click listeners.
     */
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;
    private ImageView iv_7;
    private ImageView iv_8;
    private RelativeLayout rl_2;
    private RelativeLayout rl_3;
    private RelativeLayout rl_4;
    private RelativeLayout rl_5;
    private RelativeLayout rl_6;
    private RelativeLayout rl_7;
    private RelativeLayout rl_8;
    private TextView tv_idcard;
    private TextView tv_nation;
    private TextView tv_sex;
    private EditText tv_address;
    private EditText tv_work_address;
    private TextView tv_phone;
    private TextView tv_birth_date;
    private EditText tv_name;
    private ImageView iv_1;
    private RelativeLayout rl_1;
    private TextView tv_next;
    /*设置日历控件*/
    public int m_year;/*设置默认日期*/
    /**
     * Zero-based month as Calendar.MONTH and DatePicker use it, so January is 0; m_day is the day
     * of the month.
     */
    public int m_month;
    public int m_day;
    InputMethodManager imm;
    /**
     * Used only to inflate the timepicker layout in showBirthdayPicker.
     */
    LayoutInflater mInflater;
    WheelMain wheelMain;
    /**
     * Member being confirmed or edited, taken from the "family" extra; setView returns early when
     * it is null, but the click handlers, receiver and tasks use it without a check, so the extra
     * must be present.
     */
    private FamilyVo family;
    private int authType;//authType==0,首次申领健康卡认证,authType==1,修改信息
    private SaveApplyHealthCardTask mSaveApplyHealthCardTask;
    private ModifyTask mModifyTask;
    /**
     * From the "type" extra; it only switches the action bar title to 确认信息 when true, overriding
     * the authType-based title.
     */
    private boolean type;
    //日期控件格式化
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last birth date picked, as yyyy-MM-dd; it stays empty until a pick succeeds, so the picker
     * first opens on today rather than on family.dob.
     */
    String sTime = "";
    /**
     * Current nation choice: setView seeds it from family or defaults it to code 01, the receiver
     * replaces it, and SaveApplyHealthCardTask sends its index.
     */
    private ChoiceItem nationalityResult;
    /**
     * Receives results from other screens: the settings action carries an index and a value, and
     * the nationality action is the one rl_3 passes to DicActivity, carrying a ChoiceItem.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction()))
            {
                String value = intent.getStringExtra("value");
                // The default of 0 matches no case, so a settings broadcast without an index
                // changes nothing; indices other than 3 and 5 are ignored too.
                int index = intent.getIntExtra("index", 0);
                switch (index)
                {
                    case 3:
                        // An empty value is stored as "" on family and the row shows a
                        // placeholder, which validate() rejects.
                        if (StringUtil.isEmpty(value))
                        {
                            value = "";
                            tv_sex.setText("请选择");
                        } else
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");//性别展示
                        family.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value))
                        {
                            value = "";
                            tv_phone.setText("请填写");
                        } else
                            tv_phone.setText(value);//手机号展示
                        family.phoneNo = value;
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction()))
            {
                // The displayed name only changes for a non-null item, while nationalityResult is
                // overwritten either way.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null)
                    tv_nation.setText(nationalityResult.itemName);//民族展示
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_change_info_first);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData must run before initView, which reads type and authType for the title and
        // disabled rows, and setView must follow initView because it writes into the bound views.
        initData();
        initView();
        setOnClick();
        setView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from
        // within this app reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(broadcastReceiver, filter);
    }

    private void setView()
    {
        if (family == null)
            return;
        tv_name.setText(family.personName);
        // Assumes family.certificate is set; the ID row shows the type name from DictionariesUtil
        // and the number through CommonUtil.getCardStrToHide.
        tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType) + "-" + CommonUtil
                .getCardStrToHide(family.certificate.certificateNo));
        if (StringUtil.isEmpty(family.nation))
            nationalityResult = new ChoiceItem("01", "汉族");
        else
            nationalityResult = new ChoiceItem(family.nation, family.nationText);
        tv_nation.setText(nationalityResult.itemName);
        // family.dob is stored as yyyyMMdd; the display pattern ends in a space, which the tasks'
        // trim() removes before converting back with yyyy-MM-dd.
        tv_birth_date.setText(!StringUtil.isEmpty(family.dob) ? DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
        tv_sex.setText(family.getSexValue());//性别展示
        tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));//手机号展示
        // Empty addresses leave the layout's default text, so the user must type them before
        // validate() or the modify checks pass.
        if (!StringUtil.isEmpty(family.address))
            tv_address.setText(family.address);
        if (!StringUtil.isEmpty(family.workaddress))
            tv_work_address.setText(family.workaddress);
    }

    private void setOnClick()
    {
        // Name and ID rows only explain that they can't be changed; in modify mode tv_name is also
        // disabled.
        tv_name.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(ChangeCardInfoFirstActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        tv_idcard.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(ChangeCardInfoFirstActivity.this, "证件号不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        rl_3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // DicActivity gets the nation list, the current choice and the action to broadcast
                // back on, which the receiver then handles.
                Intent it = new Intent(baseContext, DicActivity.class);
                it.putExtra("title", "名族");
                it.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                it.putExtra("result", nationalityResult);
                it.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(it);
            }
        });
        rl_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBirthdayPicker();
            }
        });

        rl_4.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent it = new Intent(baseContext, MyInfoSexActivity.class);
                // family.sex must parse as an integer when present; with no sex set, the sex
                // screen opens with 1 selected.
                if (!StringUtil.isEmpty(family.sex))
                    it.putExtra("sex", Integer.parseInt(family.sex));
                else
                    it.putExtra("sex", 1);
                startActivity(it);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only first-time applications (authType 0) get the full validate(); the modify
                // branch checks just the addresses, since initView disables the name, nation, sex
                // and birth-date rows in that mode.
                if (authType == 0)
                {
                    if (validate())
                    {
                        // Each tap builds a new task, because an AsyncTask instance can only be
                        // executed once.
                        mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
                        mSaveApplyHealthCardTask.execute();
                    }
                } else
                {
                    if (TextUtils.isEmpty(tv_address.getText().toString().trim()))
                        showToast("请填写居住地址");
                    else if (TextUtils.isEmpty(tv_work_address.getText().toString().trim()))
                        showToast("请填写工作单位地址");
                    else
                    {
                        mModifyTask = new ModifyTask();
                        mModifyTask.execute();
                    }
                }
            }
        });
    }


    /**
     * Checks for non-empty trimmed text; the sex row's 请选择 placeholder counts as empty. Nation, birth
     * date and phone are not checked.
     */
    private boolean validate()
    {
        if (TextUtils.isEmpty(tv_name.getText().toString().trim()))
        {
            showToast("请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(tv_sex.getText().toString().trim()) || "请选择".equals(tv_sex.getText().toString().trim()))
        {
            showToast("请填写性别");
            return false;
        }

        if (TextUtils.isEmpty(tv_address.getText().toString().trim()))
        {
            showToast("请填写居住地址");
            return false;
        }
        if (TextUtils.isEmpty(tv_work_address.getText().toString().trim()))
        {
            showToast("请填写工作单位地址");
            return false;
        }
        return true;
    }

    /**
     * Missing extras give authType 0 (first application), type false and a null family.
     */
    private void initData()
    {
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
        type = getIntent().getBooleanExtra("type", false);
    }

    /**
     * Left empty; views are bound in initView, which onCreate calls directly.
     */
    @Override
    public void findView()
    {

    }

    private void initView()
    {
        // The name field is an EditText, but it is only editable when authType is not 1.
        tv_name = (EditText) findViewById(R.id.tv_name);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv_birth_date = (TextView) findViewById(R.id.tv_birth_date);
        iv_5 = (ImageView) findViewById(R.id.iv_5);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        tv_address = (EditText) findViewById(R.id.tv_address);
        iv_6 = (ImageView) findViewById(R.id.iv_6);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        tv_work_address = (EditText) findViewById(R.id.tv_work_address);
        iv_7 = (ImageView) findViewById(R.id.iv_7);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_8 = (ImageView) findViewById(R.id.iv_8);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Focus starts on the residential address, one of the fields both submit paths require.
        tv_address.requestFocus();

        findActionBar();
        if (type)
            actionBar.setTitle("确认信息");
        else
            actionBar.setTitle(authType == 1 ? "修改信息" : "确认申领信息");
        actionBar.setBackAction(new DallavanActionBar.Action()
        {

            @Override
            public int getDrawable()
            {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view)
            {
                finish();
            }
        });
        // Disabled rows ignore clicks, so in modify mode nation, sex and birth date keep the
        // values from family.
        if (authType == 1)
        {
            tv_name.setEnabled(false);
            rl_3.setEnabled(false);
            rl_4.setEnabled(false);
            rl_5.setEnabled(false);
        }
    }

    private void showBirthdayPicker()
    {
        final View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        // The calendar starts at today and moves to sTime only when it parses as yyyy-MM-dd; a
        // parse failure is printed and today is kept.
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd"))
        {
            try
            {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // These fields are reset from the calendar on every open, so an earlier pick carries over
        // only through sTime.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                String mm;
                String dd;
                // monthOfYear is zero-based, so values 0 to 8 (January to September) get a leading
                // zero: 2 becomes "03" and 11 becomes "12"; day 7 becomes "07".
                if (monthOfYear <= 8)
                    mm = "0" + (monthOfYear + 1);
                else
                    mm = String.valueOf(monthOfYear + 1);
                if (dayOfMonth <= 9)
                    dd = "0" + dayOfMonth;
                else
                    dd = String.valueOf(dayOfMonth);

                // The view, sTime and family.dob change only when DateUtil.check accepts the
                // string; otherwise the pick is dropped without a message.
                if (DateUtil.check(year + "-" + mm + "-" + dd))
                {
                    tv_birth_date.setText(year + "-" + mm + "-" + dd);
                    sTime = tv_birth_date.getText().toString();
                    // family.dob keeps the yyyyMMdd form setView read.
                    family.dob = year + mm + dd;
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        DatePicker dpPicker = dp.getDatePicker();
        // Caps the picker at the current moment so a future birth date can't be chosen.
        dpPicker.setMaxDate(new Date().getTime());
        dp.show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the reference after unregistering prevents a second unregisterReceiver call,
        // which throws IllegalArgumentException.
        if (broadcastReceiver != null)
        {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Submits a first-time health card application; it runs only after validate() has passed.
     */
    private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params)
        {
            // registerTime is the current local time as a 14-digit yyyyMMddHHmmss string.
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            // The request body is a list holding one map, which HttpApi2.parserData sends as the
            // arguments of addEhcInfo.
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // registerNo is sent empty and applyType is fixed at "1".
            map.put("registerNo", "");
            map.put("patientId", family.mpiId);
            map.put("registerTime", dateName);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", tv_name.getText().toString().trim());
            //字典转换
            map.put("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2");
            map.put("nation", nationalityResult.index);
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            // Uses the stored phone number, not the text shown in tv_phone.
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            list.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.ehcService", "addEhcInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result)
        {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result gets a generic retry toast; a status other than 1 shows the server's
            // message through result.showToast.
            if (null != result)
            {
                if (result.statue == 1)
                {
                    showToast("保存成功");
                    // On success the authentication screen opens with the same family object, and
                    // this activity stays on the back stack.
                    Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                    intent.putExtra("family", family);
                    startActivity(intent);
                } else
                    result.showToast(baseContext);
            } else
            {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * Submits edits to an existing card (authType 1), identified by family.healthCard.
     */
    private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ModfifModelVo> doInBackground(Void... params)
        {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // Name, gender and nation come from family rather than the views, because those rows
            // are locked in modify mode; the birthday, address and unit come from the screen.
            map.put("ehealth_card_id", family.healthCard);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            // Falls back to nation code 01, the same default setView shows as 汉族.
            if (!StringUtils.isEmpty(family.nation))
                map.put("nation", family.nation);
            else
                map.put("nation", "01");
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            // alter_no is echoed from family and alter_time is the current yyyyMMddHHmmss
            // timestamp.
            map.put("alter_no", family.alterNo);
            map.put("alter_time", dateName);
            list.add(map);
            return HttpApi2.parserData(ModfifModelVo.class, "*.jsonRequest", "hcn.ehcService", "modify", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ModfifModelVo> result)
        {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result)
            {
                if (result.statue == 1)
                {
                    // Success needs both status 1 and a non-null data payload; otherwise the
                    // server message is shown and the screen stays open.
                    if (result.data != null)
                    {
                        showToast("修改成功");
                        // Posts this screen's family object on the default EventBus so subscribers
                        // can refresh, then closes the screen.
                        EventBus.getDefault().post(family);
                        finish();
                    } else
                        result.showToast(baseContext);
                } else
                    result.showToast(baseContext);
            } else
            {
                showToast("提交失败，请稍后重试");
            }
        }
    }
}
