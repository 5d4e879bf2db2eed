package com.dalroro.healthy.view.index.detect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Entry of health monitoring for one person. It keeps the person's id card and the app's
 * secret pair that the monitoring requests sign with (read by the graph screens), taken from
 * the extras the opener passes.
 */
public class DetectingGridActivity extends Activity {
    public static String idcard;
    public static String secret_id;
    public static String secret_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idcard = getIntent().getStringExtra("idcard");
        secret_id = getIntent().getStringExtra("secret_id");
        secret_key = getIntent().getStringExtra("secret_key");
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(getIntent().getStringExtra("title"));
        setContentView(title);
    }
}
