/*
 * Wraps an AlertDialog that has a message, a cancelable flag and one positive button. Builder
 * passes each setting straight to AlertDialog.Builder except the confirm text colour. Builder
 * keeps that colour, and CustomDialog applies it after each show().
 */
package com.dallavan.baselib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one confirm button, built with {@link Builder}.
 */
public class CustomDialog {
    private final AlertDialog dialog;
    /**
     * 0 means the confirm button keeps its default colour.
     */
    private final int confirmTextColor;

    private CustomDialog(AlertDialog dialog, int confirmTextColor) {
        this.dialog = dialog;
        this.confirmTextColor = confirmTextColor;
    }

    public void show() {
        dialog.show();
        // The button is reached only after show(), once AlertDialog has built its views, so the
        // colour is set at this point.
        if (confirmTextColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(confirmTextColor);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private int confirmTextColor;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setContent(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            confirmTextColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public CustomDialog create() {
            // Each call builds a new AlertDialog from the settings made so far.
            return new CustomDialog(builder.create(), confirmTextColor);
        }
    }
}
