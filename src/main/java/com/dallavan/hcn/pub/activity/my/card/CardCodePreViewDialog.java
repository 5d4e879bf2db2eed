/*
 * A full-screen dialog that receives the card number, bitmaps and patient details from its caller.
 * onCreate fills the layout from them and leaves out the optional parts. A tap on the root view
 * dismisses it.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * A card's code shown large for scanning at the counter: over the (blurred) screen behind it, the
 * patient's name, sex and age, the bar code (and QR code, when given) and the card number. A tap
 * anywhere closes it.
 */
public class CardCodePreViewDialog extends Dialog {
    private final String code, name, sex, age;
    /**
     * All three bitmaps come from the caller. background and qrcode may be null; barcode is set as
     * given.
     */
    private final Bitmap barcode, qrcode, background;

    public CardCodePreViewDialog(Context context, String code, Bitmap barcode, Bitmap qrcode, Bitmap background,
                                 String name, String sex, String age) {
        // The full-screen, no-title theme lets the dialog cover the whole screen and the status
        // bar.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.code = code;
        this.barcode = barcode;
        this.qrcode = qrcode;
        this.background = background;
        this.name = name;
        this.sex = sex;
        this.age = age;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card_code_preview);
        View root = findViewById(R.id.ll_preview_root);
        // With a null background the layout keeps its own background.
        if (background != null) root.setBackground(new BitmapDrawable(getContext().getResources(), background));
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_sex_age)).setText((sex == null ? "" : sex) + "  " + (age == null ? "" : age + "岁"));
        ((TextView) findViewById(R.id.tv_code)).setText(code);
        ((ImageView) findViewById(R.id.iv_barcode)).setImageBitmap(barcode);
        ImageView qr = (ImageView) findViewById(R.id.iv_qrcode);
        // Without a QR code the view is hidden, leaving only the bar code.
        if (qrcode != null) qr.setImageBitmap(qrcode);
        else qr.setVisibility(View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Set after the content so the window fills the screen whatever size the theme gives it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
