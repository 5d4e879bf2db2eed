package com.ralvomex.barcode.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a bitmap's pixels, for decoding a code found in a picture; hands the work on
 * to zxing's RGBLuminanceSource.
 */
public class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        this(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    private RGBLuminanceSource(int[] pixels, int width, int height) {
        super(width, height);
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
