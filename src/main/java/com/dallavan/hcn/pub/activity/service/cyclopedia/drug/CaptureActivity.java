/*
 * Lets the user pick an image with the system content picker and decodes a code from it with ZXing
 * in onActivityResult. The decoded text returns to the caller as "result". If reading or decoding
 * fails, a toast appears and the screen stays open, so the user can pick again.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Reads a QR code or barcode from a picture the user picks and hands its text back as the
 * "result" extra; the screen's title comes from the "title" extra. No camera preview is offered.
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Without a "title" extra, the default scan title is used.
        String title = getIntent().getStringExtra("title");
        addActionBar(title == null ? "扫一扫" : title);
        findViewById(R.id.btn_choose_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult ignore replies that belong to other
                // requests.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty reply returns silently, and the screen stays open.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        String text = null;
        // try-with-resources closes the stream. Any exception from opening or decoding counts as
        // no code.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            text = decode(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            text = null;
        }
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /** The text of the code in the picture, or null when it holds none. */
    static String decode(Bitmap bitmap) {
        // BitmapFactory.decodeStream returns null when the data is not an image, so that case ends
        // here.
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The buffer holds one int per pixel, for example 1,000,000 for a 1000×1000 image. Its
        // size grows with the picture.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // MultiFormatReader tries its supported formats on the binarized luminance. When none
            // matches it throws NotFoundException, which becomes null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
