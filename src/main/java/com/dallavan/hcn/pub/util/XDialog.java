/*
 * Shows a non-cancelable AlertDialog whose one positive button calls the listener's confirm().
 * Because of setCancelable(false), back presses and outside touches don't dismiss it.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** A message with one button ("确定") that the user has to answer. */
public class XDialog {

    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    /**
     * listener is called without a null check when the button is pressed.
     */
    public static void showRadioDialog(Context context, String message, final DialogClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                }).show();
    }
}
