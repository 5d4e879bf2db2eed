/*
 * Lets the user write a consultation message to their signed doctor, attach up to four photos and
 * submit it. Intent extras fill the doctor and family-member header. Photos come back from the
 * camera, album or multi-select picker through onActivityResult, are compressed, and go into the
 * imagePath slots counted by currentImg, which setImages redraws. On submit, a chain of
 * UploadImage tasks uploads the images one at a time and stores the server ids in fileIds; the
 * last upload, or a submit with no images, starts AddConsultationTask, which posts the request and
 * opens the consultation detail screen on success.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.AddConsultationResultBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dalroro.healthy.view.base.ImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;

public class AddConsultationAct2 extends BaseActivity implements View.OnClickListener {

    QuerySignInfoVo querySignInfoVo;
    FamilymenberVo family;
    /**
     * Usage counts kept as strings; they are only used in the tips text.
     */
    String used, left;
    /**
     * The tips row is shown only when this equals "1". findView calls equals on it, so the intent
     * must supply it.
     */
    public String countLimit;
    RoundImageView head;
    TextView tvName, tvTeamName, tvJobTitle, tvAddress, tvNameJM, tvMsgNum, tvImgNum, tvSubmit, tvTips;
    RoundImageView headJM;
    EditText etMsg;
    ImageView img1, img1_x,
            img2, img2_x,
            img3, img3_x,
            img4, img4_x;
    /**
     * Replaced in findView once the views exist. Index i pairs a thumbnail with its delete button.
     */
    ImageView[] images = new ImageView[4], images_x = new ImageView[4];
    QuerySignInfoVo.DocInfoBean docInfoBean;
    /**
     * Updated by the text watcher on every edit, so any non-empty text that passes the submit
     * check has already been copied here.
     */
    String msg;

    /**
     * Number of filled photo slots, from 0 to 4. Slots below it hold paths; slot currentImg, when
     * under 4, shows the add button.
     */
    int currentImg = 0;
    /**
     * Paths are packed from slot 0 with no gaps. doImageDelete shifts later entries down to keep
     * it that way.
     */
    String[] imagePath = new String[4];
    /**
     * Server file ids, parallel to imagePath and filled by the upload chain. A 0 means the slot
     * has no uploaded id.
     */
    int[] fileIds = new int[4];
    AddConsultationTask addConsultationTask;
    UploadImage uploadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before findView, because findView reads used, left and
        // countLimit. setData and setImages need the views that findView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        getIntentData();
        findView();
        setData();
        setImages();
    }

    private void getIntentData() {
        // Reads the extras that the calling screen must supply. family and querySignInfoVo may be
        // null, and setData checks both.
        Bundle bundle = getIntent().getExtras();
        used = bundle.getString("used");
        left = bundle.getString("left");
        countLimit = bundle.getString("countLimit");
        family = (FamilymenberVo) bundle.getSerializable("family");
        querySignInfoVo = (QuerySignInfoVo) bundle.getSerializable("querySignInfoVo");
    }

    private void setData() {
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            // Loads the doctor avatar from the server's upload path plus the avatar file id, with
            // a default drawable while loading or on failure.
            BitmapUtil.showNetWorkImage(baseContext, head, "https://weixin.hospital.example/hcn-web/upload/" + docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, headJM, "https://weixin.hospital.example/hcn-web/upload/" + family.getAvatar(), R.drawable.consultation_head);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("发起咨询");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("历史咨询", new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // The history screen gets the same family member and doctor shown here.
                Bundle bundle = new Bundle();
                bundle.putSerializable("family", family);
                bundle.putSerializable("docInfoBean", docInfoBean);
                IntentHelper.openClass(AddConsultationAct2.this, ConsultationHistoryAct.class, bundle);
            }
        });
        tvTips = (TextView) findViewById(R.id.tips);
        // Filled from the intent counts. It is shown or hidden at the end of this method.
        tvTips.setText("您已咨询过" + used + "次，还剩下" + left + "次机会");
        head = (RoundImageView) findViewById(R.id.head);
        tvName = (TextView) findViewById(R.id.name);
        tvTeamName = (TextView) findViewById(R.id.team_name);
        tvJobTitle = (TextView) findViewById(R.id.job_title);
        tvAddress = (TextView) findViewById(R.id.address);
        tvNameJM = (TextView) findViewById(R.id.name_jm);
        headJM = (RoundImageView) findViewById(R.id.head_jm);
        etMsg = (EditText) findViewById(R.id.msg);
        tvMsgNum = (TextView) findViewById(R.id.msg_num);
        img1 = (ImageView) findViewById(R.id.img1);
        img1_x = (ImageView) findViewById(R.id.img1_x);
        img2 = (ImageView) findViewById(R.id.img2);
        img2_x = (ImageView) findViewById(R.id.img2_x);
        img3 = (ImageView) findViewById(R.id.img3);
        img3_x = (ImageView) findViewById(R.id.img3_x);
        img4 = (ImageView) findViewById(R.id.img4);
        img4_x = (ImageView) findViewById(R.id.img4_x);
        tvImgNum = (TextView) findViewById(R.id.img_num);
        tvSubmit = (TextView) findViewById(R.id.submit);
        etMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 500 is only display text. This watcher counts characters and stores the text
                // but does not shorten the input.
                int length = s.length();
                msg = s.toString();
                tvMsgNum.setText(length + "/500");
            }
        });
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img1_x.setOnClickListener(this);
        img2_x.setOnClickListener(this);
        img3_x.setOnClickListener(this);
        img4_x.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // Built only after all eight views are bound, so index 0–3 matches img1–img4 and
        // img1_x–img4_x.
        images = new ImageView[]{img1, img2, img3, img4};
        images_x = new ImageView[]{img1_x, img2_x, img3_x, img4_x};
        if (countLimit.equals("1")) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each delete button removes its own slot. Each image tap either opens a viewer for a
        // filled slot or opens a picker.
        switch (v.getId()) {
            case R.id.img1_x:
                doImageDelete(0);
                break;
            case R.id.img2_x:
                doImageDelete(1);
                break;
            case R.id.img3_x:
                doImageDelete(2);
                break;
            case R.id.img4_x:
                doImageDelete(3);
                break;
            case R.id.img1:
                // A filled slot opens the full-screen viewer, passing the path under "key1" and
                // the slot index under "key3".
                if (!StringUtil.isEmpty(imagePath[0])) {
                    intent = new Intent(baseContext, ImageActivity.class);
                    intent.putExtra("key1", imagePath[0]);
                    intent.putExtra("key3", 0);
                    startActivity(intent);
                }
                // Only a slot at or beyond currentImg goes on to the picker. Since slots above
                // currentImg are hidden, that is the add slot. The picker limit is four minus the
                // slot index: tapping slot 0 allows 4 photos, slot 2 allows 2.
                if (currentImg > 0) {
                    return;
                }
                // The picker needs camera permission. Otherwise it is requested with code 0x07,
                // which onRequestPermissionsResult matches.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertMutilDialog(this, 4);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 0x07);
                }
                break;
            case R.id.img2:
                if (!StringUtil.isEmpty(imagePath[1])) {
                    intent = new Intent(baseContext, ImageActivity.class);
                    intent.putExtra("key1", imagePath[1]);
                    intent.putExtra("key3", 1);
                    startActivity(intent);
                }
                if (currentImg > 1) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertMutilDialog(this, 3);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 0x07);
                }
                break;
            case R.id.img3:
                if (!StringUtil.isEmpty(imagePath[2])) {
                    intent = new Intent(baseContext, ImageActivity.class);
                    intent.putExtra("key1", imagePath[2]);
                    intent.putExtra("key3", 2);
                    startActivity(intent);
                }
                if (currentImg > 2) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertMutilDialog(this, 2);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 0x07);
                }
                break;
            case R.id.img4:
                if (!StringUtil.isEmpty(imagePath[3])) {
                    intent = new Intent(baseContext, ImageActivity.class);
                    intent.putExtra("key1", imagePath[3]);
                    intent.putExtra("key3", 3);
                    startActivity(intent);
                }
                if (currentImg > 3) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertMutilDialog(this, 1);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 0x07);
                }
                break;
            case R.id.submit:
                // Text must still be non-empty after trimming and removing newlines, so input of
                // only "\n\n" is rejected.
                if (StringUtil.isEmpty(etMsg.getText().toString().trim().replaceAll("\n", ""))) {
                    showToast("咨询内容不能为空");
                    return;
                }
                // docInfoBean stays null when the intent had no doctor info, and the request needs
                // the doctor id.
                if (docInfoBean == null) {
                    showToast("暂无签约医生");
                    return;
                }
                // The dialog stays up until AddConsultationTask finishes or an upload fails.
                showLoadingDialog();
                // With packed slots, a path in slot 0 means there is at least one image.
                // updateIndex and fileIds are reset so that a repeat submit uploads again from
                // slot 0 with no old ids.
                if (!StringUtil.isEmpty(imagePath[0])) {
                    updateIndex = 0;
                    fileIds = new int[4];
                    uploadImage = new UploadImage();
                    uploadImage.execute(imagePath[0]);
                } else {
                    addConsultationTask = new AddConsultationTask();
                    addConsultationTask.execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the tasks held in the two fields at this moment are cancelled.
        AsyncTaskUtil.cancelTask(addConsultationTask);
        AsyncTaskUtil.cancelTask(uploadImage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant the single-choice picker dialog opens. A denial only shows a toast.
        if (requestCode == 0x07) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled whatever the result code is; an album result only on
        // RESULT_OK.
        if (requestCode == PhotoPicker.CAMERA_REQUEST
                || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == Activity.RESULT_OK)) {
            // The path is compressed with Luban. If that yields nothing, it falls back to a
            // thumbnail at quality 1.
            String cropPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            List<File> files = compressImageByLuban(cropPath, this);
            String newPath;
            if (files != null && files.size() > 0) {
                newPath = files.get(0).getPath();
            } else {
                newPath = ImageUtils.getThumbnails(cropPath, "", 1);
            }
            // An empty result leaves currentImg and the slots unchanged.
            if (TextUtils.isEmpty(newPath)) {
                return;
            }
            // The new path takes the first free slot, then the count moves past it.
            imagePath[currentImg] = newPath;
            currentImg++;
            setImages();
        } else if (requestCode == PhotoPicker.MULTI_REQUEST && resultCode == Activity.RESULT_OK) // 选取多张图片回调
        {
            List<PhotoBean> photoList = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");

            if (photoList == null || photoList.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }

            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;//只获取图片高宽不转为bitmap

            for (int i = 0; i < photoList.size(); i++) {
                PhotoBean photoBean = photoList.get(i);
                BitmapFactory.decodeFile(photoBean.imagePath, option);
                // Only entries whose decoded width is positive take a slot.
                if (option.outWidth > 0) {
                    // Quality is 0 for images larger than the screen in either dimension and 1
                    // otherwise. For example, a 3000×4000 photo on a 1080×1920 screen gets 0. It
                    // only matters on the thumbnail fallback.
                    int Quality = 0;

                    if (option.outHeight <= getScreenHeight(baseContext)
                            && option.outWidth <= getScreenWidth(baseContext)) {
                        Quality = 1;
                    }
                    List<File> files = compressImageByLuban(photoBean.imagePath, this);
                    if (files != null && files.size() > 0) {
                        photoBean.imagePath = files.get(0).getPath();
                    } else {
                        photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                    }

                    // The limit passed to the picker in onClick is what keeps these writes within
                    // the four slots.
                    imagePath[currentImg] = photoBean.imagePath;
                    currentImg++;
                }
            }
            setImages();
        }
    }

    /**
     * Compresses on the calling thread with a blocking get. It returns null on IOException, and
     * both callers then fall back to ImageUtils.getThumbnails.
     */
    public static List<File> compressImageByLuban(final String filePath, Context context) {
        try {
            return Luban.with(context).load(new File(filePath)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Redraws all four slots from currentImg. For example, with currentImg 2, slots 0–1 show
     * thumbnails and delete buttons, slot 2 shows the add picture without a delete button, slot 3
     * is hidden, and the counter reads "2/4". With 4, no add slot is drawn.
     */
    private void setImages() {
        for (int i = 0; i < currentImg; i++) {
            File file = new File(imagePath[i]);
            // Each thumbnail is decoded at a 70dp square to limit memory.
            Picasso.with(getBaseContext()).load(file).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }
        if (currentImg < 4) {
            images[currentImg].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).load(R.drawable.add_picture).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[currentImg]);
            images_x[currentImg].setVisibility(View.GONE);
        }
        // Hides every slot after the add slot. When currentImg is 3 or 4, the loop does nothing.
        for (int i = currentImg + 1; i < 4; i++) {
            if (i < 4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText(currentImg + "/4");
    }

    /**
     * Shifts later paths down over the removed slot and clears the old last slot. For example,
     * [a,b,c] with count 3, deleting index 0, gives [b,c,""] with count 2. fileIds is not shifted.
     */
    private void doImageDelete(int index) {
        for (int i = index; i < currentImg - 1; i++) {
            imagePath[i] = imagePath[i + 1];
        }
        currentImg--;
        imagePath[currentImg] = "";
        setImages();
    }

    // 发起咨询
    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {
        @Override
        protected void onPreExecute() {
            // The loading dialog may already be up from the submit click. It is closed in
            // onPostExecute.
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... params) {

            // The API takes a list of arguments. Here it has one map with the doctor id, the
            // member id, the picture id string and the description.
            List<Object> httpTaskList = new ArrayList<>();
            HashMap<String, Object> httpMap = new HashMap<>();
            httpMap.put("doctorId", docInfoBean.getDoctorId());
            httpMap.put("mpiId", family.getMpiId());
            String ids = "";
            // Nonzero ids are joined with commas and the trailing comma is dropped. For example,
            // [12,34,0,0] gives "12,34,", then "12,34". An id of 0 in slot 0 sends an empty
            // string.
            if (fileIds[0] == 0) {
                httpMap.put("pictureFileIdString", ids);
            } else {
                for (int i = 0; i < fileIds.length; i++) {
                    if (fileIds[i] != 0) {
                        ids += fileIds[i];
                        ids += ",";
                    }
                }
                if (ids.length() > 0) {
                    httpMap.put("pictureFileIdString", ids.substring(0, ids.length() - 1));
                } else {
                    httpMap.put("pictureFileIdString", "");
                }
            }
            // The message is trimmed and newlines are removed, as in the submit check, then
            // URL-encoded with the one-argument URLEncoder.encode, which uses the platform default
            // charset.
            httpMap.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n", "")));
            httpTaskList.add(httpMap);
            // The result is parsed into AddConsultationResultBean through the shared JSON request
            // helper, naming the service and method to call.
            return HttpApi2.parserData(AddConsultationResultBean.class, "*.jsonRequest", "pcn.imChatService", "pubTheme", httpTaskList);
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 is success. Any other value lets the ResultModel show its own
                // message.
                if (result.statue == 1) {
                    AddConsultationResultBean bean = result.data;
                    ConsultationBean consultionbean = new ConsultationBean();
                    consultionbean.serviceRecordId = bean.eId;
                    // querySignInfoVo.getDocInfo() is the same object stored in docInfoBean by
                    // setData.
                    consultionbean.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                    consultionbean.targetType = "031";
                    consultionbean.status = "01";// 咨询已发起
                    consultionbean.dob = family.getDob();
                    consultionbean.sex = family.getSex();
                    consultionbean.refRecordId = -1L;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", consultionbean);
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    bundle.putInt("gotype", 0);

                    // The detail screen opens and this activity finishes, so going back does not
                    // return to the filled-in form.
                    IntentHelper.openClass(AddConsultationAct2.this, ConsultationInfoAct.class, bundle);
                    tvTips.setText("您已咨询过" + used + "次，还剩下" + left + "次机会");
                    AddConsultationAct2.this.finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result, such as a failed request, gets a generic failure toast.
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Slot being uploaded by the current UploadImage. showFailedDialog reads it to retry or delete
     * that same slot.
     */
    private int updateIndex = 0;

    // 上传图片
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            // An empty path returns null, which onPostExecute treats as an upload failure.
            if (params[0] == null || params[0].equals("")) {
                return null;
            }
            // Posts the image file at this path to the server upload endpoint. The reply carries
            // the stored file id.
            return HttpApi2.postImage(ImageUpdataBean.class, "https://weixin.hospital.example/hcn-web//upload", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // Records the id, then moves on. For example, with 3 images, the results for
                    // slots 0 and 1 start the next upload, and after slot 2 updateIndex reaches 3,
                    // so the consultation request starts.
                    fileIds[updateIndex] = bean.fileId;
                    updateIndex++;
                    if (updateIndex < currentImg && !StringUtil.isEmpty(imagePath[updateIndex])) {
                        uploadImage = new UploadImage();
                        uploadImage.execute(imagePath[updateIndex]);
                    } else {
                        addConsultationTask = new AddConsultationTask();
                        addConsultationTask.execute();
                    }
                } else {
                    // Both failure branches close the loading dialog and offer a retry dialog,
                    // leaving updateIndex on the failed slot.
                    closeLoadingDialog();
                    showFailedDialog();
                    Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                showFailedDialog();
                Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showFailedDialog() {
        // The dialog offers to retry the failed slot, or to drop it via the cancel button. The
        // final false is passed on to showDialog.
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // retry the image that failed
                showLoadingDialog();
                // Retries only the slot at updateIndex. If it succeeds, onPostExecute continues
                // the chain from there, using the ids already stored for earlier slots.
                UploadImage uploadImage = new UploadImage();
                uploadImage.execute(imagePath[updateIndex]);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the failed image but does not restart the chain. The user has to press
                // submit again, which uploads from slot 0.
                doImageDelete(updateIndex);
                dialog.dismiss();
            }
        }, false);
    }
}
