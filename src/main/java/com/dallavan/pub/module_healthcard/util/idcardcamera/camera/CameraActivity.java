package com.dallavan.pub.module_healthcard.util.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.basic.util.UriUtil;

import java.io.File;

/**
 * Takes a picture of one side of an ID card (type 1 the front, 2 the back) with the device's camera
 * and hands its file back to the screen that started it (request 17, result 18).
 */
public class CameraActivity extends Activity {
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    private static final String TYPE = "take_type";
    private static final String PATH = "image_path";
    private static final int CAPTURE = 1;
    private File file;

    public static void toCameraActivity(Activity activity, int type) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra(TYPE, type), REQUEST_CODE);
    }

    /** The picture's file in a result of this screen; null when there is none. */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "idcard");
        dir.mkdirs();
        file = new File(dir, getIntent().getIntExtra(TYPE, 1) + "_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUri(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && resultCode == RESULT_OK && file.exists()) {
            setResult(RESULT_CODE, new Intent().putExtra(PATH, file.getAbsolutePath()));
        }
        finish();
    }
}
