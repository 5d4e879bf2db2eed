/*
 * Lets the user write a consultation for the doctor in QuerySignInfoVo, with text and up to four
 * pictures, submit it, and then opens the consultation detail screen. onCreate reads the doctor,
 * the family member and the usage counts from the intent extras, binds the views, fills the header
 * and draws the picture slots. Each picked picture is compressed and uploaded at once by
 * UploadImage. The returned file id is stored in fileIds next to its path in imagePath; both
 * arrays are indexed by slot, and currentImg marks the last filled slot. Submitting runs
 * AddConsultationTask, which sends the doctor, member, user, joined picture ids and encoded text
 * to the chat service, and on success opens ConsultationInfoAct and finishes.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 描述：发起咨询页面
 *
 */
@Deprecated
public class AddConsultationAct extends BaseActivity implements View.OnClickListener {
    /**
     * used and left are consultation counts from the intent and appear only in tvTips; a
     * countLimit of "1" makes that tip visible, and any other value hides it.
     */
    String left;
    String used;
    public String countLimit;

    RoundImageView head;

    RoundImageView headJM;
    ImageView img1, img2, img3, img4;
    ImageView img1_x, img2_x, img3_x, img4_x;
    /**
     * findView builds these in slot order, so index i here matches index i in imagePath and
     * fileIds.
     */
    ImageView[] images;
    ImageView[] images_x;
    TextView tvName, tvTeamName, tvJobTitle, tvAddress, tvNameJM, tvMsgNum, tvImgNum, tvSubmit;
    TextView tvTips;
    FamilymenberVo family;
    EditText etMsg;
    QuerySignInfoVo querySignInfoVo;

    QuerySignInfoVo.DocInfoBean docInfoBean;

    String msg;
    AddConsultationTask addConsultationTask;

    /**
     * Index of the last filled picture slot, or -1 when there are none; slots 0..currentImg are
     * always filled, and setImages and doImageDelete rely on them staying contiguous.
     */
    int currentImg = -1;
    /**
     * The slot the user tapped; the picked picture goes into this slot.
     */
    int pickImg;
    /**
     * Per-slot arrays of the compressed local path and the server file id; an id of 0 means the
     * upload has not succeeded yet, and AddConsultationTask leaves such ids out.
     */
    String[] imagePath = new String[4];
    int[] fileIds = new int[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        // Order matters: the intent data must be read before findView uses used, left and
        // countLimit, and the views must exist before setData and setImages fill them.
        getIntentData();
        findView();
        setData();
        // With currentImg still -1, setImages shows slot 0 as the add button, hides the other
        // three slots and sets the counter to "0/4".
        setImages();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        used = bundle.getString("used");
        left = bundle.getString("left");
        countLimit = bundle.getString("countLimit");
        family = (FamilymenberVo) bundle.getSerializable("family");
        querySignInfoVo = (QuerySignInfoVo) bundle.getSerializable("querySignInfoVo");
    }

