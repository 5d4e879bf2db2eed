/*
 * Edit screen for a person's profile: the signed-in user when the intent has no "vo" extra,
 * otherwise the family member passed in as a FamilyVo. onCreate binds the views, pre-fills what is
 * already known and starts GetInfoTask; setView then copies the loaded record into userDetailVo
 * and the on-screen fields, and locks identity fields for authenticated people or stored
 * certificates. Each row opens a picker screen or dialog, and each picker's answer comes back as a
 * broadcast that one receiver writes into the views and, for most fields, into userDetailVo.
 * Saving runs validateData, then a confirmation dialog, then SaveInfoTask, which sends
 * userDetailVo plus values read back from the text views and closes with RESULT_INFO_OK. An SMS
 * code flow (CheckTask with a 60-second countdown) becomes required when isCheckCode is set.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.info.address.NativeWithBirthAddarssActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.FilterEmojiorNumber;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.WheelDialog;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick handles every row registered in setClick. The
 * save button and the code button use their own anonymous listeners. Picker results do not come
 * back through onActivityResult; they arrive through broadcastReceiver, keyed by action string or
 * by an index extra.
 */
public class NewMyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code set after a successful save, just before back() closes the screen; a caller that
     * started this screen for a result can test for 100 to know the profile changed.
     */
    public static final int RESULT_INFO_OK = 100;
    /**
     * Holds the last real-name verification result that VerifyInfoQueryTask delivers through
     * setAuthState.
     */
    private AuthenticationQueryVo authenticationQueryVo;
    private Button btn_obtain;
    /**
     * Certificate type as a code/label pair. setView sets it from the stored record, the
     * nationality broadcast replaces it with a default type, and the card-type broadcast replaces
     * it with the user's choice. The card-type picker preselects it, and the number row passes its
     * index on.
     */
    ChoiceItem cardTypeResult;
    /**
     * 获取验证码
     */
    private CheckTask checkTask;
    // 验证码倒计时
    private CountDownTimer countDownTimer;
    private EditText et_number;
    EditText et_personname;
    private EditText et_work_address;
    /**
     * Null when editing the signed-in user, otherwise the member taken from the "vo" extra. Most
     * decisions branch on it: relation row visibility, which load request is made, the lock rules
     * in setView, phone handling, and the relation value sent on save.
     */
    FamilyVo familyVo;
    GetInfoTask getInfotask;

    /**
     * 习惯信息
     */
    private HashMap<String, String> habitMap;
    private InputMethodManager imm;
    private ImageView iv_bloodtype;
    private ImageView iv_habit;
    private ImageView iv_height;
    private ImageView iv_marriage;
    private ImageView iv_weight;
    private ImageView iv_work;
    RelativeLayout layout7;
    LayoutInflater mInflater;
    /**
     * Date the birthday picker was last opened on or set to. The month is zero-based, the way
     * Calendar and DatePickerDialog use it.
     */
    public int m_day;
    public int m_month;
    public int m_year;
    ChoiceItem marriyResult;
    /**
     * Ethnic-group choice. Only the nation picker broadcast sets it, so after a load the picker
     * opens with no preselection until a choice is made in this session.
     */
    ChoiceItem nationaResult;
    /**
     * Nationality code/label. The card-number row passes its index on, and receiver case 2 refuses
     * a number until both this and cardTypeResult are set.
     */
    ChoiceItem nationalityResult;
    /**
     * The record as loaded from the server, kept apart from userDetailVo. The phone editor is
     * opened with this number, and receiver case 5 compares a newly entered phone with it to
     * decide whether a verification code is needed.
     */
    private UserInfoVo otherUserInfo;
    private View relationDivder;
    /**
     * Relation as a code/label pair. In self mode it is fixed to code "0" (本人); in family mode it
     * comes from the record or from the relation picker broadcast.
     */
    ChoiceItem relationShipResult;
    RelativeLayout rl_address;
    RelativeLayout rl_authentication;
    RelativeLayout rl_birth_place;
    RelativeLayout rl_birthday_choose;
    private RelativeLayout rl_bloodtype;
    RelativeLayout rl_check_code;
    private RelativeLayout rl_habit;
    RelativeLayout rl_idcard_no;
    RelativeLayout rl_idcard_type;
    private RelativeLayout rl_height;
    private RelativeLayout rl_marriage;
    RelativeLayout rl_nationalitychoose;
    RelativeLayout rl_nationchoose;
    RelativeLayout rl_native_place;
    RelativeLayout rl_now_address;
    RelativeLayout rl_personname;
    RelativeLayout rl_phone_no;
    RelativeLayout rl_relation_choose;
    RelativeLayout rl_residence_booklet_place;
    RelativeLayout rl_sexchoose;
    private RelativeLayout rl_weight;
    private RelativeLayout rl_work;
    SaveInfoTask saveInfoTask;
    /**
     * Wheel choices filled in onCreate as decimal strings, one entry per centimetre or kilogram.
     */
    private List<String> stringListHeight;
    private List<String> stringListWeight;

    TextView text7;
    private TextView tvSave;
    private TextView tv_bloodtype;
    private TextView tv_habit;
    TextView tv_address;
    TextView tv_auth_status;
    TextView tv_birth_place;
    TextView tv_birthday;
    private TextView tv_height;
    TextView tv_idcard_no;
    TextView tv_idcard_type;
    private TextView tv_marriage;
    TextView tv_nation;
    TextView tv_nationality;
    TextView tv_native_place;
    TextView tv_now_address;
    TextView tv_personname;
    TextView tv_phone;
    TextView tv_relationship;
    TextView tv_residence_booklet_place;
    TextView tv_sex;
    private TextView tv_weight;
    private TextView tv_work;
    /**
     * Working record that is edited in place by the receiver and the date picker and sent by
     * SaveInfoTask. setView swaps it for the loaded object, so edits made before the load returns
     * are dropped unless they were also written to the views that getParms reads.
     */
    UserInfoVo userDetailVo;

    VerifyInfoQueryTask verifyInfoQueryTask;
    /**
     * Shared by the height and weight rows. Each tap creates a new dialog, and onDestroy dismisses
     * only the latest one.
     */
    private WheelDialog wheelDialog;
    WheelMain wheelMain;
    /**
     * Parses sTime to seed the date picker. It matches the yyyy-MM-dd text written by onDateSet,
     * by setView and by the card-number branch.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Birthday text as last shown. Empty, or anything that isn't yyyy-MM-dd, makes the picker open
     * on today.
     */
    String sTime = "";
    /**
     * When true, validateData requires a verification code and getParms sends 1 as the final
     * argument. Only receiver case 5 sets it.
     */
    private boolean isCheckCode = false;

    /**
     * Order matters: views are bound and listeners attached first, then the known phone and fixed
     * relation are filled in, the receiver is registered, and only then is the async load started,
     * because its result handler touches all of these.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_new);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        // A missing extra leaves familyVo null, which puts the whole screen into self-edit mode.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        habitMap = new HashMap();
        stringListHeight = new ArrayList<>();
        stringListWeight = new ArrayList<>();
        // Upper bounds are exclusive, so heights run 100 to 230 and weights 20 to 150, each with
        // 131 entries.
        for (int i = 100; i < 231; i++) {
            stringListHeight.add(String.valueOf(i));
        }
        for (int i = 20; i < 151; i++) {
            stringListWeight.add(String.valueOf(i));
        }
        findView();
        setClick();
        // When the login phone is known, a blank record with an empty certificate is prepared at
        // once. The phone then shows before the load finishes and the code button has a number to
        // send. Arrow five is hidden because this number isn't edited here.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            if (userDetailVo == null) {
                userDetailVo = new UserInfoVo();
            }
            userDetailVo.phoneNo = AppApplication.phone;
            userDetailVo.certificate = new CertificateVo();
            tv_phone.setText(CommonUtil.getPhoneStr(AppApplication.phone));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }
        // Self mode: the relation is fixed to code "0" and the relation row and its divider are
        // hidden.
        if (familyVo == null) {
            relationShipResult = new ChoiceItem("0", "本人");
            rl_relation_choose.setVisibility(View.GONE);
            relationDivder.setVisibility(View.GONE);
            tv_relationship.setText(relationShipResult.itemName);

        }
        // One receiver serves every picker; the action string tells which picker replied, and the
        // settings action adds an index extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        filter.addAction("com.dallavan.mhealthp.my.info.nationa");
        filter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        filter.addAction("com.dallavan.mhealthp.my.auth");
        filter.addAction("com.dallavan.mhealthp.my.family.marriy");
        // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it. Older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        // The profile is fetched only when a network is available; otherwise the fields keep the
        // state set above.
        if (CommonUtil.isNetworkAvailable(NewMyInfoActivity.this)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
        }
        // Left blank here. GetInfoTask's onPostExecute runs on the main thread after onCreate
        // returns, so the loaded record always replaces this object and not the other way round.
        otherUserInfo = new UserInfoVo();
    }

    /**
     * Copies a loaded record into the form and adopts it as userDetailVo, so later edits modify
     * the loaded object itself. Nationality, card type, nation, work place and relation are filled
     * only inside the vo.certificate block, so a record without a certificate skips them.
     */
    void setView(UserInfoVo vo) {
        userDetailVo = vo;
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
                // The nationality code is turned into its display name through ModelCache and kept
                // as a ChoiceItem so the picker can preselect it.
                String nationalityStr = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                nationalityResult = new ChoiceItem(vo.certificate.source, nationalityStr);
                tv_nationality.setText(nationalityStr);
            }

            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String s = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                cardTypeResult = new ChoiceItem(vo.certificate.certificateType, s);
                tv_idcard_type.setText(s);
            }
            if (!StringUtil.isEmpty(vo.nationText)) {
                tv_nation.setText(vo.nationText);
            }
            if (!StringUtil.isEmpty(vo.workPlace)) {
                et_work_address.setText(vo.workPlace);
            }
            // Self mode also writes relation "0" into the record, so getRelation is set for the
            // save. Family mode keeps the stored relation when there is one.
            if (familyVo == null) {
                relationShipResult = new ChoiceItem("0", "本人");
                userDetailVo.setRelation(relationShipResult.index);
                rl_relation_choose.setVisibility(View.GONE);
                relationDivder.setVisibility(View.GONE);
                tv_relationship.setText(relationShipResult.itemName);
            } else if (!StringUtil.isEmpty(vo.getRelation())) {
                relationShipResult = new ChoiceItem(vo.getRelation(), ModelCache.getInstance().getRelationName(vo.getRelation()));
                tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.getRelation()));
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStrToHide(vo.certificate.certificateNo));
                // A stored number with source "01" and type "11" keeps the three certificate rows
                // enabled, in normal colour and with arrow 10 visible. Any other stored number
                // disables those rows, greys them and hides their arrows, so a saved certificate
                // can't be changed, matching the save dialog's warning.
                if ("01".equals(vo.certificate.source) && "11".equals(vo.certificate.certificateType)) {
                    tv_nationality.setTextColor(getResources().getColor(R.color.black_text_3));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text_3));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text_3));
                    findViewById(R.id.right10).setVisibility(View.VISIBLE);
                } else {
                    rl_nationalitychoose.setEnabled(false);
                    rl_idcard_type.setEnabled(false);
                    rl_idcard_no.setEnabled(false);
                    tv_nationality.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.gray_text));
                    findViewById(R.id.right2).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right9).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                }
            }

        }
        // Also sends the same info action that a successful save sends, and moves the cursor to
        // the end of the name.
        if (!StringUtil.isEmpty(vo.personName)) {
            et_personname.setText(vo.personName);
            et_personname.setSelection(vo.personName.length());
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
        }
        tv_sex.setText(vo.getSexValue());
        // With no stored height, a default is shown only when sex is known: 170 when sex is "1",
        // else 160. Weight below uses 70 and 50. These defaults are plain text in the view, and
        // getParms sends whatever the view shows, so they are saved as real values.
        if (TextUtils.isEmpty(vo.height)) {
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                tv_height.setText("1".equals(vo.sex)?"170":"160");
                tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_height.setText(vo.height);
            tv_height.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (TextUtils.isEmpty(vo.weight)) {
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                tv_weight.setText("1".equals(vo.sex)?"70":"50");
                tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
            }
        } else {
            tv_weight.setText(vo.weight);
            tv_weight.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // Blood type and marital codes become labels through getValueInt2String; marriyResult
        // keeps the code so the marriage picker can preselect it.
        if (!TextUtils.isEmpty(vo.bloodType)) {
            tv_bloodtype.setText(getValueInt2String(vo.bloodType));
            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!TextUtils.isEmpty(vo.maritalStatus)) {
            tv_marriage.setText(getValueInt2String(vo.maritalStatus));
            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
            marriyResult = new ChoiceItem(vo.maritalStatus,getValueInt2String(vo.maritalStatus));
        }
        if (!TextUtils.isEmpty(vo.profession)) {
            // Profession codes 21 and 90 are also marital codes in getValueInt2String, where they
            // map to 初婚 and 未说明的婚姻状况. These two are therefore labelled here by hand before the
            // shared lookup.
            if ("21".equals(vo.profession)) {
                tv_work.setText("企业管理人员");
            } else if ("90".equals(vo.profession)) {
                tv_work.setText("其他");
            } else {
                tv_work.setText(getValueInt2String(vo.profession));
            }
            tv_work.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // The habit row shows 已填选 if any of the four habits is set. getParms checks for this exact
        // text before merging habitMap.
        if (TextUtils.isEmpty(vo.exerciseHabits) && TextUtils.isEmpty(vo.drinkingHabits) && TextUtils.isEmpty(vo.smokingHabits) && TextUtils.isEmpty(vo.dietHabits)) {
            tv_habit.setText("请选择");
            tv_habit.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_habit.setText("已填选");
            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // habitMap is rebuilt from this record alone, skipping empty values, so the habit screen
        // receives only filled entries.
        habitMap.clear();
        if (!TextUtils.isEmpty(vo.exerciseHabits)) {
            habitMap.put("exerciseHabits", vo.exerciseHabits);
        }
        if (!TextUtils.isEmpty(vo.drinkingHabits)) {
            habitMap.put("drinkingHabits", vo.drinkingHabits);
        }
        if (!TextUtils.isEmpty(vo.smokingHabits)) {
            habitMap.put("smokingHabits", vo.smokingHabits);
        }
        if (!TextUtils.isEmpty(vo.dietHabits)) {
            habitMap.put("dietHabits", vo.dietHabits);
        }

        if (!StringUtil.isEmpty(vo.dob)) {
            String date = vo.dob;
            // Keeps the first ten characters, e.g. "1990-05-01 00:00:00" becomes "1990-05-01". The
            // trimmed value is written back into the record as well as into sTime.
            if (date.length() > 9) {
                vo.dob = date.substring(0, 10);
            }
            tv_birthday.setText(vo.dob);
            sTime = vo.dob;
        }
        // Self mode falls back to the login phone when the record has none and stores it on the
        // record. Every branch that shows a number hides arrow five.
        if (familyVo == null) {
            if (!StringUtil.isEmpty(vo.phoneNo)) {
                tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
                findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            } else if (!StringUtil.isEmpty(AppApplication.phone)) {
                vo.phoneNo = AppApplication.phone;
                tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
                findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            }
        } else if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }
        // Each address line is shown only when its top-level code exists. Missing parts pass
        // through notNull before being joined into one string.
        if (!StringUtil.isEmpty(vo.province)) {
            tv_now_address.setText(StringUtil.notNull(vo.provinceText) + StringUtil.notNull(vo.cityText) + StringUtil.notNull(vo.districtText) + StringUtil.notNull(vo.streetText) + StringUtil.notNull(vo.address));
            tv_now_address.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(vo.registeredProvince)) {
            tv_residence_booklet_place.setText(StringUtil.notNull(vo.registeredProvinceText) + StringUtil.notNull(vo.registeredCityText) + StringUtil.notNull(vo.registeredDistrictText) + StringUtil.notNull(vo.registeredStreetText) + StringUtil.notNull(vo.registeredAddress));
            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(vo.birthProvince)) {
            tv_birth_place.setText(StringUtil.notNull(vo.birthProvinceText) + StringUtil.notNull(vo.birthCityText) + StringUtil.notNull(vo.birthDistrictText));
            tv_birth_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        if (!StringUtil.isEmpty(vo.nativePlaceProvince)) {
            tv_native_place.setText(StringUtil.notNull(vo.nativePlaceProvinceText) + StringUtil.notNull(vo.nativePlaceCityText));
            tv_native_place.setTextColor(getResources().getColor(R.color.black_text_3));
        }
        // A family member marked certified ("1") gets name, nationality, nation, birthday and sex
        // made read-only and greyed. Otherwise name, nationality, relation, birthday, sex and
        // phone are enabled again. A registered member still has the phone row disabled
        // afterwards.
        if (familyVo != null) {
            if (!StringUtil.isEmpty(vo.getCertified()) && vo.getCertified().equals("1")) {//已认证
                et_personname.setFocusable(false);
                et_personname.setFocusableInTouchMode(false);
                rl_nationalitychoose.setEnabled(false);
                rl_nationchoose.setEnabled(false);
                rl_birthday_choose.setEnabled(false);
                rl_sexchoose.setEnabled(false);
                et_personname.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                tv_nation.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                tv_nationality.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                tv_birthday.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
                tv_sex.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
            } else {
                et_personname.setFocusable(true);
                et_personname.setFocusableInTouchMode(true);
                rl_nationalitychoose.setEnabled(true);
                rl_relation_choose.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
                rl_phone_no.setEnabled(true);
            }
            if (vo.registered==true){
                rl_phone_no.setEnabled(false);
            }
        } else {
            // Self mode bases the same lock on the global authentication flag. The phone row is
            // always disabled here because the self phone comes from the login.
            if (AppApplication.propertiesVo != null && AppApplication.propertiesVo.authentication) {
                et_personname.setFocusable(false);
                et_personname.setFocusableInTouchMode(false);
                rl_nationalitychoose.setEnabled(false);
                rl_nationchoose.setEnabled(false);
                rl_birthday_choose.setEnabled(false);
                rl_sexchoose.setEnabled(false);
                et_personname.setTextColor(ContextCompat.getColor(mContext,R.color.grayTxt));
                tv_nation.setTextColor(ContextCompat.getColor(mContext,R.color.grayTxt));
                tv_nationality.setTextColor(ContextCompat.getColor(mContext,R.color.grayTxt));
                tv_birthday.setTextColor(ContextCompat.getColor(mContext,R.color.grayTxt));
                tv_sex.setTextColor(ContextCompat.getColor(mContext,R.color.grayTxt));
            } else {
                et_personname.setFocusable(true);
                et_personname.setFocusableInTouchMode(true);
                rl_nationchoose.setEnabled(true);
                rl_birthday_choose.setEnabled(true);
                rl_sexchoose.setEnabled(true);
            }
            rl_phone_no.setEnabled(false);
        }
    }

    /**
     * Must run after findView. The save button checks the form first and asks for confirmation;
     * only then is a new SaveInfoTask started.
     */
    void setClick() {
        rl_phone_no.setOnClickListener(this);
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_no.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);

        rl_nationchoose.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_now_address.setOnClickListener(this);
        rl_native_place.setOnClickListener(this);
        rl_residence_booklet_place.setOnClickListener(this);
        rl_birth_place.setOnClickListener(this);
        rl_bloodtype.setOnClickListener(this);
        rl_marriage.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_habit.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        tvSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (validateData()) {
                    // The dialog warns that certificate data can't be changed after submission;
                    // only the 确定 button starts the save.
                    showDialog("信息确认",
                            "确认提交后,证件信息将无法更改！" +
                                    "\n" + "是否提交？", "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    saveInfoTask = new SaveInfoTask();
                                    // doInBackground reads only params[0]; the second argument is
                                    // not used there.
                                    saveInfoTask.execute(userDetailVo, 1);
                                }
                            }, new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        });
    }

    /**
     * Stores the verification query result; called only from VerifyInfoQueryTask on success.
     */
    private void setAuthState(AuthenticationQueryVo vo) {
        authenticationQueryVo = vo;
    }

    /**
     * Binds every view field and wires the back action and the code button; no other method may
     * touch the view fields before this runs.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("完善信息");
        // The back arrow calls back(), the same exit used after a successful save.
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
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        rl_nationchoose = (RelativeLayout) findViewById(R.id.rl_nationchoose);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        relationDivder = findViewById(R.id.relationDivder);
        rl_check_code = (RelativeLayout) findViewById(R.id.rl_check_code);
        et_number = (EditText) findViewById(R.id.et_number);
        btn_obtain = (Button) findViewById(R.id.btn_obtain);
        tvSave = (TextView) findViewById(R.id.tvSave);
        rl_now_address = (RelativeLayout) findViewById(R.id.rl_now_address);
        tv_now_address = (TextView) findViewById(R.id.tv_now_address);
        rl_native_place = (RelativeLayout) findViewById(R.id.rl_native_place);
        tv_native_place = (TextView) findViewById(R.id.tv_native_place);
        rl_birth_place = (RelativeLayout) findViewById(R.id.rl_birth_place);
        tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);
        rl_residence_booklet_place = (RelativeLayout) findViewById(R.id.rl_residence_booklet_place);
        tv_residence_booklet_place = (TextView) findViewById(R.id.tv_residence_booklet_place);
        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_work_address = (EditText) findViewById(R.id.et_work_address);
        tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
        et_personname = (EditText) findViewById(R.id.et_personname);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        tv_height = (TextView) findViewById(R.id.tv_height);
        iv_height = (ImageView) findViewById(R.id.iv_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_weight = (ImageView) findViewById(R.id.iv_weight);
        rl_bloodtype = (RelativeLayout) findViewById(R.id.rl_bloodtype);
        tv_bloodtype = (TextView) findViewById(R.id.tv_bloodtype);
        iv_bloodtype = (ImageView) findViewById(R.id.iv_bloodtype);
        rl_marriage = (RelativeLayout) findViewById(R.id.rl_marriage);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        iv_marriage = (ImageView) findViewById(R.id.iv_marriage);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        tv_work = (TextView) findViewById(R.id.tv_work);
        iv_work = (ImageView) findViewById(R.id.iv_work);
        rl_habit = (RelativeLayout) findViewById(R.id.rl_habit);
        tv_habit = (TextView) findViewById(R.id.tv_habit);
        iv_habit = (ImageView) findViewById(R.id.iv_habit);

        // The name box is watched by FilterEmojiorNumber as the user types.
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, NewMyInfoActivity.this));
        // Sixty-second countdown ticking every millisecond. The label adds 15 ms before the
        // integer division, so a fresh tick near 59,990 ms shows 60 and 985 ms left still shows 1.
        // onFinish restores the button through resetCheckcard.
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_obtain.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }
            @Override public void onFinish() {
                resetCheckcard();
            }
        };
        btn_obtain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The check reads the shown phone text, but the request sends
                // userDetailVo.phoneNo; receiver case 5 and setView keep the two in step.
                if (StringUtil.isEmpty(tv_phone.getText().toString())) {
                    tv_phone.requestFocus();
                    Toast.makeText(NewMyInfoActivity.this, "手机号不能为空，请输入", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    MobclickAgent.onEvent(baseContext, "register");
                    checkTask = new CheckTask();
                    checkTask.execute(userDetailVo.phoneNo);
                }
            }
        });
    }

    /**
     * Walks the required fields in screen order and stops at the first empty one with a toast.
     * Text views are tested only for empty text, so a placeholder label such as 请选择 counts as
     * filled.
     */
    private boolean validateData() {
        if (StringUtil.isEmpty(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_nation.getText().toString())) {
            Toast.makeText(baseContext, "请选择民族", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(et_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtil.isEmpty(tv_relationship.getText().toString())) {
            Toast.makeText(baseContext, "请选择家庭关系", Toast.LENGTH_SHORT).show();
            return false;
        } else if (isCheckCode && StringUtil.isEmpty(et_number.getText().toString())) {
            Toast.makeText(baseContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The name is the only field copied from its view here; the other fields were written to
        // the record by the receiver, or getParms reads them from the views.
        userDetailVo.personName = et_personname.getText().toString();
        return true;
    }

    /**
     * Cancels the pending tasks and the countdown so their callbacks don't touch views after
     * destruction, and dismisses the wheel dialog. The receiver is unregistered and then nulled,
     * so a second pass skips the unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        AsyncTaskUtil.cancelTask(checkTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (wheelDialog != null) {
            wheelDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
    }

    /**
     * Dispatches row taps. Most rows start a picker and pass an action string or an index that the
     * receiver later uses to route the answer back.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_idcard_type:
                // Picking a type needs a nationality first, and the picker opens only for source
                // "01"; for other nationalities the nationality broadcast has already fixed the
                // type.
                if (StringUtil.isEmpty(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userDetailVo.certificate != null && "01".equals(userDetailVo.certificate.source)) {
                    intent = new Intent(baseContext, DicActivity.class);
                    intent.putExtra("title", "证件类型");
                    intent.putExtra("data", ModelCache.getInstance().getMyCardTypeList(userDetailVo.certificate.source));
                    intent.putExtra("result", cardTypeResult);
                    intent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                    startActivity(intent);
                }
                break;
            case R.id.rl_nationalitychoose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "国籍/地区");
                intent.putExtra("data", ModelCache.getInstance().getNationalityList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
                break;
            case R.id.rl_idcard_no:
                // These checks compare against the 请选择 placeholder rather than empty text. Index 2
                // is the case in the receiver's settings switch that stores the number and may
                // derive sex and birthday.
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("nationality", nationalityResult.index);
                intent.putExtra("cardtype", cardTypeResult.index);
                intent.putExtra("certificateno", userDetailVo.certificate.certificateNo);
                startActivity(intent);
                break;
            case R.id.rl_nationchoose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "民族");
                intent.putExtra("data", CardDictionaryCache.getInstance().getNationalList());
                intent.putExtra("result", nationaResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationa");
                startActivity(intent);
                break;
            case R.id.rl_sexchoose:
                intent = new Intent(baseContext, MyInfoSexActivity.class);
                // The stored sex code is passed as an int, defaulting to 1 when none is set.
                if (!StringUtil.isEmpty(userDetailVo.sex)) {
                    intent.putExtra("sex", Integer.parseInt(userDetailVo.sex));
                } else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
                break;
            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            case R.id.rl_relation_choose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            // Passes the phone as loaded from the server, not the edited one. Index 5 matches the
            // receiver case that compares the two and may require a code.
            case R.id.rl_phone_no:
                intent = new Intent(baseContext, MyPhoneSettingActivity.class);
                intent.putExtra("index", 5);
                intent.putExtra("phone", otherUserInfo.phoneNo);
                startActivity(intent);
                break;
            // Address rows pass the whole record. Indices 6, 16, 17 and 18 match the receiver
            // cases for current address, native place, birth place and household registration.
            case R.id.rl_now_address:
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 6);
                startActivity(intent);
                break;
            case R.id.rl_native_place:
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 16);
                startActivity(intent);
                break;
            case R.id.rl_birth_place:
                intent = new Intent(baseContext, NativeWithBirthAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 17);
                startActivity(intent);
                break;
            case R.id.rl_residence_booklet_place:
                intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 18);
                startActivity(intent);
                break;
            // The label shown is turned back into a code. For 请选择 or any unknown text,
            // getValueStirng2Int returns null and no extra is sent.
            case R.id.rl_bloodtype:
                intent = new Intent(baseContext, MyInfoBloodTypeActivity.class);
                String bloodTypeData = tv_bloodtype.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(bloodTypeData))) {
                    intent.putExtra("bloodtype", getValueStirng2Int(bloodTypeData));
                }
                startActivity(intent);
                break;
            case R.id.rl_marriage:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "婚姻状况");
                intent.putExtra("data", CardDictionaryCache.getInstance().getMaritalStatusList());
                intent.putExtra("result", marriyResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.marriy");
                startActivity(intent);
                break;
            case R.id.rl_work:
                intent = new Intent(baseContext, MyInfoWorkActivity.class);
                String workData = tv_work.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(workData))) {
                    intent.putExtra("worktype", getValueStirng2Int(workData));
                }
                startActivity(intent);
                break;
            case R.id.rl_habit:
                // Current habits are passed only when the row reads 已填选; they are repacked from
                // habitMap into a UserInfoVo.
                intent = new Intent(baseContext, MyInfoHabitActivity.class);
                String habitData = tv_habit.getText().toString().trim();
                if ("已填选".equals(habitData)) {
                    if (habitMap != null) {
                        UserInfoVo vo = new UserInfoVo();
                        vo.exerciseHabits = habitMap.get("exerciseHabits");
                        vo.drinkingHabits = habitMap.get("drinkingHabits");
                        vo.smokingHabits = habitMap.get("smokingHabits");
                        vo.dietHabits = habitMap.get("dietHabits");
                        intent.putExtra("habit", vo);
                    } else {
                        intent.putExtra("habit",otherUserInfo);
                    }
                }
                startActivity(intent);
                break;
            case R.id.tv_height:
                // The start value is 170 when the row is empty or shows 请选择; otherwise the shown
                // number is parsed as an int. The sure callback writes the returned int straight
                // back as the height text.
                String currentIndexHeight = tv_height.getText().toString();
                if (!TextUtils.isEmpty(currentIndexHeight)) {
                    if ("请选择".equals(currentIndexHeight)) {
                        wheelDialog = new WheelDialog(this, stringListHeight, 170);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListHeight, Integer.parseInt(currentIndexHeight));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListHeight, 170);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int index) {
                        tv_height.setText(String.valueOf(index));
                    }
                    @Override public void cancel() {
                    }
                });
                wheelDialog.showDialog();
                break;
            case R.id.tv_weight:
                // Same as the height row, with a start value of 70 and the weight list.
                String currentIndexWeight = tv_weight.getText().toString();
                if (!TextUtils.isEmpty(currentIndexWeight)) {
                    if ("请选择".equals(currentIndexWeight)) {
                        wheelDialog = new WheelDialog(this, stringListWeight, 70);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListWeight, Integer.parseInt(currentIndexWeight));
                    }
                } else {
                    wheelDialog = new WheelDialog(this, stringListWeight, 70);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {
                    @Override
                    public void sure(int index) {
                        tv_weight.setText(String.valueOf(index));
                    }
                    @Override public void cancel() {
                    }
                });
                wheelDialog.showDialog();
                break;
        }
    }


    /**
     * Maps a label to its code for blood type (1–5), marital status (10–90) and profession. Any
     * other text, including 请选择, gives null, so labels must match the picker text exactly. 其他 and
     * 企业管理人员 give 90 and 21, the same codes as two marital labels; because the lookup starts from
     * the label, the shared codes don't clash here.
     */
    private String getValueStirng2Int(String value) {
        // 显示名称 -> 字典代码（血型、婚姻状况、职业）
        String type = null;
        switch (value) {
            case "A型":
                type = "1";
                break;
            case "B型":
                type = "2";
                break;
            case "O型":
                type = "3";
                break;
            case "AB型":
                type = "4";
                break;
            case "未知血型":
                type = "5";
                break;

            case "未婚":
                type = "10";
                break;
            case "已婚":
                type = "20";
                break;
            case "初婚":
                type = "21";
                break;
            case "再婚":
                type = "22";
                break;
            case "复婚":
                type = "23";
                break;
            case "丧偶":
                type = "30";
                break;
            case "离婚":
                type = "40";
                break;
            case "未说明的婚姻状况":
                type = "90";
                break;

            case "国家公务员":
                type = "11";
                break;
            case "专业技术人员":
                type = "13";
                break;
            case "职员":
                type = "17";
                break;
            case "企业管理人员":
                type = "21";
                break;
            case "工人":
                type = "24";
                break;
            case "农民":
                type = "27";
                break;
            case "学生":
                type = "31";
                break;
            case "现役军人":
                type = "37";
                break;
            case "自由职业者":
                type = "51";
                break;
            case "个体经营者":
                type = "54";
                break;
            case "无业人员":
                type = "70";
                break;
            case "退(离)休人员":
                type = "80";
                break;
            case "其他":
                type = "90";
                break;
        }
        return type;
    }

    /**
     * Maps a code to its label. Codes 21 and 90 appear only once, as marital labels, so a
     * profession code of 21 or 90 would come out as a marital label; setView labels those two
     * itself before calling this. Unknown codes return null.
     */
    private String getValueInt2String(String value) {
        // 字典代码 -> 显示名称（血型、婚姻状况、职业）
        String type = null;
        switch (value) {
            case "1":
                type = "A型";
                break;
            case "2":
                type = "B型";
                break;
            case "3":
                type = "O型";
                break;
            case "4":
                type = "AB型";
                break;
            case "5":
                type = "未知血型";
                break;

            case "10":
                type = "未婚";
                break;
            case "20":
                type = "已婚";
                break;
            case "21":
                type = "初婚";
                break;
            case "22":
                type = "再婚";
                break;
            case "23":
                type = "复婚";
                break;
            case "30":
                type = "丧偶";
                break;
            case "40":
                type = "离婚";
                break;
            case "90":
                type = "未说明的婚姻状况";
                break;

            case "11":
                type = "国家公务员";
                break;
            case "13":
                type = "专业技术人员";
                break;
            case "17":
                type = "职员";
                break;
            case "24":
                type = "工人";
                break;
            case "27":
                type = "农民";
                break;
            case "31":
                type = "学生";
                break;
            case "37":
                type = "现役军人";
                break;
            case "51":
                type = "自由职业者";
                break;
            case "54":
                type = "个体经营者";
                break;
            case "70":
                type = "无业人员";
                break;
            case "80":
                type = "退(离)休人员";
                break;
        }
        return type;
    }

    /**
     * Opens a system date picker seeded from sTime when it parses as yyyy-MM-dd, else from today,
     * and writes the chosen date to the view, sTime and the record.
     */
    private void showBirthdayPicker() {
        final View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(NewMyInfoActivity.this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        // 增加初始值为当前时间的处理
        Calendar calendar = Calendar.getInstance();
        // An empty or invalid sTime leaves the calendar on today; a parse failure is only logged.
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
        DatePickerDialog dp = new DatePickerDialog(NewMyInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mm;
                String dd;
                // monthOfYear is zero-based, so 0 to 8 (January to September) get a leading zero:
                // month 2 and day 5 give "-03-05".
                if (monthOfYear <= 8) {
                    mm = "0" + (monthOfYear + 1);
                } else {
                    mm = String.valueOf(monthOfYear + 1);
                }
                if ((dayOfMonth) <= 9) {
                    dd = "0" + (dayOfMonth);
                } else {
                    dd = String.valueOf(dayOfMonth);
                }
                // Only a date that DateUtil.check accepts updates the view, sTime, the record and
                // the remembered picker date; otherwise the choice is dropped.
                if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                    tv_birthday.setText(year + "-" + mm + "-" + dd);
                    sTime = tv_birthday.getText().toString();
                    userDetailVo.dob = sTime;
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // The latest selectable date is now, so no future birthday can be picked.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    /**
     * Single entry point for every picker result. Each branch updates the visible text and, for
     * most fields, userDetailVo. Blood type, marriage label, profession, height and weight are
     * kept only as text here, and getParms reads them back from the views at save time.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.family.marriy".equals(intent.getAction())) {
                marriyResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (marriyResult != null) {
                    tv_marriage.setText(marriyResult.itemName);
                }
                // The marital code is stored on the record as well as shown as a label.
                userDetailVo.maritalStatus  = marriyResult.index;
            } else if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (relationShipResult != null) {
                    tv_relationship.setText(relationShipResult.itemName);
                }
                // The relation code goes onto the record; getParms sends it only in family mode.
                userDetailVo.setRelation(relationShipResult.index);
            } else if ("com.dallavan.mhealthp.my.info.nationa".equals(intent.getAction())) {
                nationaResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationaResult != null) {
                    tv_nation.setText(nationaResult.itemName);
                }
                // The nation code and text both go onto the record; setView shows nationText on
                // the next load.
                userDetailVo.nation = nationaResult.index;
                userDetailVo.nationText = nationaResult.itemName;
            } else if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                // The settings action carries a value string plus an index naming the field; the
                // indices match those that onClick passes to the editors.
                String value = intent.getStringExtra("value");
                switch (intent.getIntExtra("index", 0)) {
                    // Name: empty input becomes "" in both the view and the record, and the new
                    // name is broadcast again under the name action.
                    case 1:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            et_personname.setText("");
                        } else {
                            et_personname.setText(value);
                        }
                        userDetailVo.personName = value;
                        Intent inte = new Intent("com.dallavan.mhealthp.my.name");
                        inte.putExtra("name", value);
                        sendBroadcast(inte);
                        break;
                    case 2:
                        // A number is accepted only once a nationality and a card type are known.
                        // When both are "01", sex and birthday are derived from the number through
                        // IDCard and overwrite the earlier choices, mapping 男 to "1" and 女 to "2".
                        if (nationalityResult != null && cardTypeResult != null) {
                            if (userDetailVo.certificate == null) {
                                userDetailVo.certificate = new CertificateVo();
                            }

                            if (StringUtil.isEmpty(value)) {
                                value = "";
                                tv_idcard_no.setText("请填写");
                            } else {
                                tv_idcard_no.setText(CommonUtil.getCardStrToHide(value));
                                if ("01".equals(nationalityResult.index) && "01".equals(cardTypeResult.index)) {
                                    tv_sex.setText(IDCard.getSex(value));
                                    if ("男".equals(tv_sex.getText().toString())) {
                                        userDetailVo.sex = "1";
                                    } else if ("女".equals(tv_sex.getText().toString())) {
                                        userDetailVo.sex = "2";
                                    }
                                    sTime = IDCard.getBirthDay(value);
                                    tv_birthday.setText(sTime);
                                    userDetailVo.dob = sTime;
                                }
                            }
                            userDetailVo.certificate.certificateNo = value;
                        }

                        break;
                    case 3:
                        // Sex: empty resets the view to 请选择 and the record to ""; value 1 shows 男
                        // and any other number shows 女.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        userDetailVo.sex = value;
                        break;
                    case 5:
                        // Phone: when the new number equals the one loaded from the server, the
                        // code row appears and isCheckCode becomes true, so validateData requires
                        // a code and getParms sends 1.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(CommonUtil.getPhoneStr(value));
                        }
                        userDetailVo.phoneNo = value;
                        if (otherUserInfo != null && !StringUtil.isEmpty(otherUserInfo.phoneNo) && otherUserInfo.phoneNo.equals(value)) {
                            rl_check_code.setVisibility(View.VISIBLE);
                            isCheckCode = true;
                        } else {
                            rl_check_code.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        // Current address: an empty value only resets the label and leaves the
                        // record's address fields as they were; otherwise every part's code and
                        // text is copied from the extras.
                        if (StringUtil.isEmpty(value)) {
                            tv_now_address.setText("请选择");
                            tv_now_address.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            userDetailVo.address = intent.getStringExtra("detailadr");
                            userDetailVo.province = intent.getStringExtra("provinceid");
                            userDetailVo.district = intent.getStringExtra("districtid");
                            userDetailVo.city = intent.getStringExtra("cityid");
                            userDetailVo.provinceText = intent.getStringExtra("provincetext");
                            userDetailVo.districtText = intent.getStringExtra("districttext");
                            userDetailVo.cityText = intent.getStringExtra("citytext");
                            userDetailVo.street = intent.getStringExtra("streetid");
                            userDetailVo.streetText = intent.getStringExtra("streetText");
                            tv_now_address.setText(value);
                            tv_now_address.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 16:
                        //籍贯
                        if (StringUtil.isEmpty(value)) {
                            tv_native_place.setText("请选择");
                            tv_native_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Native place keeps province and city, each as a region code plus the
                            // name taken from the BaseRegionVo extras.
                            BaseRegionVo regionVo = (BaseRegionVo) intent.getSerializableExtra("province");
                            BaseRegionVo cityRegion = (BaseRegionVo) intent.getSerializableExtra("city");
                            userDetailVo.nativePlaceProvince = regionVo.regionCode;
                            userDetailVo.nativePlaceProvinceText = regionVo.province;
                            userDetailVo.nativePlaceCity = cityRegion.regionCode;
                            userDetailVo.nativePlaceCityText = cityRegion.city;
                            tv_native_place.setText(value);
                            tv_native_place.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 17:
                        //出生地
                        if (StringUtil.isEmpty(value)) {
                            tv_birth_place.setText("请选择");
                            tv_birth_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Birth place adds a district, whose name is read from the district
                            // object's city field.
                            BaseRegionVo regionVo2 = (BaseRegionVo) intent.getSerializableExtra("province");
                            BaseRegionVo cityRegion2 = (BaseRegionVo) intent.getSerializableExtra("city");
                            BaseRegionVo districtRegion = (BaseRegionVo) intent.getSerializableExtra("district");
                            userDetailVo.birthProvince = regionVo2.regionCode;
                            userDetailVo.birthProvinceText = regionVo2.province;
                            userDetailVo.birthCity = cityRegion2.regionCode;
                            userDetailVo.birthCityText = cityRegion2.city;
                            userDetailVo.birthDistrict = districtRegion.regionCode;
                            userDetailVo.birthDistrictText = districtRegion.city;
                            tv_birth_place.setText(value);
                            tv_birth_place.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 18:
                        //户口所在地
                        if (StringUtil.isEmpty(value)) {
                            tv_residence_booklet_place.setText("请选择");
                            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            // Household registration copies the same extras as the current address
                            // into the registered* fields.
                            userDetailVo.registeredAddress = intent.getStringExtra("detailadr");
                            userDetailVo.registeredProvince = intent.getStringExtra("provinceid");
                            userDetailVo.registeredProvinceText = intent.getStringExtra("provincetext");
                            userDetailVo.registeredDistrict = intent.getStringExtra("districtid");
                            userDetailVo.registeredDistrictText = intent.getStringExtra("districttext");
                            userDetailVo.registeredCity = intent.getStringExtra("cityid");
                            userDetailVo.registeredCityText = intent.getStringExtra("citytext");
                            userDetailVo.registeredStreet = intent.getStringExtra("streetid");
                            userDetailVo.registeredStreetText = intent.getStringExtra("streetText");
                            tv_residence_booklet_place.setText(value);
                            tv_residence_booklet_place.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    // Blood type, marriage and work show only the text before the first comma.
                    // getParms turns that label back into a code at save time.
                    case 7:
                        if (!TextUtils.isEmpty(value)) {
                            tv_bloodtype.setText(value.split(",")[0]);
                            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 8:
                        if (!TextUtils.isEmpty(value)) {
                            tv_marriage.setText(value.split(",")[0]);
                            tv_marriage.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(value)) {
                            tv_work.setText(value.split(",")[0]);
                            tv_work.setTextColor(getResources().getColor(R.color.black_text_3));
                        }
                        break;
                    case 10:
                        // The habit map is replaced as a whole; the row reads 已填选 when at least
                        // one of the four values is non-empty.
                        habitMap = (HashMap<String, String>) intent.getSerializableExtra("map");
                        if (habitMap != null && (!TextUtils.isEmpty(habitMap.get("dietHabits")) || !TextUtils.isEmpty(habitMap.get("smokingHabits")) || !TextUtils.isEmpty(habitMap.get("drinkingHabits")) || !TextUtils.isEmpty(habitMap.get("exerciseHabits")))) {
                            tv_habit.setText("已填选");
                            tv_habit.setTextColor(getResources().getColor(R.color.black_text_3));
                        } else {
                            tv_habit.setText("请选择");
                        }
                        break;

                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // Choosing a nationality resets the number to 请填写 and picks a default card type.
                // "01" gives 居民身份证 ("01") and "02" gives 港澳通行证 ("06"); both keep the type row
                // enabled and return early. "03" sets 台胞证 ("07") and "04" sets 护照 ("03"). Those
                // two, and any other code, end with the type row disabled and arrow 10 hidden.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);
                    if (userDetailVo.certificate == null) {
                        userDetailVo.certificate = new CertificateVo();
                    }
                    // The certificate source holds the nationality code; the card-type picker
                    // builds its list from it.
                    userDetailVo.certificate.source = nationalityResult.index;
                    userDetailVo.certificate.sourceText = nationalityResult.itemName;
                    tv_idcard_no.setText("请填写");
                    if ("01".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        userDetailVo.certificate.certificateType = "01";
                        userDetailVo.certificate.certificateTypeText = "居民身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("02".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("港澳通行证");
                        cardTypeResult = new ChoiceItem("06", "港澳通行证");
                        userDetailVo.certificate.certificateType = "06";
                        userDetailVo.certificate.certificateTypeText = "港澳通行证";
                        rl_idcard_type.setEnabled(true);
                        return;
                    } else if ("03".equals(nationalityResult.index)) {
                        //台胞证
                        tv_idcard_type.setText("台胞证");
                        cardTypeResult = new ChoiceItem("07", "台胞证");
                        userDetailVo.certificate.certificateTypeText = "台胞证";
                        userDetailVo.certificate.certificateType = "07";
                    } else if ("04".equals(nationalityResult.index)) {
                        //护照
                        tv_idcard_type.setText("护照");
                        cardTypeResult = new ChoiceItem("03", "护照");
                        userDetailVo.certificate.certificateType = "03";
                        userDetailVo.certificate.certificateTypeText = "护照";
                    }
                    // 其他国籍/地区不能选择证件类型
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                    rl_idcard_type.setEnabled(false);
                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                // A card type was picked: the record takes its code and the number is reset, so a
                // number must be entered again for the new type.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                userDetailVo.certificate.certificateType = cardTypeResult.index;
                tv_idcard_no.setText("请填写");
            } else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
                // 认证广播不做处理
            }
        }
    };

    /**
     * Analytics session tracking, paired with onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    /**
     * 获取验证码
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        /**
         * The button is disabled and relabelled while the request runs, so it can't be tapped
         * again until resetCheckcard or the countdown ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_obtain.setBackgroundResource(R.drawable.red_corners_p);
            btn_obtain.setEnabled(false);
            btn_obtain.setText("获取中...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String[] params) {
            // Arguments for smsService.getIdentifyingCode, in order: two fixed strings, the phone
            // number, then the purpose modifyMemberPhoneNo.
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            list.add("patient");
            list.add(params[0]);
            list.add("modifyMemberPhoneNo");
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.smsService", "getIdentifyingCode", list);
        }

        /**
         * Status 1 means success and starts the countdown. Any other status, or a null result,
         * shows a message and restores the button at once.
         */
        @Override protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                if (result.statue == 1) {
                    countDownTimer.start();
                    Toast.makeText(NewMyInfoActivity.this, "已成功发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    result.showToast(NewMyInfoActivity.this);
                    resetCheckcard();
                }
            } else {
                Toast.makeText(NewMyInfoActivity.this, "请检查你的手机号", Toast.LENGTH_SHORT).show();
                resetCheckcard();
            }
        }
    }

    /**
     * Stops the countdown and restores the button text, enabled state and red background. The
     * countdown's onFinish and every failure path of CheckTask call it.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btn_obtain.setText("获取验证码");
        btn_obtain.setEnabled(true);
        btn_obtain.setBackgroundResource(R.drawable.btn_red);
    }

    /**
     * Queries realNameVerifyService.verifyInfoQuery with the single string argument and hands the
     * data to setAuthState on status 1; otherwise it shows the server message.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String[] params) {
            List<Object> list = new ArrayList();
            list.add(params[0]);
            return HttpApi2.parserData(AuthenticationQueryVo.class, "*.jsonRequest", "hcn.realNameVerifyService", "verifyInfoQuery", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            if (result.statue == 1) {
                setAuthState(result.data);
            } else {
                result.showToast(NewMyInfoActivity.this.baseContext);
            }
        }
    }

    /**
     * 保存数据
     */
    private class SaveInfoTask extends AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {

        boolean isFirstEdit;

        /**
         * The loading dialog shown here is closed in every branch of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Both self and family edits go through saveFamilyMember, with the argument list built by
         * getParms from the record passed in.
         */
        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object[] params) {
            Class<UpdateUserInfoVo> c = UpdateUserInfoVo.class;
            UserInfoVo vo = (UserInfoVo) params[0];
            return HttpApi2.parserData(c, "*.jsonRequest", "hcn.person", "saveFamilyMember", getParms(vo));

        }

        /**
         * Builds the save payload as a list: the field map, then the relation, the entered code
         * and the code flag, in that order. Region parts are sent as code/text pairs only when the
         * code is non-empty, while the free-text address lines are always put, even when null.
         */
        private ArrayList<Object> getParms(UserInfoVo vo) {
            ArrayList<Object> list = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("personName", vo.personName);
            if (!StringUtil.isEmpty(vo.mpiId)) {
                map.put("mpiId", vo.mpiId);
            }
            map.put("sex", vo.sex);
            map.put("dob", vo.dob);
            map.put("nation", vo.nation);
            map.put("nationText", vo.nationText);
            // When the record has no phone, the login phone is sent and also written into
            // userDetailVo.
            if(!StringUtils.isEmpty(vo.phoneNo)){
                map.put("phoneNo", vo.phoneNo);
            }else if(!StringUtils.isEmpty(AppApplication.phone)){
                userDetailVo.phoneNo = AppApplication.phone;
                map.put("phoneNo", AppApplication.phone);
            }

            map.put("avatar", vo.avatar);
            if (!StringUtil.isEmpty(vo.province)) {
                map.put("province", vo.province);
                map.put("provinceText", vo.provinceText);
            }
            if (!StringUtil.isEmpty(vo.city)) {
                map.put("city", vo.city);
                map.put("cityText", vo.cityText);
            }
            if (!StringUtil.isEmpty(vo.district)) {
                map.put("district", vo.district);
                map.put("districtText", vo.districtText);
            }
            if (!StringUtil.isEmpty(vo.street)) {
                map.put("street", vo.street);
                map.put("streetText", vo.streetText);
            }
            map.put("address", vo.address);
            if (!StringUtil.isEmpty(vo.registeredProvince)) {
                map.put("registeredProvince", vo.registeredProvince);
                map.put("registeredProvinceText", vo.registeredProvinceText);
            }
            if (!StringUtil.isEmpty(vo.registeredCity)) {
                map.put("registeredCity", vo.registeredCity);
                map.put("registeredCityText", vo.registeredCityText);
            }
            if (!StringUtil.isEmpty(vo.registeredDistrict)) {
                map.put("registeredDistrict", vo.registeredDistrict);
                map.put("registeredDistrictText", vo.registeredDistrictText);
            }
            if (!StringUtil.isEmpty(vo.registeredStreet)) {
                map.put("registeredStreet", vo.registeredStreet);
                map.put("registeredStreetText", vo.registeredStreetText);
            }
            map.put("registeredAddress", vo.registeredAddress);

            if (!StringUtil.isEmpty(vo.birthProvince)) {
                map.put("birthProvince", vo.birthProvince);
                map.put("birthProvinceText", vo.birthProvinceText);
            }
            if (!StringUtil.isEmpty(vo.birthCity)) {
                map.put("birthCity", vo.birthCity);
                map.put("birthCityText", vo.birthCityText);
            }
            if (!StringUtil.isEmpty(vo.birthDistrict)) {
                map.put("birthDistrict", vo.birthDistrict);
                map.put("birthDistrictText", vo.birthDistrictText);
            }
            if (!StringUtil.isEmpty(vo.nativePlaceProvince)) {
                map.put("nativePlaceProvince", vo.nativePlaceProvince);
                map.put("nativePlaceProvinceText", vo.nativePlaceProvinceText);
            }
            if (!StringUtil.isEmpty(vo.nativePlaceCity)) {
                map.put("nativePlaceCity", vo.nativePlaceCity);
                map.put("nativePlaceCityText", vo.nativePlaceCityText);
            }
            // The work place comes from the text box, trimmed, and is left out when blank.
            if (!StringUtil.isEmpty(et_work_address.getText().toString().trim())) {
                map.put("workPlace", et_work_address.getText().toString().trim());
            }
            // The certificate is nested as its own map of number, type and source.
            if (vo.certificate != null) {
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("certificateNo", vo.certificate.certificateNo);
                map1.put("certificateType", vo.certificate.certificateType);
                map1.put("source", vo.certificate.source);
                map.put("certificate", map1);
            }

            // Height, weight, profession, blood type and marriage come from the views, skipping
            // 请选择. The last three labels are turned into codes, and a label with no mapping puts a
            // null code.
            if (!TextUtils.isEmpty(tv_height.getText().toString().trim()) && !"请选择".equals(tv_height.getText().toString().trim())) {
                map.put("height", tv_height.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !"请选择".equals(tv_weight.getText().toString().trim())) {
                map.put("weight", tv_weight.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(tv_work.getText().toString()) && !"请选择".equals(tv_work.getText().toString())) {
                map.put("profession", getValueStirng2Int(tv_work.getText().toString()));
            }
            if (!TextUtils.isEmpty(tv_bloodtype.getText().toString()) && !"请选择".equals(tv_bloodtype.getText().toString())) {
                map.put("bloodType", getValueStirng2Int(tv_bloodtype.getText().toString()));
            }
            if (!TextUtils.isEmpty(tv_marriage.getText().toString()) && !"请选择".equals(tv_marriage.getText().toString())) {
                map.put("maritalStatus", getValueStirng2Int(tv_marriage.getText().toString()));
            }
            //习惯
            if (habitMap != null && "已填选".equals(tv_habit.getText().toString())) {
                map.putAll(habitMap);
            }
            list.add(map);
            // Self edits always send relation "0", whatever the record holds.
            list.add(familyVo == null ? "0" : vo.getRelation());
            list.add(et_number.getText().toString().trim());
            // 1 when a code is required, else 0.
            list.add(isCheckCode ? 1 : 0);
            return list;
        }

        /**
         * On success the new mpiId is stored, a returned health card replaces the local card list
         * as its only entry, the keyboard is hidden, the info action is broadcast, and the screen
         * closes with RESULT_INFO_OK. A failed status closes the dialog and shows the server
         * message; a null result only closes the dialog.
         */
        @Override protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    userDetailVo.mpiId = result.data.mpiId;
                    if (result.data.healthCard != null) {
                        CardVo cardVo = result.data.healthCard;
                        List<CardVo> cardVoList = new ArrayList<>();
                        cardVoList.add(cardVo);
                        LocalDataUtil.getInstance().setCardVoList(cardVoList);
                    }
                    imm.hideSoftInputFromWindow(tv_height.getWindowToken(), 0);
                    Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                    closeLoadingDialog();
                    setResult(RESULT_INFO_OK);
                    back();
                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
            }
        }
    }

    /**
     * 获取个人信息
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

        /**
         * The loading dialog shown here is closed at the start of onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Family mode fetches getFamilyMember by the member's mpiId; self mode calls getSelfInfo
         * with no arguments.
         */
        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void[] params) {
            if (familyVo != null) {
                ArrayList<Object> list = new ArrayList();
                list.add(familyVo.mpiId);
                return HttpApi2.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", list);
            }
            return HttpApi2.parserData(UserInfoVo.class, "*.jsonRequest", "hcn.person", "getSelfInfo", null);
        }

        /**
         * A successful result fills the form through setView and becomes otherUserInfo; only the
         * self record is cached through LocalDataUtil. Empty data, a failed status or a null
         * result install a fresh blank UserInfoVo so that later edits have a record to write into.
         */
        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                        otherUserInfo = result.data;
                        if (familyVo == null) {
                            LocalDataUtil.getInstance().setUserInfo(result.data);
                        }
                    } else {
                        userDetailVo = new UserInfoVo();
                    }
                } else {
                    result.showToast(baseContext);
                    userDetailVo = new UserInfoVo();
                }
            } else {
                userDetailVo = new UserInfoVo();
            }
        }
    }
}
