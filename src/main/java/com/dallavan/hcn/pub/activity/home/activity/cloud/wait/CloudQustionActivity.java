/*
 * Screen that loads a block of help text from a configuration service and renders it as HTML with
 * inline images. onCreate sets the layout and calls findView, which wires the back button and
 * builds the image display options. onCreate then starts GetConfigTask, which sends the request
 * off the main thread and writes the result into the text view in onPostExecute. findView must run
 * before the task starts, because onPostExecute uses both tv_content and options.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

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
import java.util.Map;

/**
 * 常见问题
 */
public class CloudQustionActivity extends XBaseActivity {
    private HosVo mHosVo;
    private TextView tv_content;
    private DisplayImageOptions options;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("常见问题");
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
        tv_content = (TextView) findViewById(R.id.tv_content);

        // The launcher icon stands in while an image loads, when its address is empty, and when
        // loading fails. RGB_565 stores two bytes per pixel instead of four, with no alpha
        // channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))// 设置图片渐显的时间
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mHosVo = (HosVo) getIntent().getSerializableExtra("mHosVo");
        findView();
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... arg) {
            // The service call takes its arguments as a list. Here it holds a single map with an
            // empty org id and fixed tenant and configuration keys, so every launch requests the
            // same content.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", "");
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0123-02");
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Only statue 1 counts as success. A failed call, a null result or null data leaves
            // tv_content as the layout set it. Content that is present but empty clears the text.
            if (result != null && result.statue == 1) {
                ConfigContentVo mConfigContentVo = result.data;
                if (mConfigContentVo != null) {
                    if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                        // Html.fromHtml passes each img tag to URLImageGetter, which fetches the
                        // image for tv_content using the options above. No tag handler is given,
                        // so only tags Android handles itself are styled.
                        tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(), new URLImageGetter(mConfigContentVo.getContent(), CloudQustionActivity.this, tv_content, options), null));
                    } else {
                        tv_content.setText("");
                    }
                }
            }
        }
    }
}
