/*
 * Shows the personal details of a `FamilyVo` passed in the launching intent, lets the user correct
 * some of them, and submits them as a health card application. `onCreate` reads the extras, binds
 * the views, fills them from the family and registers a receiver. Selection screens opened from
 * the rows send their choice back through that receiver, which writes into both the labels and
 * `family`. The next button runs `validate` and then `SaveApplyHealthCardTask`, which posts an
 * `addEhcInfo` request through `HttpApi2` and, on success, opens `AuthenticationActivity` with the
 * same family. `ModifyTask` builds a `modify` request from the same fields and on success posts
 * the family on `EventBus` and closes the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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

public class ApplyCardInfoFirstActivity extends XBaseActivity{
    private EditText tv_name;
    private ImageView iv_1;
    private RelativeLayout rl_1;
    private TextView tv_idcard;
    private ImageView iv_2;
    private RelativeLayout rl_2;
    private TextView tv_nation;
    private ImageView iv_3;
    private RelativeLayout rl_3;
    private TextView tv_sex;
    private ImageView iv_4;
    private RelativeLayout rl_4;
    private TextView tv_birth_date;
    private ImageView iv_5;
    private RelativeLayout rl_5;
    private EditText tv_address;
    private ImageView iv_6;
    private RelativeLayout rl_6;
    private EditText tv_work_address;
    private ImageView iv_7;
    private RelativeLayout rl_7;
    private TextView tv_phone;
    private ImageView iv_8;
    private RelativeLayout rl_8;
    private TextView tv_next;
    private FamilyVo family;
    /**
     * Read from the intent with a default of 0; a value of 1 makes `initView` lock the name field
     * and the nation, sex and birth date rows.
     */
    private int authType;
    InputMethodManager imm;
    LayoutInflater mInflater;
    /**
     * Current nation choice. `itemName` is what `tv_nation` shows, and `index` is sent as the
     * nation code by the save task. It is first set in `setView` and later replaced by the
     * nationality broadcast.
     */
    private ChoiceItem nationalityResult;
    WheelMain wheelMain;
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date the picker dialog opens on. The month is zero-based, as in `Calendar.MONTH` and
     * `DatePicker`.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    /**
     * Last birth date picked in this screen, as yyyy-MM-dd. It is not filled from `family.dob`, so
     * until a date is picked the picker opens on the current date.
     */
    String sTime="";
    private SaveApplyHealthCardTask mSaveApplyHealthCardTask;
    private ModifyTask mModifyTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_apply_info_first);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
        setOnClick();
        setView();

        // The nationality action is the one handed to `DicActivity` as its "action" extra. The
        // settings action carries an "index" that tells which field the "value" belongs to.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        registerReceiver(broadcastReceiver, filter);
    }
    /**
     * Leaves every field blank when no family was passed. Otherwise it also fixes
     * `nationalityResult`, defaulting to code "01" when the family has no nation, so the label and
     * the save task have a choice to read.
     */
    private void setView() {
        if (family == null) return;
        tv_name.setText(family.personName);
        // Only the masked certificate number is displayed; the save task sends the unmasked type
        // and number straight from `family.certificate`.
        tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType)+"-"+ CommonUtil.getCardStrToHide(family.certificate.certificateNo));
        if (StringUtil.isEmpty(family.nation)) {
            nationalityResult = new ChoiceItem("01", "汉族");
        } else {
            nationalityResult = new ChoiceItem(family.nation, family.nationText);
        }
        tv_nation.setText(nationalityResult.itemName);
        // Converts the stored yyyyMMdd date to the display form, which has a trailing space:
        // "19900115" becomes "1990-01-15 ". Both tasks trim the text before converting it back.
        tv_birth_date.setText(!StringUtil.isEmpty(family.dob)?DateUtil.formatDateStr(family.dob,"yyyyMMdd","yyyy-MM-dd "):"");
        tv_sex.setText(family.getSexValue());
        // The phone is shown through `getPhoneStr`, while both tasks send `family.phoneNo` rather
        // than this text.
        tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));
        if (!StringUtil.isEmpty(family.address)) {
            tv_address.setText(family.address);
        }
        if (!StringUtil.isEmpty(family.workaddress)) {
            tv_work_address.setText(family.workaddress);
        }
    }

    private void setOnClick(){
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "姓名不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ApplyCardInfoFirstActivity.this, "证件号不能修改", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the dictionary picker with the cached nation list and the current choice. The
        // picked item returns as a broadcast on the nationality action, not as an activity result.
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "名族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
            }
        });
        rl_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        // Passes the current sex as an int parsed from `family.sex`, or 1 when it is empty. The
        // answer comes back through the settings broadcast with index 3.
        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoSexActivity.class);
                if (!StringUtil.isEmpty(family.sex)) {
                    intent.putExtra("sex", Integer.parseInt(family.sex));
                }else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
            }
        });

        // A new task is created on each tap because an `AsyncTask` instance can be executed only
        // once.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
                    mSaveApplyHealthCardTask.execute();
                }
            }
        });
    }

    /**
     * Checks name, sex, residential address and work address in that order. The first empty one
     * shows its toast and stops the check. Nation, birth date and phone are not checked here.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
            showToast("请填写姓名");
            return false;
        }else if (TextUtils.isEmpty(tv_sex.getText().toString().trim())) {
            showToast("请填写性别");
            return false;
        }else if (TextUtils.isEmpty(tv_address.getText().toString().trim())) {
            showToast("请填写居住地址");
            return false;
        }else if (TextUtils.isEmpty(tv_work_address.getText().toString().trim())) {
            showToast("请填写工作单位地址");
            return false;
        }
        return true;
    }
    /**
     * `family` is null when the launching intent has no "family" extra.
     */
    private void initData() {
        family= (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
    }

    @Override
    public void findView() {

    }

    private void initView() {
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
        // `findActionBar` has to run first because it supplies the `actionBar` used on the
        // following lines.
        findActionBar();
        actionBar.setTitle("确认申领信息");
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
        // A disabled row no longer delivers clicks, so its picker screen cannot be opened.
        if (authType == 1) {
            tv_name.setEnabled(false);
            rl_3.setEnabled(false);
            rl_4.setEnabled(false);
            rl_5.setEnabled(false);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                // Index 3 is sex and index 5 is phone; any other index is ignored. An empty value
                // is stored as "" and the label shows a prompt instead. For sex, "1" shows the
                // male label and any other number shows the female label.
                switch (index) {
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        family.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(value);
                        }
                        family.phoneNo = value;
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // The label changes only when a result is present, but the field is overwritten
                // either way.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nation.setText(nationalityResult.itemName);
                }
            }
        }
    };

    private void showBirthdayPicker() {
        View timepickerview=mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo=new ScreenInfo(this);
        wheelMain=new WheelMain(timepickerview, false);
        wheelMain.screenheight=screenInfo.getHeight();
        Calendar calendar=Calendar.getInstance();
        // `sTime` only seeds the calendar when it parses as yyyy-MM-dd; otherwise the calendar
        // keeps the current date.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        m_year=calendar.get(Calendar.YEAR);
        m_month=calendar.get(Calendar.MONTH);
        m_day=calendar.get(Calendar.DATE);
        DatePickerDialog dp=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String mm;
                String dd;
                // `monthOfYear` is zero-based, so 0–8 become "01"–"09" and 9 becomes "10". Days
                // below 10 get the same leading zero.
                if (monthOfYear<=8) {
                    mm="0"+(monthOfYear+1);
                }else {
                    mm=String.valueOf(monthOfYear+1);
                }
                if (dayOfMonth<=9) {
                    dd="0"+(dayOfMonth);
                }else {
                    dd=String.valueOf(dayOfMonth);
                }

                // The display text, `sTime`, `family.dob` and the seed fields change only when
                // `DateUtil.check` accepts the string. For example, 1990, 0, 5 gives "1990-01-05"
                // on screen and "19900105" in `family.dob`.
                if (DateUtil.check(year+"-"+mm+"-"+dd)) {
                    tv_birth_date.setText(year+"-"+mm+"-"+dd);
                    sTime=tv_birth_date.getText().toString();
                    family.dob = year+mm+dd;
                    m_year=year;
                    m_month=monthOfYear;
                    m_day=dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // Caps the picker at the current moment so a future birth date cannot be chosen.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
    /**
     * Sends the family's card id, name, sex, nation, phone and the form's birth date and addresses
     * as a `modify` call. Success needs both `statue` 1 and non-null data; any other non-null
     * result shows its own message through `showToast`.
     */
    private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ModfifModelVo> doInBackground(Void... params) {
            // Timestamp in yyyyMMddHHmmss form, sent as `alterTime`.
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ehealthCardId", family.healthCard);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            // Uses the same "01" fallback as `setView` when the family has no nation.
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                map.put("nation", "01");
            }
            // Turns the displayed yyyy-MM-dd text back into yyyyMMdd; the trim removes the
            // trailing space `setView` adds.
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(),"yyyy-MM-dd","yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            map.put("alterNo", "445566");
            map.put("alterTime", dateName);
            list.add(map);

            // The service receives its arguments as a list; here it holds one map of named fields.
            ResultModel<ModfifModelVo> result = HttpApi2.parserData(ModfifModelVo.class,"*.jsonRequest", "hcn.ehcService",
            		"modify", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ModfifModelVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        showToast("修改成功");
                        // Other screens receive the updated family through `EventBus` before this
                        // one closes.
                        EventBus.getDefault().post(ApplyCardInfoFirstActivity.this.family);
                        finish();
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }
    /**
     * Posts the form as an `addEhcInfo` call. Name, gender, birthday and addresses come from the
     * views. Identity, patient id and phone come from `family`, and the nation comes from
     * `nationalityResult`.
     */
    private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // Registration time in yyyyMMddHHmmss form.
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("registerNo", "");
            map.put("patientId", family.mpiId);
            map.put("registerTime", dateName);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", tv_name.getText().toString().trim());
            // Gender is derived from the label text: the male label gives "1" and anything else,
            // including a prompt, gives "2".
            map.put("gender", tv_sex.getText().toString().trim().equals("男")?"1":"2");
            map.put("nation", nationalityResult.index);
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(),"yyyy-MM-dd","yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            list.add(map);
            ResultModel<NullModel> result = HttpApi2.parserData(NullModel.class,"*.jsonRequest", "hcn.ehcService",
            		"addEhcInfo", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (null != result) {
                // On success the family, including the sex, phone and `dob` changed on this
                // screen, goes on to `AuthenticationActivity`. This activity is not finished, so
                // back returns to it.
                if (result.statue == 1) {
                    showToast("保存成功");
                    Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                    intent.putExtra("family",family);
                    startActivity(intent);
                } else {
                    // A non-success status shows the message the result carries; only a null
                    // result gets the generic retry toast.
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }
}
