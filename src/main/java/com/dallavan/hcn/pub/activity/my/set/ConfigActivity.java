/*
 * Loads a piece of server-held text by code and renders it as HTML in a single text view. onCreate
 * reads the title, code and orgId extras, then calls findView to set the action bar title and
 * build the image display options. It then starts GetConfigTask, which sends one map argument to
 * getCopywriterByCode in the background. Back on the main thread, the task hands the returned
 * content to Html.fromHtml with a URLImageGetter built from those options for embedded images.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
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

public class ConfigActivity extends XBaseActivity {
    private DisplayImageOptions options;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private TextView tv_content;
    private HosVo mHosVo;
    private TextView tv_appoint;
    private CheckBox cb_13;
    private String title,code,orgId;

    @Override
    public void findView() {
        findActionBar();
        // When no title extra is given, the action bar keeps whatever title it already had.
        if(!StringUtil.isEmpty(title))
            actionBar.setTitle(title);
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
        // Images in the content show the launcher icon while loading, for an empty URI and on
        // failure. They are cached in memory and on disk, decoded as RGB_565 and faded in over 300
        // ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher).showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity_config);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // The extras must be read before findView, which uses title for the action bar; if they
        // were read afterwards, the title check would always see null.
        title = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        orgId = getIntent().getStringExtra("orgId");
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
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // A missing or empty orgId is sent as an empty string, so the orgId key is always
            // present in the request.
            if(!StringUtil.isEmpty(orgId)){
                map.put("orgId", orgId);
            }else{
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.hlbe");
            // configurationId is left out of the map entirely when no code was passed.
            if(!StringUtil.isEmpty(code)){
                map.put("configurationId", code);
            }
            // parserData takes its request arguments as a list; here the map is the only argument.
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService",
                    "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Any result other than statue 1 with data leaves the text view as it was.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo mConfigContentVo = result.data;
                if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                    tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(),
                            new URLImageGetter(mConfigContentVo.getContent(), ConfigActivity.this,
                                    tv_content, options), null));
                } else {
                    // Empty content clears the view instead of keeping earlier text.
                    tv_content.setText("");
                }
            }
        }
    }
}
