/*
 * Hosts a WebView that loads a URL passed in by the caller, with an optional fixed title, whether
 * started through the router path or given a new intent while already open. The toolbar title
 * comes from the caller or, when none is given, from the loaded page. Both the toolbar button and
 * the hardware back key step back through the page history before closing. Links that start with
 * the scheme prefix in handleUri are kept out of the WebView.
 */
package com.dallavan.blfy.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;

@Route(path = "/blfy/BlfyWebActivity")
public class BlfyWebActivity extends BlfyBaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mTitle, mUrl;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_web);
        // The URL and title arrive inside a nested bundle under "key". That bundle is read without
        // a null check, so the intent must carry it.
        Bundle bundle = getIntent().getBundleExtra("key");
        mUrl = bundle.getString("key1");
        mTitle = bundle.getString("key2");
        initView();
        setClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a re-delivered intent carries the URL and title as top-level extras,
        // not inside the nested bundle.
        mUrl = intent.getStringExtra("key1");
        mTitle = intent.getStringExtra("key2");
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initView() {
        initToolbar(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        // mToolbar is only assigned by initToolbar, so this lookup must come after it.
        mTitleTv = (TextView) mToolbar.findViewById(R.id.title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView = (WebView) findViewById(R.id.webView);
        initWebView();
    }

    private void setClick() {
        mToolbar.setNavigationOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不设置缓存数据
        settings.setDomStorageEnabled(true);//设置是否可使用localStorage
        settings.setGeolocationEnabled(true);//设置是否允许使用地理位置
        settings.setBlockNetworkImage(false);//设置是否显示图片
        //  设置这两个选项，使网页支持缩放
        settings.setSupportZoom(true);//设置是否支持缩放
        settings.setBuiltInZoomControls(true);//设置是否支持用内置缩放控件，false时无缩放按钮
        settings.setDisplayZoomControls(false);//设置是否显示缩放控件
        // Both overloads go through handleUri: the String one serves older platforms and the
        // request one serves API 24 and up.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            @TargetApi(24)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // A title from the caller wins, and the page title is shown only when none was
                // passed. For example, with no key2 and a page titled "Help", the toolbar shows
                // "Help".
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mTitle)) {
                    mTitleTv.setText(title);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100, and nothing here makes it visible
                // again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // An empty or missing URL leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Returning true tells the WebView the navigation is handled, so it does not load that URL.
     * Any URL not starting with the prefix loads normally.
     */
    private boolean handleUri(Uri uri) {
        if (uri.toString().startsWith("blfy://...")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first, and the default handling runs only once there
        // is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Every cookie held by the process-wide CookieManager is cleared when this screen is
        // destroyed, not just the cookies from its own pages.
        mWebView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
    }
}
