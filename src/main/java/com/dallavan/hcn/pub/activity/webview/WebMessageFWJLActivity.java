package com.dallavan.hcn.pub.activity.webview;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/**
 * The 服务记录 page of a business message: the platform's web page ("url") under "title".
 */
public class WebMessageFWJLActivity extends EpidemicWebActivity {
}
