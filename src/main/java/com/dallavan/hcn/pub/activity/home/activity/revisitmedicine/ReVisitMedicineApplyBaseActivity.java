/*
 * Runs a repeat-visit prescription application screen. It reads doctor, diagnosis, medical record,
 * drug and patient data from the launching intent and lets the user attach up to six photos in a
 * grid that ends with an add tile. UploadImage sends one photo per task run and chains new runs
 * until every photo has a server file id, then calls doTask, which a subclass supplies.
 * SubmitDataTask posts getParamsInfo() to saveReturnVisit and then either calls jump or opens the
 * consult history tabs. The activity is registered with EventBus from onCreate until onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

public abstract class ReVisitMedicineApplyBaseActivity extends XBaseActivity {

    /**
     * Filled from the "handleDrug" extra; it stays null when the launching intent does not carry
     * it.
     */
    public ArrayList<ChoiceItem> handleDrugList;
    public EditText etMsg;
    public TextView tvSubmit;
    private MaxGridView gridView;
    public OnlineImageAdapter adapter;
    public ArrayList<ConsultSchedulListVo> datalist;
    private PictureBeanVo addBean;
    /**
     * Gives each added photo a new id starting at 1, so a photo never shares the add tile's id of
     * -1.
     */
    int localPicId = 1;
    /**
     * Counts photos only; the add tile is kept in the grid while fewer than this many photos are
     * present.
     */
    private static final int maxPicCount = 6;
    /**
     * Set to true when the grid holds six photos and the add tile has been left out.
     */
    private boolean imageViewIsMaxPosition = false;
    /**
     * Replaced with a fresh task for every upload step, because an AsyncTask instance can execute
     * only once.
     */
    public UploadImage uploadImage;
    public ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;//医生信息
    public ClinicMedicineListVo mClinicMedicineListVo;//诊断疾病用药信息
    public RecordListBean mRecordListBean;//病历信息
    public PatientVo mPatientVo;//选择就诊人信息
    public TextView tv_patient_name;//就诊人姓名
    private LinearLayout ll_choose_patient;//选择就诊人布局
    public String route;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("复诊配药");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        etMsg = (EditText) findViewById(R.id.msg);
        gridView = (MaxGridView) findViewById(R.id.gridView);
        tvSubmit = (TextView) findViewById(R.id.submit);
        //键盘回车键事件监听
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hardware Enter key events (non-null event) are consumed, which blocks Enter
                // in the message box; IME action callbacks arrive with a null event and fall
                // through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配全面屏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Every extra is optional, so any of these fields can stay null and subclasses must allow
        // for that.
        Intent intent = getIntent();
        mReVisitMedicineDefautlDocVo = (ReVisitMedicineDefautlDocVo) intent.getSerializableExtra("docInfo");
        mClinicMedicineListVo = (ClinicMedicineListVo) intent.getSerializableExtra("ClinicMedicineListVo");
        mRecordListBean = (RecordListBean) intent.getSerializableExtra("personRecard");
        handleDrugList = (ArrayList<ChoiceItem>) intent.getSerializableExtra("handleDrug");
        mPatientVo = (PatientVo) intent.getSerializableExtra("choosePatient");
        route = getIntent().getStringExtra("route");
        // EventBus throws if a subscriber registers twice, so the check makes a repeated onCreate
        // path harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化图片列表
     */
    public void setImageData() {
        // The id -1 marks the add tile; click handling and the upload loop both tell it apart from
        // real photos by this id.
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        // The grid starts with just the add tile and no photos.
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureBeanVo bean = adapter.getItem(position);
                onPictureClicked(bean);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onListItemPartClick(View convertView, Object item, int position) {
                // Only a tap on the delete icon inside a photo cell removes that photo; other taps
                // go to the item click listener.
                if (convertView.getId() == R.id.imgDelete && item instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) item);
                }
            }
        });
    }


    /**
     * 点击加号时动态申请相机权限并选择图片，否则查看图片
     */
    private void onPictureClicked(PictureBeanVo bean) {
        if (bean.id == -1) {
            if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // adapter.getCount() includes the add tile, hence the minus one; with 2 photos
                // plus the tile, count is 3 and the picker may return 6 - 2 = 4 more.
                int count = maxPicCount - (adapter.getCount() - 1);
                PhotoPicker.chooseAlertMutilDialog(this, count);
            } else {
                String[] perms = {Manifest.permission.CAMERA};
                // Request code 7; no picker opens in this call, so the user taps the add tile
                // again after granting.
                ActivityCompat.requestPermissions(this, perms, 7);
            }
        } else {
            // Concatenating with "" turns the File into its path string for the viewer.
            showImage(bean.localFile + "");

        }

    }

    /**
     * 点击查看图片
     */
    public void showImage(String img_url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", img_url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * 批量添加 -
     * 先添加所有的新图片到目前图片后面，
     * 再删除加号，
     * 如果图片小于最大图片数，再添加加号
     */
    @SuppressWarnings("unchecked")
    private void addPictures(List<String> filePaths) {
        // The add tile is removed before the new photos are appended and re-added afterwards, so
        // it always stays last.
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (filePaths != null && filePaths.size() > 0) {
            int count = filePaths.size();
            for (int i = 0; i < count; i++) {
                String filePath = filePaths.get(i);
                File file = new File(filePath);
                // The image resource is -1 because photos are drawn from their file, not from a
                // drawable.
                PictureBeanVo bean = new PictureBeanVo(localPicId++, -1, file);
                list.add(bean);
            }
        }
        // With 4 photos the size is 4 < 6, so the tile is appended; with 6 photos no tile is added
        // and the flag becomes true.
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * 删除单张图片
     */
    private void doImageDelete(PictureBeanVo bean) {
        adapter.removeItem(bean);
        // Passing null adds nothing but re-runs the tile check, so a grid that was full gets its
        // add tile back after a deletion.
        addPictures(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照或裁剪后的图片
        if (requestCode == PhotoPicker.CAMERA_REQUEST || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == RESULT_OK)) {

            String path;
            path = PhotoPicker.getPickerImagePath(ReVisitMedicineApplyBaseActivity.this, requestCode, data);
            if (StringUtil.isEmpty(path)) {
                return;
            }
            // Luban compression is tried first; if it yields nothing, ImageUtils.getThumbnails
            // with quality 1 is the fallback.
            List<File> result = compressImageByLuban(path, this);
            String filePath;
            if (result != null && result.size() > 0) {
                filePath = result.get(0).getPath();//File里面的path即为压缩后小图片的路径
            } else {
                filePath = ImageUtils.getThumbnails(path, "", 1);
            }
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            List<String> paths = new ArrayList<String>();
            paths.add(filePath);
            addPictures(paths);
        } else if (requestCode == PhotoPicker.MULTI_REQUEST && resultCode == RESULT_OK) {
            // 多选图片
            @SuppressWarnings("unchecked")
            List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (selectedPhotos != null && selectedPhotos.size() != 0) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                List<String> paths = new ArrayList<String>();
                // The add tile is removed first so that getCount counts only photos for the limit
                // check below.
                adapter.removeItem(addBean);
                int currDataCount = adapter.getCount();
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    PhotoBean photoBean = selectedPhotos.get(i);
                    // With inJustDecodeBounds set, only the dimensions are read and no bitmap is
                    // allocated; on a decode error outWidth is set to -1, so unreadable files are
                    // skipped.
                    BitmapFactory.decodeFile(photoBean.imagePath, option);
                    if (option.outWidth > 0) {
                        // Quality 0 is chosen when the image is taller or wider than the screen,
                        // otherwise 1.
                        int Quality = (option.outHeight > getScreenHeight(baseContext)) || (option.outWidth > getScreenWidth(baseContext)) ? 0 : 1;
                        photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                        paths.add(photoBean.imagePath);
                        // Stops once photos reach the limit; with 4 existing photos and 5
                        // selected, only the first 2 readable ones are added.
                        if (paths.size() + currDataCount >= maxPicCount) {
                            break;
                        }
                    }
                }
                addPictures(paths);
            } else {
                // An empty or missing selection only shows a toast, and the grid is left
                // untouched.
                showToast(getString(R.string.add_new_photo_failed));
            }
        }
    }

    // 用Luban压缩图片，失败时返回null
    public static List<File> compressImageByLuban(String filePath, Context context) {

        // Returns Luban's compressed files, or null after an IOException so the caller can fall
        // back to thumbnails.
        try {
            File file = new File(filePath);
            return Luban.with(context)
                    .load(file)// 传人要压缩的图片
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Called after a successful submit whose consult status is "10", with the new consult id and
     * remaining time.
     */
    protected abstract void jump(String consultId, long remainingTime);

    /**
     * Called from UploadImage once no photo is left without a server file id.
     */
    protected abstract void doTask();

    /**
     * Supplies the request body for the saveReturnVisit call; it is read on SubmitDataTask's
     * background thread.
     */
    protected abstract List<Object> getParamsInfo();

    /**
     * 上传图片数据
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        /**
         * The photo this task instance uploads; set in doInBackground and updated in
         * onPostExecute.
         */
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(
                String... params) {
            // Picks the first real photo (id not -1) whose fileId is still non-positive, meaning
            // it has not been uploaded yet.
            List<PictureBeanVo> list = adapter.getAllList();
            PictureBeanVo uploadBean = null;
            for (PictureBeanVo bean : list) {
                if (bean.id != -1 && bean.fileId <= 0) {
                    uploadBean = bean;
                    break;

                }
            }
            curUploadBean = uploadBean;
            if (uploadBean != null) {

                return HttpApi2.postImage(ImageUpdataBean.class, "https://upload-host.example/hcn-web//upload", curUploadBean.localFile.getAbsolutePath());

            } else {
                // A locally built status 200 signals that nothing is left to upload; it is kept
                // distinct from the server's success status of 1.
                ResultModel<ImageUpdataBean> result = new ResultModel<>();
                result.statue = 200;
                return result;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {

            if (result != null) {
                // Saving fileId makes the next run skip this photo, so three photos take three
                // uploads and a fourth run that returns 200 and calls doTask.
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    curUploadBean.fileId = bean.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute();
                } else if (result.statue == 200) {
                    String source = etMsg.getText().toString().trim();
                    List<PictureBeanVo> list = adapter.getAllList();
                    doTask();
                } else {
                    // Any other status closes the loading dialog and stops the chain, leaving
                    // already-uploaded photos with their fileId.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is closed in onPostExecute whatever the outcome.
            showLoadingDialog();

        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            return HttpApi2.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.returnVisit", "saveReturnVisit", getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            // Success needs both status 1 and a non-null data object.
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo vo = result.data;
                //跳转到咨询医生页面
                if ("10".equals(vo.getConsultStatus())) {
                    jump(vo.getConsultId(), vo.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            } else {
                // On failure, the result object shows its own message as a toast.
                result.showToast(baseContext);
            }
        }
    }
}
