/*
 * Shows a single-choice AlertDialog over a list of number strings, starting on the entry equal to
 * current. It reports the outcome to the SureOrCancel set beforehand. The choice moves with each
 * tap but is delivered only by the OK button. The negative button and a cancel by back key or
 * outside tap both report cancel.
 */
package com.dallavan.hcn.pub.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.List;

/**
 * Picks one number out of a list of numbers (heights, weights) starting at the current one; sure
 * reports the number chosen, cancel that the dialog was closed without one.
 */
public class WheelDialog {
    private final Context context;
    private final List<String> items;
    private final int current;
    private SureOrCancel sureOrCancel;
    private AlertDialog dialog;

    public WheelDialog(Context context, List<String> items, int current) {
        this.context = context;
        this.items = items;
        this.current = current;
    }

    public void setSureOrCancel(SureOrCancel sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    public void showDialog() {
        // A one-element array so the listeners can change it. It starts at the index of current,
        // or at 0 when the list has no such entry and indexOf gives -1.
        final int[] chosen = {Math.max(0, items.indexOf(String.valueOf(current)))};
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), chosen[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A tap only moves the choice; the dialog stays open.
                        chosen[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passes the chosen entry parsed as a number, so "170" gives 170, not its
                        // index in the list.
                        if (sureOrCancel != null) sureOrCancel.sure(Integer.parseInt(items.get(chosen[0])));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sureOrCancel != null) sureOrCancel.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Back key or a tap outside; the negative button only dismisses and does
                        // not reach this listener, so cancel arrives once either way.
                        if (sureOrCancel != null) sureOrCancel.cancel();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before showDialog or once the dialog has gone, and reaches only the dialog
        // of the latest showDialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
