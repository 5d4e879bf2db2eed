/*
 * Loads the copy notice from the server into a WebView and requires ticking an agreement box
 * before opening ApplyPrintActivity. The next button stays unclickable and grey until the box
 * toggles mIsAgreed to true. initData chooses the endpoint and headers by project type and shows a
 * loading overlay. On failure or an empty response it shows an error whose retry calls initData
 * again.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.model.BlfyNoticeVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

/**
 * 复印须知
 */
public class BlfyNoticeActivity extends BlfyBaseActivity {

    private TextView mNextTv;
    private ImageView mSelectIv;
    /**
     * Toggled by the checkbox; it drives the next button's colour and clickability.
     */
    private boolean mIsAgreed;
    private WebView mWebView;
    private NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_notice);
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initToolbar("病历复印");
        mWebView = (WebView) findViewById(R.id.web_view);
        mSelectIv = (ImageView) findViewById(R.id.select_iv);
        mNextTv = (TextView) findViewById(R.id.next_tv);
        // Wraps load_layout to switch between loading, error and normal content.
        mLoadViewHelper = new LoadViewHelper(findViewById(R.id.load_layout), R.color.blfy_main);
    }

    private void setClick() {
        RxUtil.setOnClickListener(mNextTv, v -> {
            // Finishing here means going back from the apply screen skips the notice.
            ActivityUtil.startActivity(mContext, ApplyPrintActivity.class);
            finish();
        });
        // The next button starts disabled until the user agrees.
        mNextTv.setClickable(false);
        mSelectIv.setOnClickListener(v -> {
            mIsAgreed = !mIsAgreed;
            if (mIsAgreed) {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_selected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blfy_main));
                mNextTv.setClickable(true);
            } else {
                mSelectIv.setImageResource(R.drawable.blfy_icon_single_unselected);
                mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_hint));
                mNextTv.setClickable(false);
            }
        });
    }

    private void initData() {
        mLoadViewHelper.showLoading();
        // The same task is reused when the error view's retry calls initData again.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        // JKCS goes through a generic JSON endpoint and names the target service in headers; other
        // projects call a dedicated path.
        mNetworkTask.setUrl(isJkcsProject()
                ? "*.jsonRequest" : "api/auth/sysCopywriting/getSysCopywriting");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "SysCopywritingService");
        }
        mNetworkTask.addParameter("moduleId", BlfyConfig.getInstance().getModuleId())
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .onSuccess((msg, data, extra) -> {
                    BlfyNoticeVo noticeVo = JSON.parseObject(data, BlfyNoticeVo.class);
                    if (noticeVo != null) {
                        setData(noticeVo);
                        mLoadViewHelper.restore();
                    } else {
                        // A response that parses to null is shown as an error with the same retry
                        // as a network failure.
                        mLoadViewHelper.showError(v -> {
                            initData();
                        });
                    }
                })
                .onFail((code, msg) -> {
                    mLoadViewHelper.showError(v -> {
                        initData();
                    });
                })
                .post(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData(BlfyNoticeVo instructionsVo) {
        // JavaScript is enabled for the notice content, and caching is off so each load shows the
        // current text.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The charset is given as the encoding argument, and the HTML is passed as is.
        mWebView.loadDataWithBaseURL(null, instructionsVo.content, "text/html", "UTF-8", null);
    }
}
