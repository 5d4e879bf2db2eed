/*
 * Shows the result screen of an identity check and runs a three-second countdown. onCreate must
 * call initView first, because initData and findView both write to the views it looks up. findView
 * starts the countdown, which rewrites the hint text on every tick and calls resetCheckcard when
 * it ends. The timer is the only shared state, and both resetCheckcard and onDestroy cancel it, so
 * it stops whether it runs out or the screen closes first.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.SpanUtils;

public class RealAuthResultActivity extends XBaseActivity implements View.OnClickListener {

    private RoundImageView imageview;
    private TextView tv_result, tv_content;
    private Button bt_try_again, bt_quit;
    private CountDownTimer countDownTimer;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_result);
        initView();
        initData();
        findView();
    }

    private void initData() {

        imageview.setImageResource(R.drawable.icon_common_success);
        ll_bottom.setVisibility(View.VISIBLE);
        tv_result.setText("验证成功");
        tv_content.setTextColor(baseContext.getResources().getColor(R.color.gray_text_6));
        imageview.setImageResource(R.drawable.icon_common_fail);
        tv_result.setText("验证失败");
        // INVISIBLE hides the bottom bar but keeps its layout space, unlike GONE.
        ll_bottom.setVisibility(View.INVISIBLE);
    }

    @Override
    public void findView() {
        // Runs for 3000 ms and asks for a tick every 1 ms, so the label is refreshed as often as
        // the main thread delivers ticks rather than once per second.
        countDownTimer = new CountDownTimer(3000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, and the +15 offset nudges values just under a whole
                // second up: 2990 ms left gives 3005/1000 = 3, and 1990 ms gives 2.
                tv_content.setText("剩余" + (millisUntilFinished + 15) / 1000 + "秒");
                // Replaces the plain text set just above with a styled version in which only the
                // number is colored and bold.
                tv_content.setText(new SpanUtils().append("剩余 ")
                        .append("" + (millisUntilFinished + 15) / 1000)
                        .setForegroundColor(baseContext.getResources().getColor(R.color.beginText)).setBold()
                        .append(" 秒, 自动跳转")
                        .create());
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        countDownTimer.start();

    }

    /**
     * The null check covers a call made before findView has created the timer.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        showToast("================================");
    }

    private void initView() {

        imageview = (RoundImageView) findViewById(R.id.imageview);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_try_again = (Button) findViewById(R.id.bt_try_again);
        bt_quit = (Button) findViewById(R.id.bt_quit);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // Both buttons go through onClick, which branches on the view id.
        bt_try_again.setOnClickListener(this);
        bt_quit.setOnClickListener(this);

        findActionBar();
        actionBar.setTitle("实名认证");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_try_again:
                break;
            case R.id.bt_quit:
                break;

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer writes to the views of a destroyed activity.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
