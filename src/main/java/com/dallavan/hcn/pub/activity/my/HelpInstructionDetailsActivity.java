package com.dallavan.hcn.pub.activity.my;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * One help entry (from HelpInstructionActivity): its question ("title") as the title, its answer
 * ("des") below, and the entry's detail page ("url") in a web view.
 */
public class HelpInstructionDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_instruction_details);
        findView();
    }

    @Override
    public void findView() {
        String title = getIntent().getStringExtra("title");
        addActionBar(title == null ? "帮助详情" : title);
        ((TextView) findViewById(R.id.tv_des)).setText(getIntent().getStringExtra("des"));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            ((WebView) findViewById(R.id.webView)).loadUrl(url);
        }
    }
}
