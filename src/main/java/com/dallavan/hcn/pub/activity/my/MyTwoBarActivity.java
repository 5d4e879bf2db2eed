/*
 * Shows the user's invite code, how many people they have invited, and a QR code that encodes an
 * app-download link carrying that invite code. onCreate binds the views and calls initData, which
 * starts MyTwoBarAsyncTask only when AppApplication.propertiesVo is set. When the count request
 * succeeds, the task shows the count and then builds the QR image. It first downloads the user's
 * avatar through showBarcode, or uses the default avatar drawable when there is no user info.
 * getBarcodeContent then makes the image view square and draws the QR code with the avatar bitmap.
 * onDestroy cancels both background tasks.
 */
package com.dallavan.hcn.pub.activity.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;

import java.util.ArrayList;
import java.util.List;

public class MyTwoBarActivity extends BaseActivity {
	private ImageView		iv_twobar_pic;
	private TextView		tv_twobar_num;
	private TextView		tv_twobar_man;
	private MyTwoBarAsyncTask		myTwoBarAsyncTask;
	/**
	 * Kept in a field so onDestroy can cancel the download; it stays null until showBarcode runs.
	 */
	private AsyncTask<String, Void, Bitmap>	avatarTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytwobar);
		findView();
		// initID must run before initData, because initData writes into tv_twobar_num.
		initID();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("我的二维码");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	private void initID() {
		iv_twobar_pic = (ImageView) findViewById(R.id.iv_twobar_pic);
		tv_twobar_num = (TextView) findViewById(R.id.tv_twobar_num);
		tv_twobar_man = (TextView) findViewById(R.id.tv_twobar_man);
	}

	private void initData() {
		// Without propertiesVo nothing is loaded: no invite code, no count and no QR image.
		if (AppApplication.propertiesVo != null) {
			tv_twobar_num.setText(AppApplication.propertiesVo.inviteCode);
			myTwoBarAsyncTask = new MyTwoBarAsyncTask();
			myTwoBarAsyncTask.execute();
		}
	}

	public void showBarcode(String url) {
		avatarTask = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// A null bitmap from the download is replaced with the default avatar in
				// getBarcodeContent.
				return BitmapUtil.getRemoteBitmap(params[0]);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				getBarcodeContent(bitmap);
			}
		};
		avatarTask.execute(url);
	}

	private void getBarcodeContent(Bitmap bitmap) {
		// The mpiId parameter is left empty unless the user has a non-empty mpiId. For example,
		// invite code ABC and mpiId 42 give
		// "...?invitationcode=ABC&type=jmQRCode&qrVersion=1.0&mpiId=42".
		String content = "https://portal.example/hcn-web/appDownload.html" + "?invitationcode="
				+ AppApplication.propertiesVo.inviteCode + "&type=jmQRCode&qrVersion=1.0&mpiId=";
		if (AppApplication.userInfoVo != null && !StringUtil.isEmpty(AppApplication.userInfoVo.mpiId))
			content += AppApplication.userInfoVo.mpiId;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_none);
		}
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_twobar_pic.getLayoutParams(); // 取二维码图片控件当前的布局参数
		// Copying the view's current width into its height makes it square, and the QR code is
		// then generated at that width in both directions.
		linearParams.height = iv_twobar_pic.getWidth();
		iv_twobar_pic.setLayoutParams(linearParams); // 使设置好的布局参数应用到二维码图片控件上
		iv_twobar_pic.setImageBitmap(GenerateBarcodes.createQRImage(content, iv_twobar_pic.getWidth(),
				iv_twobar_pic.getWidth(), bitmap));
		// The avatar's pixels are freed once it has been drawn into the generated QR image, so the
		// bitmap must not be used after this point.
		bitmap.recycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the count request and the avatar download when the screen is destroyed.
		AsyncTaskUtil.cancelTask(myTwoBarAsyncTask);
		AsyncTaskUtil.cancelTask(avatarTask);
	}

	class MyTwoBarAsyncTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			// The only positional argument is the invite code whose uses are counted.
			list.add(AppApplication.propertiesVo.inviteCode);
			return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.userService",
					"getCountByRequestPCode", list);
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> nullModelResultModel) {
			super.onPostExecute(nullModelResultModel);
			if (nullModelResultModel != null) {
				// Only statue 1 is treated as success; any other value leaves both the count text
				// and the QR image unset.
				if (nullModelResultModel.statue == 1) {
					// For example, a count of 3 shows "我成功邀请了3人".
					tv_twobar_man.setText("我成功邀请了" + String.valueOf(nullModelResultModel.data) + "人");
					if (AppApplication.userInfoVo != null) {
						// The avatar path is appended to the upload base URL, and the QR code is
						// built after the download finishes.
						showBarcode("https://portal.example/hcn-web/upload/" + AppApplication.userInfoVo.avatar);
					} else {
						// With no user info, the download is skipped and the QR code is built
						// straight away from the default avatar.
						getBarcodeContent(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_none));
					}
				}
			}
			// The loading dialog closes whatever the outcome, including a null result.
			closeLoadingDialog();
		}
	}
}
