package com.ralvomex.xlibs.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvomex.xlibs.compat.DialogClickListenerCompat;

/** The mall's dialogs. */
public class XDialog {

    /** Asks the message with 取消/确定; the listener hears the answer. */
    public static AlertDialog showSelectDialog(Context context, String message, final DialogClickListenerCompat listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.confirm();
                    }
                })
                .show();
    }
}
