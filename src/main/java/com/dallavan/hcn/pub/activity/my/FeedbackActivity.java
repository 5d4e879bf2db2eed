/*
 * The picture grid's data is the image adapter's list, where a placeholder bean with id -1 is the
 * add tile. Camera, album, multi-pick and remove all rebuild that list through addPictures, which
 * keeps at most three pictures and puts the placeholder last while there is room. SubmitTask skips
 * the placeholder, uploads each picture, joins the fileIds with commas and posts the form. After
 * success it resets the form and starts GetFeedbacksTask. GetFeedbacksTask refills the feedbacks
 * list that MyFeedbacksAdapter shows.
 */
package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.adapter.my.MyFeedbacksAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.MyFeedbacksVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback (from HelpInstructionActivity): the question type is picked in QuestionTypeActivity,
 * which hands the chosen type back as "vo", and shows on the type row; the text and up to three
 * pictures (uploaded first, their fileIds in avatar) go to hcn.feedbackService submitFeedback,
 * and the user's feedbacks (getMyFeedbacks) are listed below.
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Keeps the type picker's result apart from PhotoPicker's request codes in onActivityResult.
     */
    private static final int REQUEST_TYPE = 1;
    /**
     * Caps the number of pictures, and so also how many the multi picker may return.
     */
    private static final int maxPicCount = 3;
    private TextView tv_type;
    private EditText et_content;
    private QuestionTypeItemsVo typeVo;
    private OnlineImageAdapter imageAdapter;
    /**
     * The add tile. The click handler and SubmitTask recognise it by its id of -1, not by
     * reference.
     */
    private PictureBeanVo addBean;
    /**
     * Gives each chosen picture a distinct positive id starting at 1, so none is taken for the
     * placeholder's -1.
     */
    private int localPicId = 1;
    /**
     * This same list object is handed to MyFeedbacksAdapter. It is cleared and refilled in place,
     * so it must never be reassigned.
     */
    private List<MyFeedbacksVo> feedbacks = new ArrayList<>();
    private MyFeedbacksAdapter feedbacksAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
        new GetFeedbacksTask().execute();
    }

    @Override
    public void findView() {
        addActionBar("意见反馈");
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(baseContext, QuestionTypeActivity.class), REQUEST_TYPE);
            }
        });
        et_content = (EditText) findViewById(R.id.et_content);
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        // The grid starts with the placeholder alone.
        imageAdapter = new OnlineImageAdapter(this, null, true);
        imageAdapter.addItem(addBean);
        MaxGridView gridView = (MaxGridView) findViewById(R.id.gridView);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on real pictures do nothing; only the add tile opens the picker.
                if (imageAdapter.getItem(position).id != -1) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // getCount() includes the placeholder. With two pictures the count is 3, so 3
                    // - (3 - 1) = 1 more may be chosen.
                    PhotoPicker.chooseAlertMutilDialog(FeedbackActivity.this, maxPicCount - (imageAdapter.getCount() - 1));
                } else {
                    // Without camera permission the tap only requests it, with request code 7; the
                    // user taps again once it is granted.
                    ActivityCompat.requestPermissions(FeedbackActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                }
            }
        });
        imageAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                // Removing a picture leaves fewer than three, so the empty addPictures call puts
                // the placeholder back at the end.
                imageAdapter.removeItem((PictureBeanVo) item);
                addPictures(new ArrayList<String>());
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is required. The type may be left unpicked, and then
                // feedbackClassify is sent as null.
                if (StringUtil.isEmpty(et_content.getText().toString().trim())) {
                    showToast("请输入反馈内容");
                    return;
                }
                new SubmitTask().execute();
            }
        });
        feedbacksAdapter = new MyFeedbacksAdapter(this, feedbacks);
        feedbacksAdapter.setPicClick(new MyFeedbacksAdapter.PicClick() {
            @Override
            public void picClic(List<String> picList, Integer position) {
                String[] urls = new String[picList.size()];
                for (int i = 0; i < urls.length; i++) {
                    // Each stored picture name is prefixed with the upload base and passed through
                    // BitmapUtil.address. The viewer receives the whole array as "key1" and the
                    // tapped index as "key3".
                    urls[i] = BitmapUtil.address("https://upload.example/hcn-web/upload/" + picList.get(i));
                }
                startActivity(new Intent(baseContext, ImageActivity.class).putExtra("key1", urls).putExtra("key3", position));
            }
        });
        ((ListView) findViewById(R.id.lv_feedbacks)).setAdapter(feedbacksAdapter);
    }

    /** The chosen pictures before the add placeholder, which stays while fewer than three are chosen. */
    private void addPictures(List<String> filePaths) {
        List<PictureBeanVo> list = imageAdapter.getAllList();
        // The placeholder is taken out first, so the cap counts only pictures. Example: two
        // pictures and two new paths give 3 after the first path; the second is dropped and no
        // placeholder is added.
        list.remove(addBean);
        for (String filePath : filePaths) {
            if (list.size() < maxPicCount) {
                list.add(new PictureBeanVo(localPicId++, -1, new File(filePath)));
            }
        }
        if (list.size() < maxPicCount) {
            list.add(addBean);
        }
        imageAdapter.setListData(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type result is accepted whenever the returned intent carries "vo", without checking
        // resultCode.
        if (requestCode == REQUEST_TYPE && data != null && data.getSerializableExtra("vo") != null) {
            typeVo = (QuestionTypeItemsVo) data.getSerializableExtra("vo");
            tv_type.setText(typeVo.text);
        } else if (requestCode == PhotoPicker.CAMERA_REQUEST || (requestCode == PhotoPicker.ALBUM_REQUEST && resultCode == RESULT_OK)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (!StringUtil.isEmpty(path)) {
                List<String> paths = new ArrayList<>();
                paths.add(path);
                addPictures(paths);
            }
        } else if (requestCode == PhotoPicker.MULTI_REQUEST && resultCode == RESULT_OK) {
            // The multi picker returns PhotoBean objects under "selectedPhoto"; their imagePath
            // values go through the same cap.
            @SuppressWarnings("unchecked")
            List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            List<String> paths = new ArrayList<>();
            for (PhotoBean photoBean : selectedPhotos) {
                paths.add(photoBean.imagePath);
            }
            addPictures(paths);
        }
    }

    /** Uploads the pictures one by one, then sends the feedback with their fileIds. */
    class SubmitTask extends AsyncTask<Void, Void, ResultModel<Object>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<Object> doInBackground(Void... params) {
            StringBuilder avatar = new StringBuilder();
            for (PictureBeanVo bean : imageAdapter.getAllList()) {
                if (bean.id == -1) {
                    continue;
                }
                // Uploads run one after another on the background thread, in grid order.
                ResultModel<ImageUpdataBean> upload = HttpApi2.postImage(ImageUpdataBean.class,
                        "https://upload.example/hcn-web//upload", bean.localFile.getAbsolutePath());
                // The first failed upload ends the task without sending the feedback. Its statue
                // comes back with the message 上传失败 for onPostExecute to show.
                if (upload.statue != 1) {
                    ResultModel<Object> failed = new ResultModel<>();
                    failed.statue = upload.statue;
                    failed.message = "上传失败";
                    return failed;
                }
                // Example: fileIds a and b give "a,b"; with no pictures avatar is "".
                avatar.append(avatar.length() == 0 ? "" : ",").append(upload.data.fileId);
            }
            Map<String, Object> feedback = new HashMap<>();
            feedback.put("feedbackClassify", typeVo == null ? null : typeVo.key);
            // The trimmed text is URL-encoded before sending.
            feedback.put("content", URLEncoder.encode(et_content.getText().toString().trim()));
            feedback.put("avatar", avatar.toString());
            List<Object> list = new ArrayList<>();
            list.add(feedback);
            return HttpApi2.parserData(Object.class, "*.jsonRequest", "hcn.feedbackService", "submitFeedback", list);
        }

        @Override
        protected void onPostExecute(ResultModel<Object> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                showToast("提交成功");
                et_content.setText("");
                // clearItems also removes the placeholder, and the empty addPictures call restores
                // it.
                imageAdapter.clearItems();
                addPictures(new ArrayList<String>());
                new GetFeedbacksTask().execute();
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Runs without a loading dialog. On failure the list already shown stays as it was.
     */
    class GetFeedbacksTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyFeedbacksVo>>> {
        @Override
        protected ResultModel<ArrayList<MyFeedbacksVo>> doInBackground(Void... params) {
            return HttpApi2.parserArray(MyFeedbacksVo.class, "*.jsonRequest", "hcn.feedbackService", "getMyFeedbacks", new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyFeedbacksVo>> result) {
            if (result.statue == 1 && result.list != null) {
                feedbacks.clear();
                feedbacks.addAll(result.list);
                feedbacksAdapter.notifyDataSetChanged();
            }
        }
    }
}