    private void setData() {
        // Without doctor info the header stays empty and docInfoBean stays null, and the submit
        // handler then stops with a toast.
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            // The avatar file id is appended to the upload URL, and the drawable is the
            // placeholder passed to BitmapUtil.
            BitmapUtil.showNetWorkImage(baseContext, head, "https://portal.example/hcn-web/upload/" + docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, headJM, "https://portal.example/hcn-web/upload/" + family.getAvatar(), R.drawable.consultation_head);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("发起咨询");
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

        // The history action passes the same family and doctor beans on to ConsultationHistoryAct.
        actionBar.setRefreshTextView("历史咨询", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("family", family);
                bundle.putSerializable("docInfoBean", docInfoBean);
                IntentHelper.openClass(AddConsultationAct.this, ConsultationHistoryAct.class, bundle);
            }
        });

        tvTips = (TextView) findViewById(R.id.tips);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // msg is kept in step with the box on every edit, so AddConsultationTask can read
                // it off the UI thread; the counter shows the current length against 500.
                int size = s.length();
                msg = s.toString();
                tvMsgNum.setText(size + "/500");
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
        switch (v.getId()) {
            case R.id.img1:
                // Tapping a slot records its index in pickImg. Tapping a filled slot replaces its
                // picture, and tapping the add slot (currentImg + 1) extends the list. For slot 0
                // the camera permission is checked first; a request made with code 7 returns
                // through onRequestPermissionsResult.
                pickImg = 0;
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA);
                if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(this);
                } else {
                    String[] permissions = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, permissions, 7);
                }
                break;
            case R.id.img2:
                pickImg = 1;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img3:
                pickImg = 2;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img4:
                pickImg = 3;
                PhotoPicker.chooseAlertDialog(this);
                break;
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
            case R.id.submit:

                // Whitespace and newlines are stripped from the box text before the check, so a
                // message made only of blank lines is rejected.
                if (StringUtil.isEmpty(etMsg.getText().toString().trim().replaceAll("\n", ""))) {
                    showToast("咨询内容不能为空");
                    return;
                }
                if (docInfoBean == null) {
                    showToast("暂无签约医生");
                    return;
                }
                // A new task is created on each tap; onDestroy passes the last one started to
                // AsyncTaskUtil.cancelTask.
                addConsultationTask = new AddConsultationTask();
                addConsultationTask.execute();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(addConsultationTask);
    }

    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... voids) {
            //参数
            List<Object> param = new ArrayList<Object>();
            //内容
            HashMap<String, Object> paramsMap = new HashMap<String, Object>();
            // Runs on a background thread and reads docInfoBean, family and msg, which are set on
            // the UI thread; the submit handler has already checked docInfoBean and the text.
            paramsMap.put("doctorId", docInfoBean.getDoctorId());

            paramsMap.put("memberId", family.getMpiId());
            paramsMap.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            // Ids are joined only when slot 0 has one. For example, fileIds {12, 0, 34, 0} builds
            // "12,34,", which is trimmed to "12,34". If slot 0 has no id, an empty string is sent
            // whatever the other slots hold.
            String pictureFileIdString = "";
            if (fileIds[0] != 0) {
                for (int i = 0; i < fileIds.length; i++) {
                    if (fileIds[i] != 0) {
                        pictureFileIdString += fileIds[i];
                        pictureFileIdString += ",";
                    }
                }

                if (pictureFileIdString.length() > 0) {
                    paramsMap.put("pictureFileIdString", pictureFileIdString.substring(0, pictureFileIdString.length() - 1));
                } else {
                    paramsMap.put("pictureFileIdString", "");
                }
            } else {
                paramsMap.put("pictureFileIdString", pictureFileIdString);
            }
            // The text is trimmed, its newlines are removed, and it is URL-encoded with the
            // one-argument encode, which uses the platform default charset.
            paramsMap.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n", "")));
            param.add(paramsMap);
            // The params map is wrapped in a list and sent as the single argument of the service
            // call.
            return HttpApi2.parserData(AddConsultationResultBean.class, "*.jsonRequest", "pcn.imChatService", "pubTheme", param);
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                // A statue of 1 is treated as success. Any other status shows the model's own
                // toast, and a null result shows a generic failure toast.
                if (resultModel.statue == 1) {
                    AddConsultationResultBean bean = resultModel.data;
                    ConsultationBean consultationBean = new ConsultationBean();
                    consultationBean.serviceRecordId = bean.eId;
                    consultationBean.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                    consultationBean.targetType = "031";
                    consultationBean.status = "01";
                    consultationBean.dob = family.getDob();
                    consultationBean.sex = family.getSex();
                    // The bean describes the new record for ConsultationInfoAct: its id comes from
                    // the result's eId, the target from the doctor's id, and the birth date and
                    // sex from family.
                    consultationBean.refRecordId = -1L;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", consultationBean);
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    bundle.putInt("gotype", 1);

                    IntentHelper.openClass(AddConsultationAct.this, ConsultationInfoAct.class, bundle);

                    // Finishing takes this form off the back stack, so it is not left under the
                    // detail screen.
                    AddConsultationAct.this.finish();
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 matches the request made for slot 0 in onClick, where pickImg was already set to
        // 0, so a grant opens the picker for that slot.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 照片选择返回，压缩后上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is accepted whatever the result code is; an album result counts only
        // with RESULT_OK.
        if (requestCode == PhotoPicker.CAMERA_REQUEST || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == RESULT_OK)) {
            //选择照片成功，压缩图片
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // An empty path ends the handling and leaves every slot unchanged.
            if (StringUtil.isEmpty(path))
                return;

            // Luban's output is used first; if Luban throws or returns no file,
            // ImageUtils.getThumbnails supplies the path instead.
            List<File> files = compressImageByLuban(path, this);
            String compressPath;
            if (files != null && files.size() > 0) {
                compressPath = files.get(0).getPath();
            } else {
                compressPath = ImageUtils.getThumbnails(path, "", 1);
            }
            // The slot's id is reset to 0, so an earlier id for a replaced picture is not sent
            // while the new upload runs.
            imagePath[pickImg] = compressPath;
            fileIds[pickImg] = 0;
            // currentImg only grows here. With two pictures (currentImg 1), picking add slot 2
            // makes it 2, while replacing slot 0 leaves it at 1.
            if (pickImg > currentImg) {
                currentImg = pickImg;
            }
            UploadImage uploadImage = new UploadImage();
            // The upload runs in the background while setImages draws the local file at once.
            uploadImage.execute(compressPath);
            setImages();
        }
    }

    /**
     * Returns null when Luban throws IOException; the caller then falls back to a thumbnail.
     */
    public static List<File> compressImageByLuban(String path, Context context) {
        try {
            return Luban.with(context).load(new File(path)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setImages() {
        // Each filled slot shows its local file scaled to a 70dp square, along with its delete
        // mark.
        for (int i = 0; i <= currentImg; i++) {
            File currentImgFile = new File(imagePath[i]);
            Picasso.with(getBaseContext()).load(currentImgFile).resize(DensityUtil.dip2px(this, 70f), DensityUtil.dip2px(this, 70f)).into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }
        // With fewer than four pictures, the slot right after the last one becomes the add button
        // and has no delete mark; with four pictures, no add button appears.
        if (currentImg < 3) {
            images[currentImg + 1].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).load(R.drawable.add_picture).resize(DensityUtil.dip2px(this, 70f), DensityUtil.dip2px(this, 70f)).into(images[currentImg + 1]);
            images_x[currentImg + 1].setVisibility(View.GONE);
        }
        // Slots after the add button are hidden. For example, currentImg 0 shows slot 0 filled and
        // slot 1 as add, hides slots 2 and 3, and sets the counter to "1/4".
        for (int i = currentImg + 2; i < 4; i++) {
            if (i < 4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText((currentImg + 1) + "/4");
    }


    private void doImageDelete(int index) {
        // Later entries shift down one place to keep the slots contiguous. For example, with
        // currentImg 2, deleting index 0 moves paths and ids 1→0 and 2→1, clears fileIds[2] and
        // leaves currentImg at 1; the old path stays in imagePath[2] but is not drawn because it
        // lies past currentImg.
        for (int i = index; i < currentImg; i++) {
            imagePath[i] = imagePath[i + 1];
            fileIds[i] = fileIds[i + 1];
        }
        fileIds[currentImg] = 0;
        currentImg -= 1;
        setImages();
    }

    /**
     * Retry uploads the picked slot's path again; cancel removes that slot through doImageDelete.
     */
    private void showFailedDialog() {
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadImage uploadImage = new UploadImage();
                uploadImage.execute(imagePath[pickImg]);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doImageDelete(pickImg);
                dialog.dismiss();
            }
        }, false);
    }

    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        /**
         * Remembers which local file this task uploads, so onPostExecute can find the matching
         * slot.
         */
        String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            path = params[0];
            // Without a path no request is made and null is returned, which onPostExecute reports
            // with the failure toast.
            if (params[0] != null && params[0] != "") {
                return HttpApi2.postImage(ImageUpdataBean.class, "https://portal.example/hcn-web//upload", params[0]);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    ImageUpdataBean bean = resultModel.data;
                    // The id goes into the slot that still holds the uploaded path, if any.
                    for (int i = 0; i <= currentImg; i++) {
                        // Matching by path instead of by index keeps the id with the right picture
                        // after doImageDelete shifts slots; if that picture was deleted or
                        // replaced in the meantime, the id is dropped.
                        if (path.equals(imagePath[i])) {
                            fileIds[i] = bean.fileId;
                        }
                    }
                } else {
                    // A non-success status offers a retry through showFailedDialog, while a null
                    // result only shows the toast.
                    showFailedDialog();
                    Toast.makeText(AddConsultationAct.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddConsultationAct.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
