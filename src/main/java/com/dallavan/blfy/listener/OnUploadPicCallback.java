package com.dallavan.blfy.listener;

/**
 * Result of a picture upload: resultCode 1 success (picUrl is where it lies), 2 failure.
 */
public interface OnUploadPicCallback {
    void uploadPicResult(int resultCode, String picUrl, String msg);
}
