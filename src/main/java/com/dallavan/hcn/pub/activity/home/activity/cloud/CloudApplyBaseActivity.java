/*
 * Runs a consultation application screen that collects up to six pictures, a chosen patient and a
 * scheduled time slot, then uploads and submits them. Picked or captured images arrive through
 * onActivityResult, pass through compression and go into the grid adapter via addPictures, which
 * keeps the trailing add tile in step with the count. UploadImage sends pending pictures one at a
 * time and, once none are left, starts SubmitDataTask, whose payload subclasses build in
 * getParamsInfo. GetSchedulDataTask fetches the doctor's slots, handResult groups them by day, and
 * the resulting two-level picker sets schedulingId. findView must run before setImageData, which
 * needs gridView.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.wheel.base.WheelItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public abstract class CloudApplyBaseActivity extends XBaseActivity {
    public TextView tvSubmit;
    public EditText etMsg;
    public OnlineImageAdapter adapter;
    private MaxGridView gridView;
    /**
     * Upper limit on real pictures; the add tile is not counted, so the grid shows at most six
     * pictures and the tile is hidden once six exist.
     */
    private static final int maxPicCount = 6;
    /**
     * Local id for each new picture, incremented per bean, so ids start at 1 and never reach -1,
     * the value reserved for the add tile.
     */
    int localPicId = 1;
    /**
     * Set by addPictures to true when the picture count has reached maxPicCount and the add tile
     * was left out.
     */
    private boolean imageViewIsMaxPosition = false;

    /**
     * The add tile, marked by id -1; it is removed and re-appended on every change so it always
     * sits last.
     */
    private PictureBeanVo addBean;

    /**
     * Holds the most recently started upload task; each successful upload replaces it with a new
     * instance for the next picture.
     */
    public UploadImage uploadImage;
    /**
     * Built by initOptionPicker only after schedule data arrives; it stays null until then.
     */
    public OptionsPickerView dateTimeOptions;

    /**
     * 选择就诊人
     */
    private LinearLayout ll_choose_patient;
    /**
     * Current patient, first taken from the latest stored patient in findView and later replaced
     * by onChangePatient.
     */
    public PatientVo mPatientVo;
    public TextView tv_patient_name;
    /**
     * Read from the intent extra "docInfo"; GetSchedulDataTask reads its orgDoctorId, so it must
     * be present before that task runs.
     */
    public ConsultDocDetailVo mConsultDocDetailVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        // The guard avoids a second registration, which EventBus would reject, if onCreate runs
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void findView() {
        findActionBar();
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
        ll_choose_patient = (LinearLayout) findViewById(R.id.ll_choose_patient);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        // Prefills the patient from local storage; when none is stored, mPatientVo stays null and
        // the name view keeps its layout text.
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
            tv_patient_name.setText(mPatientVo.getPersonName());
        }

        // Returning true consumes editor actions that come from an Enter key event, so that key
        // does not trigger the default action; all other actions return false and proceed
        // normally.
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        ll_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is started without a request code, so this class learns the new
                // patient only through the PatientEvent handled in onChangePatient.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("serviceCode", "0104");
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    WheelItem[] itemDates, itemTimes;

    public void setImageData() {
        // The add tile uses id -1 and the add_picture drawable with no file; the adapter starts
        // with only this tile.
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        adapter.addItem(addBean);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on the whole cell go to onPictureClicked, while the delete icon inside a
                // cell is routed through the part-click listener below.
                PictureBeanVo bean = adapter.getItem(position);
                onPictureClicked(bean);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                // Only the imgDelete view is handled; clicks on other parts of the cell are
                // ignored.
                switch (view.getId()) {
                    case R.id.imgDelete:
                        if (item instanceof PictureBeanVo) {
                            PictureBeanVo bean = (PictureBeanVo) item;
                            doImageDelete(bean);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 当点击到某个图片(非删除)
     */
    private void onPictureClicked(PictureBeanVo bean) {
        // An id of -1 means the add tile was tapped; any other id is a real picture and opens the
        // enlarged view.
        if (bean.id == -1) {
            if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {  //有相机权限
                // The tile is only visible while it is in the adapter, so getCount() - 1 is the
                // number of real pictures; with two pictures, the count is 3 and 6 - 2 = 4 more
                // may be picked.
                int count = (maxPicCount - (adapter.getCount() - 1));

                PhotoPicker.chooseAlertMutilDialog(this, count);
            } else {
                String[] perms = {Manifest.permission.CAMERA};
                // Only the permission is requested here; the picker does not open on this tap, so
                // the user must tap the tile again after granting.
                ActivityCompat.requestPermissions(this, perms, 0x07);
            }

        } else {
            // String concatenation turns the File into its path text; a null file would become the
            // text "null".
            showImage("" + bean.localFile);
        }
    }

    /**
     * 图片放大
     */
    public void showImage(String img_url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", img_url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * 添加一组新图片
     */
    private void addPictures(List<String> filePaths) {

        // The add tile is taken out first so that new pictures are appended before it; with a null
        // or empty list, the call only re-evaluates whether the tile belongs, which is how
        // doImageDelete restores it.
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0, count = filePaths.size(); i < count; i++) {
                String filePath = filePaths.get(i);
                File file = new File(filePath);
                // Real pictures use -1 as the drawable resource and keep their File, the reverse
                // of the add tile's fields.
                PictureBeanVo bean = new PictureBeanVo(localPicId++, -1, file);
                list.add(bean);
            }
        }
        // With five pictures plus one new, the size is 6, so the tile is not re-added and the flag
        // turns true; with four it is re-added.
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * 执行删除操作
     */
    private void doImageDelete(PictureBeanVo bean) {
        // After removal, the picture count drops below six, so addPictures(null) re-appends the
        // add tile if it had been hidden.
        adapter.removeItem(bean);
        addPictures(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is accepted whatever resultCode is, while the album result needs
        // RESULT_OK; an empty path from the picker ends handling without changes.
        if (requestCode == PhotoPicker.CAMERA_REQUEST || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == RESULT_OK)) {
            String cropPath = PhotoPicker.getPickerImagePath(this, requestCode, data);

            if (StringUtil.isEmpty(cropPath))
                return;
            // Luban compression is tried first; if it returns null or an empty list, the image is
            // reduced by ImageUtils.getThumbnails with quality 1 instead.
            List<File> fiList = compressImageByLuban(cropPath, this);
            if(fiList!=null&&fiList.size()>0){
                cropPath=fiList.get(0).getPath();
            }else {
                cropPath = ImageUtils.getThumbnails(cropPath, "", 1);
            }
            if (TextUtils.isEmpty(cropPath))
                return;
            List<String> paths = new ArrayList<String>();
            paths.add(cropPath);
            addPictures(paths);
            return;
        }
        // Multi-select returns PhotoBean objects under "selectedPhoto"; an empty or missing list
        // only shows a failure toast.
        if (requestCode == PhotoPicker.MULTI_REQUEST && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));

                return;
            }

            BitmapFactory.Options option = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight without
            // loading pixels, which is enough to decide whether to compress.
            option.inJustDecodeBounds = true;
            List<String> paths = new ArrayList<String>();
            adapter.removeItem(addBean);
            // With the add tile removed, this count is the number of real pictures already shown,
            // used for the six-picture cap below.
            int currDataCount = adapter.getCount();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                PhotoBean photoBean = selectedPhotos.get(i);
                BitmapFactory.decodeFile(photoBean.imagePath, option);
                // A width of 0 or less means the file could not be decoded, and such entries are
                // skipped without being added.
                if (option.outWidth > 0) {
                    int Quality = 1;

                    // 首先判断是否大于屏幕，如果大于屏幕则要进行压缩
                    if (option.outHeight > getScreenHeight(baseContext) || option.outWidth > getScreenWidth(baseContext)) {
                        // 需要进行压缩
                        Quality = 0;
                    } else {
                        Quality = 1;
                    }
                    // Quality 0 is passed for images larger than the screen in either dimension,
                    // and 1 otherwise; the returned thumbnail path replaces the bean's imagePath.
                    photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                    paths.add(photoBean.imagePath);

                    // Stops once existing plus new pictures reach six; with four existing and five
                    // selected, only the first two decodable ones are kept.
                    if (paths.size() + currDataCount >= 6) {
                        break;
                    }
                }
            }

            addPictures(paths);
        }
    }
    /**
     * Loads a single file into Luban and returns its output files synchronously; an IOException is
     * printed and yields null, which callers treat as a signal to fall back.
     */
    public static List<File> compressImageByLuban(String target,Context context) {
        try {
            return Luban.with(context)
                    .load(new File(target))
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so the destroyed activity no longer receives
        // PatientEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the name view can be updated directly; the event's patient
     * replaces mPatientVo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        mPatientVo = event.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
    }


    /**
     * Uploads one pending picture per run. On success it stores the returned fileId and starts a
     * fresh task for the next one; when none is left it reports a local status 200, which starts
     * SubmitDataTask. A null result closes the loading dialog and shows a toast.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        /**
         * Remembers which bean doInBackground chose, so onPostExecute can store the returned
         * fileId on it.
         */
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            List<PictureBeanVo> list = adapter.getAllList();
            PictureBeanVo uploadBean = null;
            for (PictureBeanVo bean : list) {
                // A bean is pending when it is not the add tile and has no positive fileId; beans
                // are taken in grid order.
                if (bean.id != -1 && bean.fileId <= 0) {
                    uploadBean = bean;
                    break;
                }
            }
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                return HttpApi2.postImage(ImageUpdataBean.class, "https://upload.hospital.example/hcn-web//upload", uploadBean.localFile.getAbsolutePath());
            } else {
                ResultModel<ImageUpdataBean> result = new ResultModel<>();
                // 200 is a local marker meaning nothing is left to upload, distinct from the
                // server's success status 1.
                result.statue = 200;
                return result;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                // Status 1 means the upload succeeded; setting fileId makes this bean no longer
                // pending, so the new task picks the next one.
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    curUploadBean.fileId = bean.fileId;
                    String path = null;
                    uploadImage = new UploadImage();
                    uploadImage.execute(path);
                } else if (result.statue == 200) {
                    // All pictures now have file ids, so submission starts; the loading dialog
                    // stays open until SubmitDataTask finishes.
                    String path = etMsg.getText().toString().trim();
                    List<PictureBeanVo> list = adapter.getAllList();
                    SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                    mSubmitDataTask.execute();
                } else {
                    // Any status other than 1 or 200 stops the chain, leaving the remaining
                    // pictures pending for a later attempt.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the consultation built by the subclass through the saveConsult method of the
     * pcn.consult service, then routes the user by the returned status.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            // getParamsInfo runs on the background thread, so subclasses should only read fields
            // there, such as the uploaded file ids and schedulingId.
            return HttpApi2.parserData(ApplyResultVo.class,
                    "*.jsonRequest",
                    "pcn.consult",
                    "saveConsult",
                    getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            // A non-1 status or missing data shows the result's own toast and leaves the user on
            // this screen.
            if (result.statue != 1 || result.data == null) {
                result.showToast(baseContext);
                return;
            }
            ApplyResultVo applyResultVo = result.data;
            // A consultStatus of "10" hands the consult id and remaining time to the subclass's
            // jump; any other status opens the history tabs with the "back" flag.
            if ("10".equals(applyResultVo.getConsultStatus())) {
                jump(applyResultVo.getConsultId(),applyResultVo.getRemainingTime());
            } else {
                Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                intent.putExtra("back", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Queries the doctor's slots for the subclass's scheduling type and, when any come back,
     * stores them and builds the time picker.
     */
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultSchedulListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ConsultSchedulListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The request body is a list holding one map with the doctor id and the scheduling
            // type.
            map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId());
            map.put("schedulingType", getSchedulingType());
            list.add(map);
            return HttpApi2.parserArray(ConsultSchedulListVo.class,
                    "*.jsonRequest",
                    "pcn.schedulingService",
                    "queryDoctorSchedulingList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultSchedulListVo>> result) {
            closeLoadingDialog();
            if (result.statue != 1 || result.list == null) {
                result.showToast(baseContext);
                return;
            }
            // An empty list passes the status check but builds no picker, so datalist and
            // dateTimeOptions keep their earlier values.
            if (result.list.size() > 0) {
                datalist = result.list;
                handResult(result.list);
            }
        }
    }
    /**
     * Params
     */
    protected abstract List<Object> getParamsInfo();

    /**
     * Chooses which kind of schedule the query asks for; its value goes into the request as
     * schedulingType.
     */
    protected abstract int getSchedulingType();

    /**
     * Called only when submission returns consultStatus "10", with the new consult id and its
     * remaining time.
     */
    protected abstract void jump(String consultId,long remainingTime);

    /**
     * Receives the picked "date slot" text from the picker, for the subclass to display.
     */
    protected abstract void setDateTimeText(String dateTimeText);

    /**
     * Last non-empty schedule list returned by GetSchedulDataTask.
     */
    public ArrayList<ConsultSchedulListVo> datalist;
    /**
     * Set when the user confirms a picker choice; it keeps its previous value if no slot matches
     * the chosen text.
     */
    public String schedulingId;

    /**
     * Builds the two picker columns: sorted distinct days, and for each day the slot texts in the
     * order the server returned them.
     */
    private void handResult(ArrayList<ConsultSchedulListVo> list) {
        ArrayList<String> options1Items = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        String date, startTime, endTime;
        Set<String> dateSet = new TreeSet<>();
        Map<String, ArrayList<String>> dateTimeMap = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            ConsultSchedulListVo vo = list.get(i);
            // Dates are cut to "yyyy-MM-dd"; in a TreeSet, that fixed-width form sorts
            // lexicographically in calendar order.
            date = DateUtil.formatDateStr(vo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            startTime = DateUtil.formatDateStr(vo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            endTime = DateUtil.formatDateStr(vo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            // A slot from 09:00:00 to 09:30:00 gets the resultTime "09:00-09:30", which is the
            // text shown in the second column.
            vo.setResultTime(startTime + "-" + endTime);
            dateSet.add(date);
        }
        // Each day rescans the whole list, so the cost grows as days times slots.
        for (String dateKey : dateSet) {
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ConsultSchedulListVo vo = list.get(i);
                String d1 = DateUtil.formatDateStr(vo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                if (dateKey.equals(d1)) {
                    tempList.add(vo.getResultTime());
                }
            }
            dateTimeMap.put(dateKey, tempList);
            options1Items.add(dateKey);
            // Adding in the same loop keeps index i of options2Items aligned with day i of
            // options1Items, which the picker relies on.
            options2Items.add(dateTimeMap.get(dateKey));
        }

        initOptionPicker(options1Items, options2Items, list);

    }

    /**
     * Only builds and stores the picker; showing it is left to callers of dateTimeOptions.
     */
    private void initOptionPicker(ArrayList<String> options1Items,
                                  ArrayList<ArrayList<String>> options2Items,
                                  ArrayList<ConsultSchedulListVo> list) {//条件选择器初始化

        dateTimeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String result = options1Items.get(options1) + " " + options2Items.get(options1).get(options2);
                // The text is "day slot", for example a day followed by " 09:00-09:30", built from
                // the two selected indices.
                setDateTimeText(result);

                // Rebuilds the same text for each slot and takes the first exact match, so of two
                // slots with identical day and times, the earlier one supplies schedulingId.
                for (ConsultSchedulListVo vo : list) {
                    String date = DateUtil.formatDateStr(vo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    String startTime = DateUtil.formatDateStr(vo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    String endTime = DateUtil.formatDateStr(vo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    String realResult = date + " " + startTime + "-" + endTime;
                    if (result.equals(realResult)) {
                        schedulingId = vo.getSchedulingId();
                        break;
                    }
                }
            }
        })

                .setTitleText("咨询时间选择") //标题
                .setContentTextSize(16)
                .setDividerColor(Color.GRAY)
                .setSelectOptions(0, 0)  //设置默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.dialogColor))
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.parseColor("#35b46f"))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都有label。
                .setOutSideColor(getResources().getColor(R.color.selectbg)) //选择器弹出的颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();


        // Two columns are set with no third level; options3 in the select callback is therefore
        // unused.
        dateTimeOptions.setPicker(options1Items, options2Items);
    }

}
