/*
 * Shows an informed-consent text, fetched as HTML from a configuration service for the
 * organisation passed in the intent. onCreate sets up the views and the image options in findView,
 * then starts GetConfigTask. The task's result is rendered into tv_content, with inline images
 * loaded through URLImageGetter using those options.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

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
import java.util.Map;

public class ReVisitNoticeActivity extends XBaseActivity {
    private TextView tv_content;
    /**
     * Used by URLImageGetter for images inside the HTML, so it must be built before the task's
     * result arrives.
     */
    private DisplayImageOptions options;// 显示图片的配置
    private String orgId;
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("知情同意书");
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
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher) // resource or
                // drawable
                .showImageForEmptyUri(R.mipmap.ic_launcher) // resource or drawable
                .showImageOnFail(R.mipmap.ic_launcher) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build(); // 构建完成
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guide);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        orgId = getIntent().getStringExtra("orgId");
        findView();
        // The task starts after findView, so tv_content and options exist when onPostExecute runs.
        GetConfigTask mGetConfigTask=new GetConfigTask();
        mGetConfigTask.execute();
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<String, String>();
            // A null org id is sent as an empty string rather than left out of the request.
            if(orgId!=null){
                map.put("orgId",orgId);
            }else{
                map.put("orgId","");
            }
            // Tenant and configuration ids are fixed, so the org id is the only value that varies
            // between requests.
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0122-01");
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class,
                    "*.jsonRequest", "hcn.baseLevelConfigService",
                    "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(final ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Only a success status with data changes the text: non-empty content is rendered as
            // HTML and empty content clears the view. Any failure leaves the current text
            // untouched and shows no message.
            if (result != null && result.statue == 1) {
                    ConfigContentVo m = result.data;
                    if (m!=null) {
                        if(!StringUtil.isEmpty(m.getContent())){

                            tv_content.setText(Html.fromHtml(m.getContent(), new URLImageGetter(m.getContent(),ReVisitNoticeActivity.this, tv_content,options), null));
                        }else{
                            tv_content.setText("");
                        }
                    }
            }

        }
    }
}
