/*
 * Fetches a configurable guide text from the server and shows it as HTML in a scrolling text view.
 * onCreate first reads the hospital passed in the intent and calls findView, which sets up the
 * action bar, the text view and the image display options. It then starts GetConfigTask. The task
 * sends the hospital's org id with a fixed tenant and configuration code to getCopywriterByCode in
 * the background. On the UI thread it renders the returned content, and URLImageGetter loads any
 * images in it using the options built earlier.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//添加指南
public class AddGuideActivity extends XBaseActivity {

    /**
     * Target of the rendered guide; looked up in findView, which must run before the task's result
     * arrives.
     */
    private TextView tv_content;

    /**
     * Shared with URLImageGetter for images embedded in the HTML. It is built in findView, and
     * onCreate calls findView before starting the task, so it is set by the time onPostExecute
     * uses it.
     */
    private DisplayImageOptions options;
    /**
     * Hospital chosen by the caller; null if the intent has no "mHosVo" extra, in which case an
     * empty orgId is sent.
     */
    private HosVo mHosVo;

    /**
     * Besides looking up views, installs a back action that simply finishes the activity.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("添加指南");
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
        tv_content = findViewById(R.id.tv_content);

        // 图片加载配置
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.mipmap.ic_launcher)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.mipmap.ic_launcher)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                // 图片解码使用的像素格式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findView looks up views in it.
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Read before the task starts, because doInBackground reads this field.
        mHosVo = (HosVo) getIntent().getSerializableExtra("mHosVo");
        findView();
        // A new request is made on every onCreate, so a recreated activity fetches the text again.
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    /**
     * The request runs on a background thread, and the result is handled in onPostExecute on the
     * UI thread, where tv_content may be touched.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            // The service takes positional arguments, so the single parameter map is wrapped as
            // the only element of the argument list.
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            if (mHosVo != null) {
                map.put("orgId", mHosVo.orgId);
            } else {
                map.put("orgId", "");
            }
            // Tenant and configuration code are constants, so only orgId varies between calls.
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0119-02");
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class,
                    "*.jsonRequest",
                    "hcn.baseLevelConfigService",
                    "getCopywriterByCode",
                    list);
        }

        /**
         * The text changes only when the result is non-null, statue is 1 and data is non-null. Any
         * other outcome leaves tv_content with its layout text and shows no error. Empty content
         * clears the view.
         */
        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ConfigContentVo mConfigContentVo = result.data;
                        if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {

                            // The same content string is passed both as the HTML source and to
                            // URLImageGetter, which also gets tv_content and options so it can
                            // fill in images after loading; no tag handler is given.
                            tv_content.setText(Html
                                    .fromHtml(
                                            mConfigContentVo
                                                    .getContent(),
                                            new URLImageGetter(
                                                    mConfigContentVo
                                                            .getContent(),
                                                    AddGuideActivity.this,
                                                    tv_content,
                                                    options),
                                            null));
                        } else {
                            tv_content.setText("");
                        }
                    }
                }
            }
        }
    }
}
