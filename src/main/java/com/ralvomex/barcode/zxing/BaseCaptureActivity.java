package com.ralvomex.barcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.Result;
import com.ralvomex.barcode.zxing.decoding.BarcodeUtils;
import com.ralvomex.loginlib.LoginActivity;

import java.io.InputStream;

/**
 * The barcode capture that AijkApi.openBarcodeCapture opens. There is no camera preview here: the
 * code is read from a picture the user picks; a QR code found in it logs in by that code (the
 * login screen gets this screen's user extras and the code as "identify").
 */
public class BaseCaptureActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button album = new Button(this);
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        setContentView(album);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleDecode(BarcodeUtils.scanningImage(bitmap));
    }

    /** A code read: logs in by it and closes; none: says so and stays. */
    public void handleDecode(Result result) {
        if (result == null || result.getText() == null || result.getText().isEmpty()) {
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent login = new Intent(this, LoginActivity.class);
        if (getIntent().getExtras() != null) login.putExtras(getIntent().getExtras());
        startActivity(login.putExtra("identify", result.getText()));
        finish();
    }
}
