package com.dallavan.hcn.pub.activity.webview;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/**
 * The 健康监测 page of a business message: the platform's web page ("url") under "title".
 */
public class WebMessageJKJCActivity extends EpidemicWebActivity {
}
