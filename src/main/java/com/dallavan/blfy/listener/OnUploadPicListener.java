package com.dallavan.blfy.listener;

/**
 * The host app's upload of a picture file; it reports to the callback.
 */
public interface OnUploadPicListener {
    void uploadPic(String path, OnUploadPicCallback onUploadPicCallback);
}
