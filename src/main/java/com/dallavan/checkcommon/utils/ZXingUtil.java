package com.dallavan.checkcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Collections;

/**
 * Barcodes of the check-appointment module.
 */
public class ZXingUtil {
    private ZXingUtil() {
    }

    /**
     * A Code 128 barcode of {@code contents}, drawn {@code widthRes} wide (no wider than
     * {@code maxWidthRes}) and {@code heightRes} high (dimension resources), cut to its bars with no
     * blank margin. Null when the text can't be encoded.
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, String contents, int widthRes, int maxWidthRes, int heightRes) {
        int width = Math.min(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(maxWidthRes));
        int height = context.getResources().getDimensionPixelSize(heightRes);
        BitMatrix matrix;
        try {
            matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] box = matrix.getEnclosingRectangle();
        int left = box == null ? 0 : box[0];
        int w = box == null ? matrix.getWidth() : box[2];
        int[] pixels = new int[w * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(left + x, Math.min(y, matrix.getHeight() - 1)) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, height, Bitmap.Config.ARGB_8888);
    }
}
