/*
 * Builds and shows a fixed-width dialog that the back key cannot close. It asks whether to switch
 * hospitals because a named drug is missing, and reports the choice through DialogClickListener.
 * showRadioDialog is the public entry and passes straight to ShowDialog. ShowDialog inflates the
 * layout, fills the texts, wires both buttons, sizes the window and shows it. Each button
 * dismisses the dialog at once and calls the listener only after a short delay.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.SpanUtils;

public class DrugResultDialog {

    public static Dialog showRadioDialog(Context context, String title, String toast, String cancelStr, String confirmStr, DialogClickListener dialogClickListener) {

        return ShowDialog(context, title, toast, cancelStr, confirmStr, dialogClickListener);

    }

    private static Dialog ShowDialog(Context context, String title, String toast, String cancelStr, String confirmStr, DialogClickListener dialogClickListener) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // Back presses cannot dismiss it, so it closes through the two buttons or through the
        // Dialog handed back to the caller.
        dialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.revisit_dialog_choose_drug_result_dialog_drug, null);
        dialog.setContentView(view);

        TextView titleView = view.findViewById(R.id.title);
        TextView tv_title = titleView;
        // The title is one sentence in three spans. The fixed lead-in and the closing question use
        // black_text, and the title argument between them uses actionbar_bg so the drug name
        // stands out.
        tv_title.setText(new SpanUtils()
                .append("复诊医院缺少您所需的")
                .setForegroundColor(context.getResources().getColor(R.color.black_text))
                .append(title)
                .setForegroundColor(context.getResources().getColor(R.color.actionbar_bg))
                .append(", 是否需要更换医院?")
                .setForegroundColor(context.getResources().getColor(R.color.black_text))
                .create());
        // When toast is null or empty, the content view keeps whatever text the layout gives it.
        if (!StringUtil.isEmpty(toast)) {
            ((TextView) view.findViewById(R.id.content)).setText(toast);
        }

        TextView cancel = view.findViewById(R.id.cancel);
        // The same rule applies to both buttons: a null or empty label leaves the layout's default
        // text in place.
        if (!TextUtils.isEmpty(cancelStr))
            cancel.setText(cancelStr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // dismiss() runs at once, and cancel() runs 300 ms later through the view's
                // message queue. With a null listener the click only closes the dialog.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null)
                            dialogClickListener.cancel();
                    }
                }, 300);

                dialog.dismiss();
            }
        });

        TextView confirm = view.findViewById(R.id.confirm);

        if (!TextUtils.isEmpty(confirmStr))
            confirm.setText(confirmStr);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Confirm waits 200 ms instead of cancel's 300 ms; in both cases the callback
                // comes after dismiss() has already run.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogClickListener != null)
                            dialogClickListener.confirm();
                    }
                }, 200);

                dialog.dismiss();
            }

        });

        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // Width is 70% of the screen height in landscape and of the screen width otherwise.
            // The integer division comes first, so a 1085-pixel side gives 1085 / 10 = 108, then
            // 108 * 7 = 756.
            if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = ViewUtil.getScreenHeight(context) / 10 * 7;
            } else {
                lp.width = ViewUtil.getScreenWidth(context) / 10 * 7;
            }
            mWindow.setAttributes(lp);
        }
        dialog.show();

        // The dialog is already showing when returned, so a caller may dismiss it directly without
        // going through the buttons.
        return dialog;

    }


    /**
     * Both callbacks are posted to the dialog view's UI thread and fire after the delay, never
     * during the click itself.
     */
    public interface DialogClickListener {
        void cancel();

        void confirm();
    }
}
