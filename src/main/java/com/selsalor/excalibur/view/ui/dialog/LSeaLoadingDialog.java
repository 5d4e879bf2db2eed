package com.selsalor.excalibur.view.ui.dialog;

import android.content.Context;

import com.app.tanklib.dialog.ProgressDialog;

/** The waiting dialog that an H5 page shows while it loads. */
public class LSeaLoadingDialog extends ProgressDialog {

    public LSeaLoadingDialog(Context context) {
        super(context);
    }
}
