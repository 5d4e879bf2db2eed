/*
 * Helps an activity get photos, either by starting the system camera or by opening the in-app
 * album screen, and gets captured files indexed by the media library. A single shared instance
 * holds the current activity, the save folder and the last camera output uri. getInstance puts the
 * caller's activity into it on every call, so that state carries across screens. openCameraPicker
 * must run before scanFilendSaveToMediaStore(null, name), which reads the uri it sets. Results
 * arrive in the activity under CAMERA_PHOTO or SELECT_PHOTO, and relative folders are resolved
 * against the external storage root by getSdcardFilePath.
 */
package com.dallavan.hcn.pub.util.multiphotopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.dallavan.hcn.pub.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 选择照片,可使用相册选择或者直接拍照,根据需要可设置根路径,文件夹名称
 *
 */
@SuppressLint("InlinedApi")
public class MultiPhotoPicker {
	public static final String tag = "MultiPhotoPicker";
	/**
	 * Created on the first getInstance call and never cleared, so it keeps the last activity it
	 * was handed.
	 */
	private static MultiPhotoPicker instance;
	private Activity mContext;
	/**
	 * These three literal prefixes, together with SDCARD_ROOT, are the only ones getSdcardFilePath
	 * accepts as already absolute.
	 */
	@SuppressLint("SdCardPath")
	private static final String SDCARD = "/sdcard";

	private static final String SDCARD_MNT = "/mnt/sdcard";

	private static final String SDCARD_STORAGE = "/storage/sdcard0";
	/**
	 * Evaluated once when the class loads, not on each call.
	 */
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** 默认保存的路径名称 */
	private String photoPath = "dalroro/images";
	/**
	 * Request codes given to startActivityForResult; the results come back to the activity under
	 * these codes.
	 */
	public static final int CAMERA_PHOTO = 0x1018;
	public static final int SELECT_PHOTO = 0x1019;
	/**
	 * 使用uri设置拍照生成的图片路径。
	 */
	public Uri uri = null;

	private MultiPhotoPicker(Activity context) {
		mContext = context;
	}

	public static MultiPhotoPicker getInstance(Activity context) {
		// isReuse stays true only when an instance already existed, and then its activity is
		// replaced by the caller's; a new instance already got the caller's activity from the
		// constructor.
		boolean isReuse=true;
		if (instance == null) {
			synchronized (MultiPhotoPicker.class) {
				if (instance == null) {
					instance = new MultiPhotoPicker(context);
					isReuse=false;
				}
			}
		}
		if(isReuse){
			instance.mContext = context;
		}
		return instance;
	}

	private void showToast(CharSequence src) {
		Toast.makeText(mContext, src, Toast.LENGTH_SHORT).show();
	}

	public void choosePhoto() {
		String title = mContext.getString(R.string.choose_photo);
		String[] items = new String[] { mContext.getString(R.string.photo_ablum),
				mContext.getString(R.string.camera) };
	}

	/**
	 * 弹出版框说明
	 *
	 * @param title
	 */
	public void choosePhoto(final String title) {
		choosePhoto(title, 0);
	}

	/**
	 * 弹出版框说明，以及选择照片的数量
	 *
	 * @param title
	 * @param maxCount
	 *            选择照片的数量
	 */
	public void choosePhoto(final String title, final int maxCount) {
		String alertTitle = mContext.getString(R.string.choose_photo);
		String[] items = new String[] { mContext.getString(R.string.photo_ablum),
				mContext.getString(R.string.camera) };
	}

	/**
	 * 拍照处理
	 *
	 * @param savePhotoPath
	 *            拍照要保存的目录
	 */
	public void choosePhoto(String savePhotoPath, String msg) {
		setPhotoPath(savePhotoPath);
		choosePhoto(msg);
	}

	/**
	 * 拍照处理
	 *
	 * @param savePhotoPath
	 *            拍照要保存的目录
	 */
	public void choosePhoto(String savePhotoPath, String msg, int maxCount) {
		setPhotoPath(savePhotoPath);
		choosePhoto(msg, maxCount);
	}

	/**
	 * 设置拍照保存的路径
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/**
	 * 通知系统对照片进行扫描再到媒体库中保存一次,方便再次调用使用
	 *
	 * @param filePath
	 */
	public void scanFilendSaveToMediaStore(String filePath) {
		scanFilendSaveToMediaStore(filePath, null);
	}

	/**
	 * 通知系统对照片进行扫描再到媒体库中保存一次,方便再次调用使用 ，用默认路径保存文件
	 */
	public void scanFilendSaveToMediaStore() {
		scanFilendSaveToMediaStore(null);
	}

