/*
 * Shows the appointment rules text for an organization. onCreate reads orgId from the launching
 * intent, builds the views and image options in findView, and then starts GetConfigTask. The task
 * fetches the configured text on a background thread and renders it as HTML with inline images in
 * tv_content. findView must run before the task starts, because onPostExecute writes to tv_content
 * and uses the options it builds.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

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
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.htmltextview.URLImageGetter;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointGuideActivity extends XBaseActivity {
    private TextView tv_content;
    private DisplayImageOptions options;
    private String orgId;
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约规则");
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

        // These options are handed to URLImageGetter for images inside the HTML. The launcher icon
        // is shown while loading, for an empty URI and on failure. Images are cached in memory and
        // on disk, decoded as RGB_565, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_launcher)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.ic_launcher)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        // orgId is null when the intent has no such extra; the task sends it as an empty value.
        orgId = getIntent().getStringExtra("orgId");
        findView();
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    /**
     * 获取配置文案
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // An empty string replaces a null orgId, so the request always carries the key.
            if(orgId!=null){
                map.put("orgId", orgId);
            }else{
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId","0101-01");
            list.add(map);
            // The single parameter map is wrapped in a list as the request body, and the parse
            // runs on the background thread.
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Text is updated only when statue is 1 and data is non-null; any other result leaves
            // tv_content unchanged. Empty content clears the text.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ConfigContentVo mConfigContentVo = result.data;
                        if(!StringUtil.isEmpty(mConfigContentVo.getContent())){
                            tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(), new URLImageGetter(mConfigContentVo.getContent(),AppointGuideActivity.this, tv_content,options), null));
                        }else {
                            tv_content.setText("");
                        }
                    }
                }
            }
        }
    }
}
