/*
 * Runs an online consultation request screen where the user picks a patient, attaches up to six
 * pictures, picks a schedule slot and submits. Pictures sit in a grid whose adapter keeps an add
 * tile (id -1) last while there is room. Submitting runs a chain of UploadImage tasks, one picture
 * per run, and the chain ends by starting SubmitDataTask. GetSchedulDataTask loads the doctor's
 * slots into a two-level date and time picker, and a choice there sets schedulingId. Subclasses
 * supply the request parameters, the scheduling type, the slot display and what follows a
 * successful submit; findView must run before setImageData, which needs gridView.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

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

/**
 * Shared state (adapter list, schedulingId, mPatientVo) is read by the abstract hooks, so
 * subclasses build their submit parameters from these fields.
 */
public abstract class OnLineApplyBaseActivity extends XBaseActivity {
    public TextView tvSubmit;
    /**
     * Holds the most recent task in the upload chain; each successful upload replaces it with a
     * fresh task, because an AsyncTask instance can execute only once.
     */
    public UploadImage uploadImage;
    public ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * Set only when a picker selection matches a schedule entry; a selection with no match keeps
     * the previous value, which is null before any match.
     */
    public String schedulingId;
    public TextView tv_patient_name;
    private LinearLayout ll_choose_patient;
    /**
     * Null until a PatientEvent arrives, so code reading it before the user picks a patient must
     * handle null.
     */
    public PatientVo mPatientVo;


    public OnlineImageAdapter adapter;
    public EditText etMsg;

