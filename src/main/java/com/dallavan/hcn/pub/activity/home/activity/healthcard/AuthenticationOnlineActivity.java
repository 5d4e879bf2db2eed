/*
 * Runs an online real-name verification step for one family member. It shows the member's name, ID
 * type and ID number, and collects three photos: the ID front, the ID back and a handheld ID
 * photo. The two ID sides come from CameraActivity. The handheld photo comes from PhotoPicker's
 * camera after a CAMERA permission check. The click handlers set photoType before each launch, and
 * onActivityResult reads it to choose the slot in imgPath and the ImageView to fill. The next
 * button checks that all three paths are present.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.pub.module_healthcard.util.idcardcamera.camera.CameraActivity;

public class AuthenticationOnlineActivity extends XBaseActivity {

    private ImageView iv_back;
    private ImageView iv_front, iv_people;
    private LinearLayout ll_front, ll_back, ll_step1, ll_people, ll_step2;
    private TextView tv_apply_front, tv_apply_back, tv_apply_person_card, tv_next;
    private TextView tv_name, tv_card_type, tv_card;
    /**
     * Read from the "family" intent extra; stays null when the extra is absent, and then setView
     * leaves the text fields untouched.
     */
    private FamilyVo family;
    private String idFornt;
    private String idBack;
    // 1 = front of ID card, 2 = back of ID card, 3 = handheld ID photo
    private int photoType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in this order because setView writes into views bound by initView and
        // reads the family loaded by initData; listeners are attached last.
        setContentView(R.layout.activity_authentication_online);
        initView();
        initData();
        setView();
        setOnClick();
    }

    private void setOnClick() {
        tv_apply_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoType must be set before launching, since the camera result carries no
                // marker of which side was captured.
                photoType = 1;
                CameraActivity.toCameraActivity(AuthenticationOnlineActivity.this, 1);
            }
        });
        tv_apply_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoType = 2;
                CameraActivity.toCameraActivity(AuthenticationOnlineActivity.this, 2);
            }
        });
        tv_apply_person_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoType = 3;
                // The handheld photo uses the system camera through PhotoPicker, so permission is
                // checked first; without it, a request with code 7 is made and
                // onRequestPermissionsResult resumes the flow.
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(AuthenticationOnlineActivity.this);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AuthenticationOnlineActivity.this, perms, 7);
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows a toast naming the first missing photo.
                validate();
            }
        });
    }

    private void setView() {
        // Without a family the summary fields keep their layout defaults.
        if (family == null) {
            return;
        }
        tv_name.setText(family.personName);
        // The stored certificate type is turned into display text through
        // DictionariesUtil.getIdtype.
        tv_card_type.setText(DictionariesUtil.getIdtype(family.certificate.certificateType));
        tv_card.setText(family.certificate.certificateNo);
    }

    @Override
    public void findView() {

    }

    private void initData() {
        // getSerializableExtra returns null when no "family" extra was supplied.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card = (TextView) findViewById(R.id.tv_card);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        tv_apply_front = (TextView) findViewById(R.id.tv_apply_front);
        ll_front = (LinearLayout) findViewById(R.id.ll_front);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply_back = (TextView) findViewById(R.id.tv_apply_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        iv_people = (ImageView) findViewById(R.id.iv_people);
        tv_apply_person_card = (TextView) findViewById(R.id.tv_apply_person_card);
        ll_people = (LinearLayout) findViewById(R.id.ll_people);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        tv_next = (TextView) findViewById(R.id.tv_next);

        findActionBar();
        actionBar.setTitle("实名认证");
        // The back action closes the page without setting a result.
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
    }

    // Paths of the front, back and handheld ID photos
    String[] imgPath = new String[3];

    private boolean validate() {
        // Slots are checked in the order front, back, handheld; TextUtils.isEmpty treats an
        // unfilled null slot as empty, so the first missing one shows its toast and returns false.
        if (TextUtils.isEmpty(imgPath[0])) {
            showToast("请上传正面身份证照片");
            return false;
        }
        if (TextUtils.isEmpty(imgPath[1])) {
            showToast("请上传反面身份证照片");
            return false;
        }
        if (TextUtils.isEmpty(imgPath[2])) {
            showToast("请上传手持身份证照片");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera page is launched with the same flow for front and back, so the result does
        // not say which side it holds; photoType, set just before launch, picks the slot. Only
        // results with CameraActivity's request and result codes are read here.
        if (requestCode == CameraActivity.REQUEST_CODE
                && resultCode == CameraActivity.RESULT_CODE) {
            String imagePath = CameraActivity.getImagePath(data);
            // An empty path shows a retake toast and leaves the slot as it was; if photoType is 3
            // here, the path is not stored.
            if (!TextUtils.isEmpty(imagePath)) {
                if (photoType == 1) {
                    // Each accepted photo is decoded straight from its file path into the preview
                    // ImageView.
                    imgPath[0] =  CameraActivity.getImagePath(data);
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(imgPath[0]));
                } else if (photoType == 2) {
                    imgPath[1] =  CameraActivity.getImagePath(data);
                    iv_back.setImageBitmap(BitmapFactory.decodeFile(imgPath[1]));
                }
            } else {
                ToastSingle.showToast(baseContext,"照片出错,请重新拍照");
            }
        } else if (requestCode == PhotoPicker.CAMERA_REQUEST &&
                resultCode == RESULT_OK) {
            // The picked image path is turned into a thumbnail by ImageUtils.getThumbnails, and
            // that file is what imgPath[2] holds and previews.
            String paths = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The result is used only while photoType is 3, so a camera result arriving after the
            // user switched to an ID side is dropped.
            if (photoType == 3) {
                imgPath[2] = ImageUtils.getThumbnails(paths, "", 1);
                iv_people.setImageBitmap(BitmapFactory.decodeFile(imgPath[2]));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 matches the request made by the handheld-photo button.
        if (requestCode == 7) {
            // grantResults can be empty when the permission request is interrupted, so its length
            // is checked before reading the first entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.openCamera(AuthenticationOnlineActivity.this);
            } else {
                ToastSingle.showToast(baseContext, "请打开相机权限");
            }
        }
        // super is called for every request code, so results for other requests still reach the
        // base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
