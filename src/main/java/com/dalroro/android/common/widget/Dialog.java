/*
 * Builds and shows an AlertDialog with a message and one positive button, and reports the outcome
 * through DialogClickListener: confirm when the button is pressed, cancel when the dialog is
 * cancelled (the back key, for instance).
 */
package com.dalroro.android.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The module's message dialogs.
 */
public class Dialog {

    /**
     * Pressing the button dismisses the dialog without cancelling it, so that path never calls
     * cancel.
     */
    public interface DialogClickListener {
        void confirm();

        void cancel();
    }

    /** Shows the message with one button; the button confirms, dismissing otherwise cancels. */
    public static void showRadioDialog(Context context, String message, final DialogClickListener listener) {
        // The builder needs a context that can show a window, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional; with null the button only closes the dialog.
                        if (listener != null) {
                            listener.confirm();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                })
                .show();
    }
}
