/*
 * Starts the camera or the gallery for a result and turns what comes back into a file path.
 * openCamera picks the output file first and keeps its path in a static field. So
 * getPickerImagePath can answer for CAMERA_REQUEST only within the same process and only for the
 * latest camera call. Album results are read from the returned URI, and MULTI_REQUEST results
 * aren't resolved here.
 */
package com.dallavan.hcn.pub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.basic.util.UriUtil;

import java.io.File;

/**
 * Taking a picture or choosing one: camera pictures come back to onActivityResult with
 * CAMERA_REQUEST, one album picture with ALBUM_REQUEST, several with MULTI_REQUEST (the album
 * screen's "selectedPhoto" list); getPickerImagePath gives the file of the first two.
 */
public class PhotoPicker {
    public static final int CAMERA_REQUEST = 4099;
    public static final int ALBUM_REQUEST = 4098;
    public static final int MULTI_REQUEST = 4137;

    private static final String ALBUM_SCREEN = "com.dallavan.hcn.pub.util.multiphotopicker.AblumDetailActivity";
    private static String cameraPath;

    /** Camera or album, one picture. */
    public static void chooseAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 is the single-picture gallery pick.
                if (which == 0) openCamera(activity);
                else openAlbum(activity);
            }
        }).show();
    }

    /** Camera (one picture) or the album screen (up to count pictures). */
    public static void chooseAlertMutilDialog(final Activity activity, final int count) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera(activity);
                } else {
                    // The album screen is started by its class name; it gets a title and the
                    // number of pictures that may be picked.
                    Intent intent = new Intent().setClassName(activity, ALBUM_SCREEN);
                    intent.putExtra("title", "选择图片");
                    intent.putExtra("selectedPhotoCount", count);
                    activity.startActivityForResult(intent, MULTI_REQUEST);
                }
            }
        }).show();
    }

    public static void openCamera(Activity activity) {
        // The file goes in a camera folder under the external cache, or under the internal cache
        // when there is no external one; its name is the current time in milliseconds.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUri(activity, file));
        // Lets the camera app write the picture through the given URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    private static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, ALBUM_REQUEST);
    }

    /** The file of the picture that came back; null when there is none. */
    public static String getPickerImagePath(Activity activity, int requestCode, Intent data) {
        if (requestCode == CAMERA_REQUEST) {
            return cameraPath != null && new File(cameraPath).exists() ? cameraPath : null;
        }
        // Apart from the camera, only ALBUM_REQUEST results that carry a data URI are resolved;
        // anything else gives null.
        if (requestCode != ALBUM_REQUEST || data == null || data.getData() == null) return null;
        Uri uri = data.getData();
        // A file URI already holds the path; other URIs are looked up in the media store's DATA
        // column.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            // An empty cursor gives null, and the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
