/*
 * One shared instance keeps a listener per permission group, each group tied to its own request
 * code. The check methods and onRequestPermissionsResult read the same listener fields, so a
 * listener must be set before its check, and the one set last is the one run.
 */
package com.dallavan.blfy.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the camera, storage or microphone permission when it is missing and runs the
 * listener once it is granted (at once when it already is). The screen hands its permission
 * results to onRequestPermissionsResult.
 */
public class CheckPermissionHelper {
    /**
     * Distinct codes let onRequestPermissionsResult route an answer to its group; a code from any
     * other request matches none and is ignored.
     */
    static final int REQUEST_CAMERA = 0x3101;
    static final int REQUEST_WRITE = 0x3102;
    static final int REQUEST_RECORD_AUDIO = 0x3103;
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Both storage permissions go out in one request, so the write listener runs only when both
     * are granted.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final CheckPermissionHelper INSTANCE = new CheckPermissionHelper();

    private OnPermissionGrantedListener onCameraGranted;
    private OnPermissionGrantedListener onWriteGranted;
    private OnPermissionGrantedListener onRecordAudioGranted;

    private CheckPermissionHelper() {
    }

    public static CheckPermissionHelper getInstance() {
        return INSTANCE;
    }

    public CheckPermissionHelper setOnCameraPermissionGrantedListener(OnPermissionGrantedListener listener) {
        onCameraGranted = listener;
        return this;
    }

    public CheckPermissionHelper setOnWritePermissionGrantedListener(OnPermissionGrantedListener listener) {
        onWriteGranted = listener;
        return this;
    }

    public CheckPermissionHelper setOnRecordAudioPermissionGrantedListener(OnPermissionGrantedListener listener) {
        onRecordAudioGranted = listener;
        return this;
    }

    public void checkCameraPermissions(Activity activity) {
        check(activity, CAMERA, REQUEST_CAMERA, onCameraGranted);
    }

    public void checkWritePermissions(Activity activity) {
        check(activity, WRITE, REQUEST_WRITE, onWriteGranted);
    }

    public void checkRecordAudioPermissions(Activity activity) {
        check(activity, RECORD_AUDIO, REQUEST_RECORD_AUDIO, onRecordAudioGranted);
    }

    /**
     * Stops at the first permission not granted and requests the whole array: for WRITE with write
     * granted but read not, both go out under REQUEST_WRITE. Only when all are granted does the
     * listener run, at once and on the caller's thread.
     */
    private void check(Activity activity, String[] permissions, int requestCode, OnPermissionGrantedListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        if (listener != null) listener.onPermissionGranted();
    }

    /** Runs the waiting listener when every permission of its request was granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Takes the listener held now, so one replaced between the request and the answer is the
        // new one.
        OnPermissionGrantedListener listener = requestCode == REQUEST_CAMERA ? onCameraGranted
                : requestCode == REQUEST_WRITE ? onWriteGranted
                : requestCode == REQUEST_RECORD_AUDIO ? onRecordAudioGranted : null;
        // A cancelled request comes back with an empty result array, and then nothing runs; a
        // denial further down also ends it without any callback.
        if (listener == null || grantResults == null || grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        listener.onPermissionGranted();
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }
}
