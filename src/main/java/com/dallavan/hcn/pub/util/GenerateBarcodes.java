/*
 * Encodes text with ZXing's MultiFormatWriter into a module matrix, then paints that matrix black
 * on white into an ARGB bitmap. The bar code and QR builders add a caption or a centred logo on
 * top of that bitmap.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/** Bar codes (CODE 128, optionally with the number under it) and QR codes as bitmaps; null when the content can't be encoded. */
public class GenerateBarcodes {

    private static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        // Empty content or a size under 1 gives null before encoding, and any exception thrown
        // while encoding also gives null.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) return null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // H is QR's highest error-correction level; the margin hint of 1 narrows the blank
            // border ZXing adds around the code.
            if (format == BarcodeFormat.QR_CODE) hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            return toBitmap(new MultiFormatWriter().encode(content, format, width, height, hints));
        } catch (Exception e) {
            return null;
        }
    }

    /** A CODE 128 bar code of width x height; with displayCode the content is written beneath it. */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean displayCode) {
        if (!displayCode) return encode(contents, BarcodeFormat.CODE_128, width, height);
        // A fifth of the height goes to the caption: height 100 gives a bar code 80 tall, text 16
        // px high, and a baseline at 96.
        int textHeight = Math.max(height / 5, 1);
        Bitmap code = encode(contents, BarcodeFormat.CODE_128, width, height - textHeight);
        // A null from encode gives null here too; for example, height 1 leaves 0 for the bar code.
        if (code == null) return null;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textHeight * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The caption is centred horizontally, with its baseline a fifth of the caption band above
        // the bottom.
        canvas.drawText(contents, width / 2f, height - textHeight * 0.2f, paint);
        return out;
    }

    /** A QR code of width x height with the logo (if any) in its middle at a fifth of its size. */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        Bitmap qr = encode(content, BarcodeFormat.QR_CODE, width, height);
        // Without a logo, or when encoding fails, the plain code or null is returned.
        if (qr == null || logo == null) return qr;
        Bitmap out = qr.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        // The logo is scaled to a fifth of the size each way and centred: 400 x 400 gives an 80 x
        // 80 logo at (160, 160).
        int lw = width / 5, lh = height / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, lw, lh, true);
        canvas.drawBitmap(scaled, (width - lw) / 2f, (height - lh) / 2f, null);
        return out;
    }

    /**
     * A fixed 400 by 400 QR code with no logo.
     */
    public static Bitmap Create2DCode(String content) {
        return encode(content, BarcodeFormat.QR_CODE, 400, 400);
    }

    public static Bitmap Create2DCodeutf8(String content, int width, int height) {
        return encode(content, BarcodeFormat.QR_CODE, width, height);
    }
}