	/**
	 * 通知系统对照片进行扫描再到媒体库中保存一次,方便再次调用使用
	 *
	 * @param filePath
	 *            图片保存的路径
	 * @param fileName
	 *            文件名,默认为空
	 */
	public void scanFilendSaveToMediaStore(String filePath, String fileName) {
		// Path resolution: no path with a file name uses the last camera uri set by
		// openCameraPicker; no path and no name uses photoPath under the storage root, e.g. the
		// default gives SDCARD_ROOT + "/dalroro/images"; a path with a name joins the two with the
		// separator; a path alone is used as given.
		if (TextUtils.isEmpty(filePath)) {
			if (fileName != null)
				filePath = this.uri.getEncodedPath();
			else
				filePath = getSdcardFilePath(this.photoPath);
		} else if (fileName != null) {
			filePath = filePath + File.separator + fileName;
		}
		File file = new File(filePath);
		// Nothing is broadcast for a missing file or folder; only a warning is logged.
		if (!file.exists()) {
			Log.w(tag, "目标目录不存在");
			return;
		}
		// The media scanner broadcast asks the system to index the file so galleries and pickers
		// can list it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file));
		mContext.sendBroadcast(intent);
	}

	/**
	 * 调用系统相机返回
	 */
	public void openCameraPicker(String filePath, String fileName) {
		// Both parts are required; if either is null or empty the camera is not started and uri
		// keeps its old value.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return;
		}
		// 摄影机存放照片的地址
		File out = new File(filePath, fileName);
		// A FileNotFoundException here is only printed, and the capture still goes ahead.
		try {
			// 图像保存到系统图库
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
					filePath, fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Stored in the shared field before launching, so scanFilendSaveToMediaStore(null, name)
		// can find the photo after the camera returns.
		uri = Uri.fromFile(out);
		// 启动系统的拍摄功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app write the full image to this file uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		mContext.startActivityForResult(intent, CAMERA_PHOTO);
	}



	/**
	 * 从相册选择照片
	 */
	public void openMultiPhotoPicker(String title) {
		openMultiPhotoPicker(title, 0);
	}

	/**
	 * 从相册选择照片,可选照片最大数量
	 */
	public void openMultiPhotoPicker(String title, int maxCount) {
		Bundle data = null;
		// Extras are sent only with a non-empty title, so without one maxCount and the caller's
		// class name are not passed either; e.g. openMultiPhotoPicker() sends a null bundle.
		if (!TextUtils.isEmpty(title)) {
			data = new Bundle();
			data.putString("title", title);
			data.putString("view_from", mContext.getClass().getName());
			data.putInt("selectedPhotoCount", maxCount);
		}
		IntentHelper.openClassForResult(mContext, AblumDetailActivity.class, SELECT_PHOTO, data);
		// Called right after the start request, so the album screen opens with the choose_pic
		// animation while the current screen uses holder.
		mContext.overridePendingTransition(R.anim.choose_pic, R.anim.holder);
	}

	/**
	 * 从相册选择照片
	 */
	public void openMultiPhotoPicker() {
		openMultiPhotoPicker(null);
	}

	/**
	 * 建立文件夹
	 *
	 * @param path
	 *            文件夹根目录 , 默认保存到sdcard中的 dalroro/images路径中
	 * @return 文件夹的路径
	 */
	protected String mkdir(String path) {
		// Returns null and shows a toast when external storage is not mounted; otherwise it
		// creates the resolved folder if needed and returns its path.
		if (isSDCardExists()) {
			String savePath = getSdcardFilePath(path);
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			return savePath;
		} else {
			showToast(mContext.getString(R.string.save_photo_failed));
		}
		return null;
	}

	/**
	 * 验证 sdcard 是否存在
	 *
	 * @return true 存在/false 不存在
	 */
	public static boolean isSDCardExists() {
		String SDCStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		if (SDCStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 可检查path绝对路径是否存在SDCard中，如果不存在，将给路径做处理，返回正确的路径值
	 *
	 * @param path
	 *            绝对路径或相对路径
	 * @return 传入绝对路径，将直接返回传入值；传入相对路径，则返回SDCard+"/"+相对路径
	 */
	public static String getSdcardFilePath(String path) {
		// Examples: null or "" gives SDCARD_ROOT; "dalroro/images" gives SDCARD_ROOT +
		// "/dalroro/images"; "/x" gives SDCARD_ROOT + "/x". Only these four prefixes count as
		// absolute, and any other absolute path gets the root prepended.
		if (path == null || path.length() == 0)
			return SDCARD_ROOT;
		//检查路径是否绝对路径，以sdcard路径为标志
		if (path.startsWith(SDCARD_ROOT) || path.startsWith(SDCARD_MNT)
				|| path.startsWith(SDCARD) || path.startsWith(SDCARD_STORAGE))
			return path; // 传入绝对路径，直接返回值
		else {
			// 传入相对路径，给file加上sdcard路径
			int index = path.indexOf('/');
			if (index == 0) {
				// 由"/"开头表明是根目录形式
				return SDCARD_ROOT + path;
			} else {
				// 例如 "dalroro/images"形式
				return SDCARD_ROOT + File.separator + path;
			}
		}
	}

}
