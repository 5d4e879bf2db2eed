/*
 * Lets the user crop an image whose path arrives in the launching intent, writes the crop to a
 * fixed JPEG on external storage and returns that path to the caller. onCreate reads the extras
 * first, then builds the crop view from them, then wires the confirm button; initUI depends on the
 * fields handeIntent sets, so this order must hold. The result goes back under result code 4 with
 * the extra key "ImaPath", the same key used for the input path.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.support.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * 圖片裁剪界面 图片的宽高 等比例 压缩
 */
public class CropActivity extends Activity {
    private CropImageView cropImageView;
    private String imgPath;
    private boolean CanResizeCrop;//裁剪框是否可以变化
    private boolean WidthEqualsHeight;//裁剪框是否是正方形
    public void cropResult(String imgPath){
		Intent intent=new Intent();
		intent.putExtra("ImaPath", imgPath);
		// Result code 4 is a custom code rather than RESULT_OK, so callers must check for 4;
		// imgPath is null when saving failed.
		setResult(4,intent);
		finish();
	}
    
    public void cancel(View view){//取消结束当前界面
    	finish();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_activity);
		handeIntent();
		initUI();
		handleCropImage();
	}

	private void handleCropImage() {
		findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bitmap mBitmap = null;
						mBitmap = cropImageView.getCroppedImage();
						if(mBitmap==null){
							XDialog.showRadioDialog(CropActivity.this, "抱歉,图片处理错误,请重新选择",new XDialog.DialogClickListener() {
								
								@Override
								public void confirm() {
									CropActivity.this.finish();
								}
								
								@Override
								public void cancel() {
								
								}
							});
							return;
						}
						String imgPath = null;
						try {
							String cropName="/dalroro/";
							String path = Environment.getExternalStorageDirectory()
									.getPath() + cropName;
							File file = new File(path);
							if (!file.exists() || !file.isDirectory()){
								file.mkdirs();
							}
							imgPath = path+ "croppic.jpg";
							file=new File(imgPath);
							// Every crop writes to the same croppic.jpg, so only the latest crop
							// is kept.
							if(file.exists()){
								file.delete();
							}
							ImageUtils.saveImageToSD(imgPath, mBitmap,50);
						} catch (IOException e) {
							e.printStackTrace();
							imgPath = null;
						}
						// The result carries only the file path, so the bitmap is released once it
						// is written.
						if(mBitmap!=null){
							mBitmap.recycle();
						}
						
						cropResult(imgPath);
					}
				});
	}

	private void initUI() {
		cropImageView = (CropImageView) findViewById(R.id.cropImage);
		cropImageView.setAspectRatio(10, 10);
		cropImageView.setCanResizeCrop(CanResizeCrop);
		cropImageView.setWidthEqualsHeight(WidthEqualsHeight);
		Bitmap mBitmap=ImageUtils.getBitmapForPath(imgPath,this);
		cropImageView.setImageBitmap(mBitmap);
	}

	private void handeIntent() {
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		imgPath = bundle.getString("ImaPath");
		// CanResizeCrop defaults to true and WidthEqualsHeight to false when the extras omit them;
		// getExtras must not be null, so the launcher has to supply at least one extra.
		CanResizeCrop=bundle.getBoolean("CanResizeCrop",true);
		WidthEqualsHeight=bundle.getBoolean("WidthEqualsHeight",false);
	}
}
