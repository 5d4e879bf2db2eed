package com.app.tanklib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * What one platform call gave back: statue 1 is success (see HttpApi2 for the other values), data a
 * single object, list a parsed array, count and hasnextpage the paging of a list.
 */
public class ResultModel<T> {
    public int statue;
    public T data;
    public T list;
    public String message;
    public int count;
    public boolean hasnextpage;

    /** Shows the platform's message, or a general one when it sent none. */
    public void showToast(Context context) {
        Toast.makeText(context, TextUtils.isEmpty(message) ? "操作失败，请稍后再试" : message,
                Toast.LENGTH_SHORT).show();
    }
}
