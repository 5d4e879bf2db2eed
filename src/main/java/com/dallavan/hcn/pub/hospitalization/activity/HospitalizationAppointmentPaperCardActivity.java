/*
 * Collects a paper hospitalization certificate for an admission appointment: institution, patient,
 * certificate number, outpatient diagnosis, department, issuing doctor, issue date and one
 * certificate photo, then passes them to HospitalizationAppointmentConfirmInfoActivity. The
 * institution starts as the first stored visited hospital, or the selection screen is opened when
 * none is stored; later it can be replaced by a local broadcast or by the nearest-match result of
 * SearchTask. The patient comes from the "UserInfo" extra or the application user and is replaced
 * when the family dialog posts a FamilyVo through EventBus. The next button checks each field in a
 * fixed order before building the intent.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.app.tanklib.util.DensityUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalizationAppointmentPaperCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;  //返回
    private RelativeLayout mRlSelectHospital;  //选择机构
    private TextView mTvHospitalName;
    private RelativeLayout mUserInfoContainer;
    private ImageView mHospitalizationAppointmentUserIcon;
    private TextView mHospitalizationAppointmentUserName;
    private TextView mHospitalizationAppointmentIdCard;
    private TextView mHospitalizationAppointmentChangeUser;
    private LinearLayout mCertificateInfoContainer;
    private EditText mHospitalizationAppointmentCertificateNum;  //住院证号
    private TextView mHospitalizationAppointmentDept;// 住院科室
    private EditText mHospitalizationAppointmentCertificateDoctor;// 开证医生
    private TextView mHospitalizationAppointmentCertificateTime;  //开住院证日期
    private EditText mHospitalizationAppointmentDiagnosis; //门诊诊断
    private TextView mCertificateTipTv;
    private TextView mTvEmpty;
    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private ImageView mHospitalizationAppointmentGuideIcon;
    private TextView mHospitalizationAppointmentGuideTips;
    private TextView mHospitalizationAppointmentNextBtn; //下一步
    /**
     * onActivityResult matches this code to fill the department text after
     * HospitalizationAppointmentSelectDeptActivity returns.
     */
    private static final int SELECT_DEPT = 10009; //选择住院科室的 requestCode
    /**
     * Current institution. It stays null until fillDefaultData finds a stored hospital, the
     * broadcast delivers one or SearchTask sets one, and the next button refuses to continue while
     * it is null.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Patient shown in the header and forwarded to the confirmation screen. Its certificate must
     * be non-null, because certificateNo is read without a check in fillDefaultData and
     * onChangeFamily.
     */
    private UserInfoVo mCurrentUserInfoVo;
    ImageView img1;
    ImageView img1_x;

    /**
     * Path of the certificate photo thumbnail. Null or empty means no photo: tapping img1 opens
     * the picker instead of a preview, and the next button stops with a toast. doImageDelete
     * resets it to "".
     */
    String imagePath;
    /**
     * Set as strings by the location callback in checkGps and read by SearchTask when it builds
     * its request.
     */
    String mLatitude;  //纬度
    String mLongitude; //经度

    /**
     * Request code for the system location settings screen opened from the checkGps dialog;
     * onActivityResult has no branch for it.
     */
    private static final int GPS_SETTING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_paper_card);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        // findView must run first, because initPic, fillDefaultData and setClick all use the view
        // fields it assigns.
        findView(); // 找控件
        initPic();
        fillDefaultData(); //填充默认的数据
        setClick();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onChangeFamily only receives family changes while registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBroadcastReceiver();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        mRlSelectHospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        mUserInfoContainer = (RelativeLayout) findViewById(R.id.user_info_container);
        mHospitalizationAppointmentUserIcon = (ImageView) findViewById(R.id.hospitalization_appointment_user_icon);
        mHospitalizationAppointmentUserName = (TextView) findViewById(R.id.hospitalization_appointment_user_name);
        mHospitalizationAppointmentIdCard = (TextView) findViewById(R.id.hospitalization_appointment_id_card);
        mHospitalizationAppointmentChangeUser = (TextView) findViewById(R.id.hospitalization_appointment_change_user);
        mCertificateInfoContainer = (LinearLayout) findViewById(R.id.certificate_info_container);
        mHospitalizationAppointmentCertificateNum = (EditText) findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = (EditText) findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = (TextView) findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = (EditText) findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = (TextView) findViewById(R.id.hospitalization_appointment_certificate_time);
        mCertificateTipTv = (TextView) findViewById(R.id.certificate_tip_tv);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mHospitalizationAppointmentGuideContainer = (RelativeLayout) findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentGuideIcon = (ImageView) findViewById(R.id.hospitalization_appointment_guide_icon);
        mHospitalizationAppointmentGuideTips = (TextView) findViewById(R.id.hospitalization_appointment_guide_tips);
        mHospitalizationAppointmentNextBtn = (TextView) findViewById(R.id.hospitalization_appointment_next_btn);
    }

    /**
     * Both views send clicks to this activity's onClick, which tells them apart by view id.
     */
    private void initPic() {
        img1 = findViewById(R.id.img1);
        img1_x = findViewById(R.id.img1_x);
        img1.setOnClickListener(this);
        img1_x.setOnClickListener(this);
    }

    /**
     * Takes one of three branches. On Android 6.0 or later with GPS off, it offers to open
     * location settings. Otherwise, if location permission is granted, it asks PositionUtil for a
     * position. Otherwise it only shows a toast. On older versions GPS state is not checked, and
     * only the permission decides.
     */
    private void checkGps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppUtil.isGpsEnabled()) {  //android6.0以上且gps定位未开启
            showDialog("位置授权", "健康城市申请以下权限:\n 获取和存储您的位置信息", "确定", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(i, GPS_SETTING);
                        }
                    }, null);
        } else if (PermissionUtil.checkLocationPermission(baseContext)) {
            PositionUtil mPos = new PositionUtil(baseContext);
            mPos.setCallback(new PositionUtil.positionCallback() {
                @Override
                public void getAddress(Address address) {

                }

                @Override
                public void getLatitudeAndLLongitude(double latitude, double longitude) {
                    Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                    // Coordinates are stored in the session as strings by concatenating with "",
                    // and are also kept in the fields so SearchTask can send them.
                    SessionData.setObject(baseContext, "SP_LATITUDE", latitude + "");
                    SessionData.setObject(baseContext, "SP_LONGITUDE", longitude + "");

                    mLatitude = String.valueOf(latitude);
                    mLongitude = String.valueOf(longitude);

                    // The location callback may not arrive on the main thread, and an AsyncTask
                    // has to be created and executed from the UI thread, so the search is posted
                    // there.
                    HospitalizationAppointmentPaperCardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HospitalizationAppointmentPaperCardActivity.SearchTask searchTask = new HospitalizationAppointmentPaperCardActivity.SearchTask();
                            searchTask.execute();
                        }
                    });
                }

                @Override
                public void getPoi(List<Poi> pio) {

                }
            });
            mPos.getPosition();
        } else {
            showToast("请授权app定位功能权限");
        }
    }

    /**
     * 填充默认的信息和数据
     */
    private void fillDefaultData() {
        // The first entry of the stored visited-hospital list is taken as the current institution.
        // If the list is empty, the selection screen opens with type "0103" and pmSelectHospitalVo
        // stays null until a broadcast fills it.
        List<PMSelectHospitalVo> list = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(list)) {
            pmSelectHospitalVo = list.get(0);
            mTvHospitalName.setText(pmSelectHospitalVo.fullName);
        } else {
            Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intentSel.putExtra("type", "0103");
            startActivity(intentSel);
        }

        // An explicit "UserInfo" extra wins, and the application-wide user is used only when the
        // extra is absent.
        UserInfoVo userInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        if (userInfo != null) {
            mCurrentUserInfoVo = userInfo;
        }
        else {
            mCurrentUserInfoVo = AppApplication.userInfoVo;
        }

        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        // The certificate number is shown in the form returned by CommonUtil.getCardStr rather
        // than as stored.
        String cardStr = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardStr);
    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRlSelectHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with startActivity and not for a result, so a new choice reaches this
                // screen only through the broadcast handled by broadcastReceiver.
                Intent intentSel = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0111");
                startActivity(intentSel);
            }
        });

        // 切换按钮
        mHospitalizationAppointmentChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each tap because an AsyncTask instance can only be
                // executed once.
                GetFamilyDataTask mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();
            }
        });

        //开证日期
        mHospitalizationAppointmentCertificateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        //选择住院科室
        mHospitalizationAppointmentDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalizationAppointmentPaperCardActivity.this, HospitalizationAppointmentSelectDeptActivity.class);
                startActivityForResult(intent, SELECT_DEPT);
            }
        });

        //下一步

        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and each failure returns after one toast, so the
                // user sees only the first missing item: institution, certificate number,
                // diagnosis, department, doctor, date, then photo.
                if (pmSelectHospitalVo == null) {
                    ToastUtils.showMessage(baseContext, "请选择机构");
                    return;
                }

                ElectronicResidentCardInfo cardInfo = new ElectronicResidentCardInfo();

                String certificateNum = mHospitalizationAppointmentCertificateNum.getText().toString().trim();
                if (TextUtils.isEmpty(certificateNum)) {
                    ToastUtils.showMessage(baseContext, "请输入住院证号");
                    return;
                }
                cardInfo.setHospitalProveCode(certificateNum);
                String diagnosis = mHospitalizationAppointmentDiagnosis.getText().toString().trim();
                if (TextUtils.isEmpty(diagnosis)) {
                    ToastUtils.showMessage(baseContext, "请输入门诊诊断");
                    return;
                }
                cardInfo.setDiagnosis(diagnosis);
                // The department text is only written by onActivityResult after a department
                // selection returns, so it stays empty until then.
                String deptName = mHospitalizationAppointmentDept.getText().toString().trim();
                if (TextUtils.isEmpty(deptName)) {
                    ToastUtils.showMessage(baseContext, "请选择住院科室");
                    return;
                }
                // The department code is always "01", whatever department name is shown.
                cardInfo.setDeptCode("01");
                cardInfo.setDeptName(deptName);
                String doctorName = mHospitalizationAppointmentCertificateDoctor.getText().toString().trim();
                if (TextUtils.isEmpty(doctorName)) {
                    ToastUtils.showMessage(baseContext, "请输入开证医生");
                    return;
                }
                cardInfo.setDoctorName(doctorName);
                // This text is only set by the date picker, in yyyy-MM-dd form.
                String date = mHospitalizationAppointmentCertificateTime.getText().toString().trim();
                if (TextUtils.isEmpty(date)) {
                    ToastUtils.showMessage(baseContext, "请选择开证日期");
                    return;
                }
                cardInfo.setProveDate(date);

                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showMessage(baseContext, "请上传住院证图片");
                    return;
                }


                // The patient, photo path, institution and filled card info are passed as extras
                // under these four keys.
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentConfirmInfoActivity.class);
                intent.putExtra("UserInfo", mCurrentUserInfoVo);
                intent.putExtra("img", imagePath);
                intent.putExtra("PMSelectHospitalVo", pmSelectHospitalVo);
                if (cardInfo != null) //纸质卡的选择类型
                    cardInfo.setAppointmentType("01");
                intent.putExtra("ElectronicResidentCardInfo", cardInfo); //住院预约的对象

                startActivity(intent);
            }
        });
    }

    /**
     * Listens for the institution-changed action. From Android 13 the flag form is used, and
     * RECEIVER_NOT_EXPORTED stops other apps from delivering this action.
     */
    private void initBroadcastReceiver() { //自定义广播接收 刷新页面
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intent_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intent_filter);
        }
    }

    /**
     * Replaces the current institution with the "orgVo" extra, shows its name and reposts it
     * through changeOrg, so other EventBus subscribers learn of the change.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");

                mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                changeOrg();
            }
        }
    };

    /**
     * Runs on the main thread because it updates views. FamilyVo is assigned to a UserInfoVo
     * field, so the chosen family member becomes the patient forwarded on the next step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo familyVo) {//刷新页面的
        mCurrentUserInfoVo = familyVo;
        mHospitalizationAppointmentUserName.setText(mCurrentUserInfoVo.personName);
        String cardStr = CommonUtil.getCardStr(mCurrentUserInfoVo.certificate.certificateNo);
        mHospitalizationAppointmentIdCard.setText(cardStr);
    }

    /**
     * Posts the current institution as a ClinicPayChangeOrgEvent to every EventBus subscriber.
     */
    private void changeOrg() {
        EventBus.getDefault().post(new ClinicPayChangeOrgEvent(pmSelectHospitalVo));
    }

    /**
     * Used only to parse sTime when the date picker opens, so that the picker starts on the last
     * chosen date.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last date accepted by the picker, in yyyy-MM-dd. While it is empty, the picker opens on
     * today.
     */
    String sTime = "";

    /**
     * Request codes from the photo flow; onActivityResult branches on these three values.
     */
    private static final int SELECT_PIC = 4099;
    private static final int SELECT_PHOTO = 4098;
    private static final int PHOTO_MULTSELECT = 4137;

    /**
     * A tap on img1 previews the photo when one exists. Otherwise it opens the picker dialog if
     * camera permission is granted, or requests that permission with request code 7. A tap on
     * img1_x deletes the photo.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img1) {
            if (!TextUtils.isEmpty(imagePath)) {
                showBigImage(0);
            } else {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertMutilDialog(this, 3);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 7);
                }

            }
        }
        // This is a separate if rather than else-if, but the two ids differ, so at most one branch
        // runs per click.
        if (v.getId() == R.id.img1_x) { //删除照片
            doImageDelete();
        }
    }

    /**
     * Clearing the path and redrawing restores the add-picture placeholder and hides the delete
     * mark. The next button then blocks again until a new photo is chosen.
     */
    private void doImageDelete() {
        imagePath = "";
        setImages();
    }

    public void showBigImage(int potision) {
    }

    /**
     * With a path, Picasso loads the file into img1, resized to 70dp square converted to pixels,
     * and shows the delete mark. Without a path, it clears the drawable, shows the add_picture
     * background and hides the delete mark.
     */
    private void setImages() {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            Picasso.with(getBaseContext()).load(file).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(img1);
            img1.setVisibility(View.VISIBLE);
            img1_x.setVisibility(View.VISIBLE);
        } else {
            img1.setVisibility(View.VISIBLE);
            img1.setImageDrawable(null);
            img1.setBackgroundResource(R.drawable.add_picture);
            img1_x.setVisibility(View.GONE);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SELECT_PIC is accepted whatever the result code is, while SELECT_PHOTO needs RESULT_OK.
        // If no thumbnail path comes back, it returns early, so the previous photo is kept.
        if (requestCode == SELECT_PIC || (requestCode == SELECT_PHOTO && resultCode == RESULT_OK)) {
            String path;
            String newPath;
            path = PhotoPicker.getPickerImagePath(HospitalizationAppointmentPaperCardActivity.this, requestCode, data);
            newPath = ImageUtils.getThumbnails(path, "", 1);
            if (TextUtils.isEmpty(newPath)) {
                return;
            }
            imagePath = newPath;
            setImages();
        } else if (requestCode == PHOTO_MULTSELECT && resultCode == RESULT_OK) {
            // A multi-select result with no photos only shows a retry toast and leaves the current
            // photo unchanged.
            List<PhotoBean> photoBeans = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (photoBeans == null || photoBeans.size() == 0) {
                showToast("添加图片失败,请重试！");
                return;
            } else {
                // inJustDecodeBounds makes decodeFile read only the image size into option,
                // without loading pixels, so checking large photos stays cheap.
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                for (int i = 0; i < photoBeans.size(); i++) {
                    PhotoBean photoBean = photoBeans.get(i);
                    BitmapFactory.decodeFile(photoBean.imagePath, option);
                    // A positive width means the file could be read as an image. Files that can't
                    // be read are skipped and keep their path.
                    if (option.outWidth > 0) {
                        int Quality = 1;
                        // A photo larger than the screen in either dimension gets quality argument
                        // 0, and others get 1. For example, a 4000x3000 photo on a 1080x1920
                        // screen gets 0.
                        if (option.outHeight > getScreenHeight(baseContext) || option.outWidth > getScreenWidth(baseContext)) {
                            Quality=0;
                        }
                        photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                        // Each readable photo overwrites imagePath, so only the last one in the
                        // list is kept and shown.
                        imagePath = photoBean.imagePath;
                    }
                }
                setImages();
            }
        } else if (requestCode == SELECT_DEPT && resultCode == RESULT_OK) {
            // Any RESULT_OK from department selection writes the fixed text 全科. The returned
            // intent's extras are not read here.
            mHospitalizationAppointmentDept.setText("全科");
        }

    }

    /**
     * Date shown when the picker opens, in Calendar terms, so m_month is 0-based (0 = January).
     */
    private int m_year, m_month, m_day;

    private void showDatePicker() {

        View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
        final ScreenInfo screenInfo = new ScreenInfo(this);
        WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Only a string that JudgeDate accepts as yyyy-MM-dd is parsed. On an empty or malformed
        // sTime, or a parse exception, the calendar keeps today.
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
        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 在TexView上显示的日期
                int y = year;
                String mm;
                // monthOfYear is 0-based, so values 0 to 8 are months 1 to 9 and need a leading
                // zero. For example, monthOfYear 2 with dayOfMonth 5 gives "03" and "05".
                if (monthOfYear <= 8) {
                    int i = monthOfYear + 1;
                    mm = "0" + i;

                } else {
                    int i = monthOfYear + 1;
                    mm = String.valueOf(i);
                }
                String dd;
                if (dayOfMonth <= 9) {
                    dd = "0" + dayOfMonth;
                } else {
                    dd = String.valueOf(dayOfMonth);
                }
                // A date is shown and remembered only if DateUtil.check accepts the built string.
                // Otherwise the text, sTime and m_* keep their old values.
                if (DateUtil.check(y + "-" + mm + "-" + dd)) {

                    mHospitalizationAppointmentCertificateTime.setText((y + "-" + mm + "-" + dd));
                    sTime = mHospitalizationAppointmentCertificateTime.getText().toString();

                    m_year = y;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        DatePicker datePicker = dp.getDatePicker();

        // Setting the maximum to the current time stops a future issue date from being picked.
        datePicker.setMaxDate(new Date().getTime());

        dp.show();
    }

    /**
     * Loads the family member list for the change-patient button, showing a loading dialog during
     * the request.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... param) {


            List<Object> list = new ArrayList<>();
            list.add(true);
            // The request sends a single argument list holding true. Its result is parsed into
            // FamilyVo items off the main thread.
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(com.app.tanklib.model.ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);

            closeLoadingDialog();

            // A null result toasts 加载失败. A status other than 1 shows the result's own message.
            // Status 1 with an empty list does nothing, and a non-empty list opens the bottom
            // dialog, whose choice returns via onChangeFamily.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {//家庭成员


                        ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentPaperCardActivity.this, result.list);

                    }
                } else {

                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Finds the nearest institution offering service code "0103" for the stored coordinates,
     * asking for page 1 with page size 1, so at most one item is expected.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... param) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0103");
            list.add(map);
            return HttpApi2.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", list);
        }

        @Override
        protected void onPostExecute(com.app.tanklib.model.ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);


            // A null result toasts 请求失败. A status other than 1 is silently ignored.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {//有数据
                        // If the nearest institution has the same orgId as the current one,
                        // nothing changes. Otherwise it replaces the current one and its name is
                        // shown. The check calls equals on the current orgId.
                        if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId)) {//相同机构不刷新
                            return;
                        }
                        pmSelectHospitalVo = result.list.get(0);
                        mTvHospitalName.setText(pmSelectHospitalVo.fullName);
                    } else {//等于空，提示
                        ToastUtils.showMessage(baseContext, result.message);
                    }
                }
            } else {
                ToastUtils.showMessage(baseContext, "请求失败");
            }
        }
    }
}