    WheelItem[] itemDates;
    WheelItem[] itemTimes;
    public OptionsPickerView dateTimeOptions;
    /**
     * Ids for added pictures start at 1 and grow by one per picture, so they never collide with
     * the add tile's id of -1.
     */
    int localPicId = 1;
    private MaxGridView gridView;
    private static final int maxPicCount = 6;
    private PictureBeanVo addBean;
    /**
     * Set only by addPictures: true when the list holds six pictures and the add tile has been
     * left out.
     */
    private boolean imageViewIsMaxPosition = false;
    public ArrayList<ConsultSchedulListVo> datalist;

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
        // Returning true consumes hardware Enter key events so they do not reach the field; IME
        // actions arrive with a null event and fall through to default handling.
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
                // The chosen patient does not come back as an activity result; it arrives through
                // the PatientEvent subscriber below.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("serviceCode", "0104");
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }


    public void setImageData() {
        // The sentinel add tile: id -1 marks it everywhere (click, upload skip), the drawable is
        // the plus image and it has no file.
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PictureBeanVo bean = adapter.getItem(position);
                onPictureClicked(bean);

            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                // Only taps on the delete icon of a real picture remove it; other parts of the row
                // fall through to the grid's item click.
                if (view.getId() == R.id.imgDelete && item instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) item);
                }
            }
        });
    }

    private void onPictureClicked(PictureBeanVo bean) {
        // An id of -1 means the add tile, so this branch opens the picker instead of a preview.
        if (bean.id == -1) {
            if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The adapter count includes the add tile, hence the minus one; with three
                // pictures plus the tile, count is 4 and the picker may return 6 - 3 = 3 more.
                int count = maxPicCount - (adapter.getCount() - 1);
                PhotoPicker.chooseAlertMutilDialog(this, count);
            } else {
                String[] perms = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, perms,
                        7);
            }
        } else {// 点击浏览图片
            // Concatenating with an empty string turns the File into its path text for the viewer
            // extra.
            showImage("" + bean.localFile);
        }

    }

    public void showImage(String img_url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", img_url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * Rebuilds the list: the add tile is taken out, new files are appended with fresh ids, then
     * the tile is put back last only if fewer than six pictures remain. No cap is applied here, so
     * callers limit how many paths they pass. A null or empty list just re-evaluates the tile.
     */
    private void addPictures(List<String> filePaths) {
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (filePaths != null && filePaths.size() > 0) {
            int count = filePaths.size();
            for (int i = 0; i < count; i++) {

                String filePath = filePaths.get(i);
                File file = new File(filePath);
                PictureBeanVo bean = new PictureBeanVo(localPicId++, -1, file);
                list.add(bean);
            }
        }
        // Example: five pictures plus one new path gives six, so the tile stays out and the flag
        // becomes true; four plus one gives five, so the tile returns.
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * Calling addPictures with null after removal restores the add tile if the grid had been full:
     * six pictures, delete one, five remain and the tile reappears.
     */
    private void doImageDelete(PictureBeanVo bean) {
        adapter.removeItem(bean);
        addPictures(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled whatever the resultCode, an album result only with
        // RESULT_OK. An empty picker path ends handling in both cases.
        if (requestCode == PhotoPicker.CAMERA_REQUEST || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == RESULT_OK)) {
            // An empty path ends handling silently, with no toast.
            String cropPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (StringUtil.isEmpty(cropPath)) {
                return;
            }

            String newPath;
            // Luban compression is tried first; if it fails or yields nothing, a thumbnail is made
            // from the same path, and an empty result from either abandons the picture.
            List<File> list = compressImageByLuban(cropPath, this);
            if (list != null && list.size() > 0) {
                newPath = list.get(0).getPath();
            } else {
                newPath = ImageUtils.getThumbnails(cropPath, "", 1);
            }
            if (TextUtils.isEmpty(newPath)) {
                return;
            }

            List<String> paths = new ArrayList<>();
            paths.add(newPath);
            addPictures(paths);
        } else if (requestCode == PhotoPicker.MULTI_REQUEST && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (selectedPhotos == null || selectedPhotos.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }
            /**
             * 多选图片时,当用户选择的图片多于剩余的空间时,只添加剩余部分图片.
             * */
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Bounds-only decoding reads the width and height without loading pixels; an
            // undecodable file leaves a non-positive width and is skipped.
            option.inJustDecodeBounds = true;
            List<String> paths = new ArrayList<>();
            // The tile is removed first so currDataCount counts pictures only.
            adapter.removeItem(addBean);
            int currDataCount = adapter.getCount();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                PhotoBean photoBean = selectedPhotos.get(i);
                BitmapFactory.decodeFile(photoBean.imagePath, option);
                if (option.outWidth > 0) {
                    // Quality 0 is passed to getThumbnails when the image is taller or wider than
                    // the screen, and 1 otherwise.
                    int quality = 1;
                    if (option.outHeight > getScreenHeight(baseContext)
                            || option.outWidth > getScreenWidth(baseContext)) {
                        quality = 0;
                    }
                    photoBean.imagePath = ImageUtils.getThumbnails(
                            photoBean.imagePath, "", quality);
                    paths.add(photoBean.imagePath);

                    // Stops once pictures plus new paths reach six: with four existing and five
                    // selected, the loop breaks after the second usable path because 2 + 4 = 6.
                    if (paths.size() + currDataCount >= maxPicCount) {
                        break;
                    }
                }
            }
            addPictures(paths);
        }
    }

    /**
     * 方法描述：使用luban进行图片压缩
     *
     * @param filePath 准备进行压缩的文件path
     * @param context  上下文
     * @return : java.util.List<java.io.File>
     */
    public static List<File> compressImageByLuban(String filePath, Context context) {
        // Returns null when Luban throws IOException, so callers must check for null as well as
        // for an empty list.
        try {
            return Luban.with(context)
                    .load(new File(filePath))
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded registration in onCreate, so a destroyed
        // activity stops receiving PatientEvent.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the label can be set directly; a later event replaces the
     * earlier patient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        mPatientVo = event.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
    }

    /**
     * Builds the picker data: the first level holds distinct dates in ascending order, because the
     * TreeSet sorts yyyy-MM-dd strings, which sort the same way as the dates. The second level
     * holds each date's "HH:mm-HH:mm" ranges in server order. It also stores each range on its
     * entry through setResultTime, which the grouping loop reads.
     */
    private void handResult(ArrayList<ConsultSchedulListVo> list) {
        /*
         * 日期显示
         */

        ArrayList<String> options1Items = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        Set<String> dateSet = new TreeSet<>();
        Map<String, ArrayList<String>> dateTimeMap = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            ConsultSchedulListVo vo = list.get(i);
            String schedulingDate = vo.getSchedulingDate(); // yyyy-MM-dd HH:mm:ss
            String date = DateUtil.formatDateStr(schedulingDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            String startTime = DateUtil.formatDateStr(vo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTime = DateUtil.formatDateStr(vo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            vo.setResultTime(startTime + "-" + endTime);
            dateSet.add(date);
        }
        // options1Items and options2Items are appended together, so index i of one always pairs
        // with index i of the other, which onOptionsSelect relies on.
        for (String str : dateSet) {
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ConsultSchedulListVo vo = list.get(i);
                if (str.equals(DateUtil.formatDateStr(vo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                    tempList.add(vo.getResultTime());
                }
            }
            dateTimeMap.put(str, tempList);
            options1Items.add(str);
            options2Items.add(dateTimeMap.get(str));
        }

        initOptionPicker(options1Items, options2Items, list);
    }


    private void initOptionPicker(final ArrayList<String> options1Items, final ArrayList<ArrayList<String>> options2Items, final ArrayList<ConsultSchedulListVo> list) {
        dateTimeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Rebuilds the "yyyy-MM-dd HH:mm-HH:mm" text from the two chosen indexes; the same
                // text goes to setDateTimeText and is matched against the entries below.
                String result = options1Items.get(options1) + " " + options2Items.get(options1).get(options2);
                setDateTimeText(result);
                // Each entry is reformatted into the same shape and compared as a string; the
                // first equal entry wins, so two entries with the same date and range map to the
                // first one's id.
                for (ConsultSchedulListVo vo : list) {
                    String date = DateUtil.formatDateStr(vo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                    String startTime = DateUtil.formatDateStr(vo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    String endTime = DateUtil.formatDateStr(vo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    String temp = date + " " + startTime + "-" + endTime;
                    if (result.equals(temp)) {
                        schedulingId = vo.getSchedulingId();
                        break;
                    }
                }
            }
        }).setTitleText("咨询时间选择")
                .setContentTextSize(16)
                .setDividerColor(Color.GRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)  //底部背景颜色
                .setTitleBgColor(getResources().getColor(R.color.dialogColor))  //顶部标题背景颜色
                .setTitleColor(Color.BLACK)  //标题字体颜色
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.parseColor("#35b46f")) //中间选项卡颜色
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(getResources().getColor(R.color.selectbg)) //选项卡外部背景颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // Two lists make this a two-level picker: the second column shows options2Items.get(i) for
        // the chosen date i.
        dateTimeOptions.setPicker(options1Items, options2Items);//二级选择器

    }

    /**
     * Supplies the request body for saveConsult; it is called on the background thread of
     * SubmitDataTask, after all pictures have file ids.
     */
    protected abstract List<Object> getParamsInfo();

    /**
     * The final step of submission, started only when the upload chain reports that no picture is
     * left without a file id.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            return HttpApi2.parserData(ApplyResultVo.class,
                    "*.jsonRequest", "pcn.consult", "saveConsult",
                    getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            // A status of 1 with data counts as success; anything else shows the result's own
            // toast.
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo vo = result.data;
                // A consult status of "10" hands its id and remaining time to the subclass's jump;
                // other statuses open the consultation history tabs.
                if ("10".equals(vo.getConsultStatus())){
                    jump(vo.getConsultId(), vo.getRemainingTime());
                }else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    startActivity(intent);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Called on the main thread with the new consult's id and remaining time when the saved
     * consult's status is "10".
     */
    protected abstract void jump(String consultId, long remainingTime);


    /**
     * Uploads at most one picture per run and starts the next run itself, so pictures upload one
     * after another until none is left.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {

            // Picks the first picture that is not the add tile and has no positive fileId, so
            // pictures already uploaded by an earlier attempt are skipped.
            List<PictureBeanVo> list = adapter.getAllList();
            PictureBeanVo uploadBean = null;
            for (PictureBeanVo bean : list) {
                if (bean.id == -1 || bean.fileId > 0) {
                    continue;
                }
                uploadBean = bean;
                break;
            }
            // Kept for onPostExecute, which writes the server's fileId back onto this same bean.
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                return HttpApi2.postImage(ImageUpdataBean.class,
                        "https://weixin.clinic.example/hcn-web//upload", uploadBean.localFile.getAbsolutePath()
                );
            } else {
                // 所有图片均已上传
                ResultModel<ImageUpdataBean> imageUpdataBeanResultModel = new ResultModel<>();
                // Status 200 is a local marker meaning nothing is left to upload; it is not a
                // server response.
                imageUpdataBeanResultModel.statue = 200;
                return imageUpdataBeanResultModel;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                // Example with two pictures: the first run uploads A and records its fileId, the
                // second uploads B, and the third finds none and returns 200, which starts the
                // submit.
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    curUploadBean.fileId = bean.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute(new String[]{null});
                } else if (result.statue == 200) {
                    String msg = etMsg.getText().toString().trim();
                    List<PictureBeanVo> list = adapter.getAllList();
                    SubmitDataTask mSubmitDataTask = new SubmitDataTask();
                    mSubmitDataTask.execute();
                } else {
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
     * Receives the selected "yyyy-MM-dd HH:mm-HH:mm" text for display, before schedulingId is
     * resolved for that selection.
     */
    protected abstract void setDateTimeText(String dateTime);

    /**
     * 获取排班数据
     */
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultSchedulListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends one map holding the doctor id and the subclass's scheduling type;
         * mConsultDocDetailVo comes from the "docInfo" extra and must be present.
         */
        @Override
        protected ResultModel<ArrayList<ConsultSchedulListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId());
            map.put("schedulingType", getSchedulingType());
            list.add(map);
            return HttpApi2.parserArray(ConsultSchedulListVo.class, "*.jsonRequest", "pcn.schedulingService", "queryDoctorSchedulingList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultSchedulListVo>> result) {
            closeLoadingDialog();
            // A successful but empty list only closes the dialog, so datalist and dateTimeOptions
            // are not built.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    datalist = result.list;
                    handResult(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Sent as schedulingType when querying the doctor's schedule.
     */
    protected abstract int getSchedulingType();
}
