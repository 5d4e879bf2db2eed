/*
 * Shows the cloud-clinic booking notice and lets the user go on to the application form only after
 * ticking the agreement checkbox. On create it reads the doctor vo passed as "docInfo", sets up
 * the views in findView, and starts GetConfigTask. The task fetches the notice text for the
 * doctor's organisation and renders it as HTML, with inline images loaded through URLImageGetter.
 * The appoint button forwards the same doctor vo to CloudClinicApplyActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.List;
import java.util.Map;

/**
 * 云诊室-预约须知
 */
public class CloudNeedKnowActivity extends XBaseActivity {
    private TextView tv_content, tv_appoint;
    /**
     * Received from the previous screen. It supplies orgId for the request and is passed on
     * unchanged when booking.
     */
    private ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * Image-loading options passed to URLImageGetter for pictures embedded in the notice HTML.
     */
    private DisplayImageOptions options;
    private CheckBox cb_13;
    private HosVo mHosVo;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("云诊室预约须知");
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

        // The launcher icon is shown while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, decoded as RGB_565, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

        tv_appoint = (TextView) findViewById(R.id.tv_appoint);
        cb_13 = (CheckBox) findViewById(R.id.cb_13);
        // The checkbox alone enables or disables the appoint button and swaps its background
        // between gray and green. The state before the first change comes from the layout.
        cb_13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    tv_appoint.setClickable(false);
                    tv_appoint.setEnabled(false);
                    tv_appoint.setBackgroundResource(R.drawable.gray_corners);
                } else {
                    tv_appoint.setClickable(true);
                    tv_appoint.setEnabled(true);
                    tv_appoint.setBackgroundResource(R.drawable.green_bg_corners_8);
                }
            }
        });
        tv_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去填信息申请预约
                Intent intent = new Intent(baseContext, CloudClinicApplyActivity.class);
                intent.putExtra("docInfo", mConsultDocDetailVo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_need_know_activity);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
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
            List<Object> objects = new ArrayList<Object>();
            Map<String, String> json = new HashMap<String, String>();
            // Without a doctor vo, an empty orgId is sent instead.
            if (mConsultDocDetailVo != null) {
                json.put("orgId", mConsultDocDetailVo.getOrgId());
            } else {
                json.put("orgId", "");
            }
            // Tenant and configuration ids are fixed values that select which notice text is
            // returned.
            json.put("tenantId", "hcn.hlbe");
            json.put("configurationId", "0123-01");
            objects.add(json);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // A null result, a non-1 statue or null data leaves the notice text as it was, with no
            // message shown.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo mConfigContentVo = result.data;
                if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                    // The HTML is parsed with an image getter that loads img sources into
                    // tv_content, and no tag handler is supplied.
                    tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(), new URLImageGetter(mConfigContentVo.getContent(), CloudNeedKnowActivity.this, tv_content, options), null));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }
}
