/*
 * Runs the real-name check's photo steps with the camera replaced by intents the test answers
 * itself. MediaStoreScan is registered under the media store's authority, so the screens' lookup
 * of a picture's file comes back with a stream for that same file. The first test feeds the front
 * and back photos as camera screen results and the handheld one through a camera intent, checking
 * which photo the next button asks for at each stage. The second test runs the ID card camera
 * screen under the strict file address policy.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.pub.module_healthcard.util.idcardcamera.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The real-name check: the three ID photos, the handheld one taken with the camera. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationOnlineActivityTest {

    /** The media store's answer to the platform's scan of a camera picture's file: the file itself. */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * Ignores the method name and extras and treats arg as a file path, answering with that
         * file's address under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; every other operation does nothing and
         * returns null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * Creates the parent folders, writes an 8×8 black JPEG at quality 90 to the file and returns
     * its absolute path for the image_path extra.
     */
    private static String picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void theHandheldPhotoFromTheCameraCompletesTheThreePhotos() throws Exception {
        Robolectric.buildContentProvider(MediaStoreScan.class).create(MediaStore.AUTHORITY);
        // With the permission granted, the photo buttons go straight to the camera instead of
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AuthenticationOnlineActivity screen = Robolectric.setupActivity(AuthenticationOnlineActivity.class);
        ShadowActivity shadow = shadowOf(screen);
        // With no photos yet, next asks for the front photo first.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("请上传正面身份证照片", ShadowToast.getTextOfLatestToast());

        int[] sides = {R.id.tv_apply_front, R.id.tv_apply_back};
        // Front and back are answered as the ID card camera screen answers, with RESULT_CODE and
        // the picture's path; the view id makes each file name distinct.
        for (int side : sides) {
            screen.findViewById(side).performClick();
            ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(camera.intent, CameraActivity.RESULT_CODE,
                    new Intent().putExtra("image_path", picture(new File(screen.getCacheDir(), side + ".jpg"))));
        }
        // Both ID sides are now set, so only the handheld photo is still asked for.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_apply_person_card).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        MyPlatform.takePicture(camera.intent);
        // The result carries no data, so the screen must take the picture from the address it gave
        // the camera, which takePicture wrote to.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Cleared so that the null below reflects only the last click.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_next).performClick();
        // No toast means all three photos were accepted.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The ID card's camera screen: the camera app writes the picture where the screen's address points, and the screen hands its file back. */
    @Test
    public void theIdCardCameraHandsBackThePictureTheCameraTook() throws Exception {
        Robolectric.buildContentProvider(MediaStoreScan.class).create(MediaStore.AUTHORITY);
        // As Android runs an app that targets API 24 or later: a file:// address may not leave it.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.enableDeathOnFileUriExposure();
        try {
            CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("take_type", 1)).setup().get();
            ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
            MyPlatform.takePicture(capture.intent);
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
            // The screen answers its caller with RESULT_CODE, and the path it returns names a
            // non-empty file.
            assertEquals(CameraActivity.RESULT_CODE, shadowOf(screen).getResultCode());
            assertTrue(new File(CameraActivity.getImagePath(shadowOf(screen).getResultIntent())).length() > 0);
        } finally {
            StrictMode.setVmPolicy(policy);
        }
    }
}
