/*
 * Full-screen dialog that shows a number together with its barcode and 2D code images. The
 * constructor does all the work: it inflates the layout, sets the text and images, chooses the
 * window background, then sizes the window to fill the screen at full brightness. Taps on
 * rl_barcode dismiss it, while taps on rl_barcode1 are handled without closing it.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.CommonUtil;

/**
 * 单号条形码与二维码弹窗
 */
public class PayBIlloCodeDialog extends Dialog {

    private int brightness;

    public PayBIlloCodeDialog(Activity activity, String number, Bitmap sweepcode, Bitmap code, Bitmap blurBackgroundDrawer) {
        super(activity);
        // Must be called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_paybillo);

        ImageView iv_sweepcode = (ImageView) findViewById(R.id.iv_sweepcode);
        ImageView iv_code = (ImageView) findViewById(R.id.iv_code);
        TextView tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);

        // The number is shown after formatting by CommonUtil.getIdcardStr, not as the raw string.
        tv_cardnumber.setText(CommonUtil.getIdcardStr(number));

        RelativeLayout rl_barcode1 = (RelativeLayout) findViewById(R.id.rl_barcode1);
        RelativeLayout rl_barcode = (RelativeLayout) findViewById(R.id.rl_barcode);
        // The listener does nothing, so rl_barcode1 handles its own taps; only taps that reach
        // rl_barcode call dismiss.
        rl_barcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_code.setImageBitmap(code);
        iv_sweepcode.setImageBitmap(sweepcode);

        Window win = getWindow();
        // A null background bitmap, as DepositActivity passes, falls back to the transparent1
        // colour.
        if (blurBackgroundDrawer != null) {
            win.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBackgroundDrawer));
        } else {
            win.setBackgroundDrawableResource(R.color.transparent1);
        }
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.gravity = Gravity.CENTER_VERTICAL;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.alpha = 1.0f; // 设置透明度
        // Sets the window to full screen brightness while the dialog is shown.
        wl.screenBrightness = 1.0f;
        win.setAttributes(wl);
        // Both the back key and a tap outside the window cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
