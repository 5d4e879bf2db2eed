/*
 * Builds and shows a confirmation dialog in one static call and returns it, so callers can also
 * dismiss it themselves. Empty button labels keep the layout's own text. An empty message hides
 * the content line. The window width is set to seven tenths of the screen when a window exists.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.ralvomex.xlibs.utils.ViewUtil;

/**
 * Asks to confirm an action on a drug order (cancel, delete, receipt): the question as title, an
 * optional line under it, and two buttons that close the dialog and then call the listener.
 */
public class ExpressResultDialog {

    public static Dialog showRadioDialog(Context context, String title, String toast, String cancelStr, String confirmStr, final DialogClickListener dialogClickListener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // Not cancelable, so the back key cannot close the dialog without one of the two buttons.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.revisit_dialog_choose_drug_result_dialog_drug, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        TextView content = view.findViewById(R.id.content);
        content.setText(toast);
        // An empty or null toast hides the line instead of leaving a blank gap under the title.
        content.setVisibility(TextUtils.isEmpty(toast) ? View.GONE : View.VISIBLE);
        TextView cancel = view.findViewById(R.id.cancel);
        // A null or empty label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(cancelStr)) cancel.setText(cancelStr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed before the callback, so the listener runs with the dialog already
                // closed; a null listener only closes it.
                if (dialogClickListener != null) dialogClickListener.cancel();
            }
        });
        TextView confirm = view.findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(confirmStr)) confirm.setText(confirmStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogClickListener != null) dialogClickListener.confirm();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Divides first, then multiplies, in integers; a width of 1080 gives 108, then 756.
            lp.width = ViewUtil.getScreenWidth(context) / 10 * 7;
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }

    public interface DialogClickListener {
        void cancel();

        void confirm();
    }
}
