/*
 * Shows a payment instructions screen whose body is HTML content fetched from the server. onCreate
 * reads an optional hospital object from the intent, builds the action bar, text view and image
 * options in findView, then starts GetConfigTask. The task sends the hospital's org id with a
 * fixed tenant id and configuration code, and on the main thread renders the returned content as
 * HTML into tv_content. Images inside that HTML are loaded by URLImageGetter using the shared
 * options.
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
 * @Description: "支付说明"页面
 * @Package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine
 */

public class PayGuideActivity extends XBaseActivity {
	private HosVo mHosVo;
	/**
	 * Image options passed to URLImageGetter for pictures inside the HTML; loading, empty-URI and
	 * failure states all show the launcher icon, and images are cached in memory and on disk with
	 * a 300 ms fade-in.
	 */
	private DisplayImageOptions options;
	private TextView tv_content;

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付说明");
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
		// Built in findView, which onCreate calls before GetConfigTask starts, because
		// onPostExecute hands these options to URLImageGetter.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	@SuppressWarnings("rawtypes")
	private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultModel<ConfigContentVo> doInBackground(String... params) {
			ArrayList<Object> list = new ArrayList<>();

			Map<String, String> map = new HashMap<>();
			// Without a hospital the orgId key is still sent, carrying an empty string.
			if (mHosVo != null)
				map.put("orgId", mHosVo.orgId);//医院ID
			else
				map.put("orgId", "");//医院ID
			map.put("tenantId", "hcn.hlbe");//租户ID
			map.put("configurationId", "0122-02");//编码

			list.add(map);
			// The parameter map travels as the only element of the argument list for
			// getCopywriterByCode.
			return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<ConfigContentVo> result) {
			super.onPostExecute(result);
			// A null result, a statue other than 1 or null data leaves the text view exactly as
			// the layout set it.
			if (result != null) {
				if (result.statue == 1) {
					if (null != result.data) {
						ConfigContentVo mConfigContentVo = result.data;
						// Empty content clears the view instead of passing an empty string to
						// Html.fromHtml.
						if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
							tv_content.setText(Html.fromHtml(mConfigContentVo.getContent(), new URLImageGetter(mConfigContentVo.getContent(), PayGuideActivity.this, tv_content, options), null));
						} else {
							tv_content.setText("");
						}
					}

				}

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_guide);
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		// Read before findView and the task start so doInBackground can see it; it may be null
		// when the extra is absent.
		mHosVo= (HosVo) getIntent().getSerializableExtra("mHosVo");
		findView();
		GetConfigTask mGetConfigTask = new GetConfigTask();
		mGetConfigTask.execute();
	}

}
