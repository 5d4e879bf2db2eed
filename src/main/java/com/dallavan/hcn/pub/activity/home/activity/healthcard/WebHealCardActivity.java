package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import com.dallavan.hcn.pub.activity.epidemic.EpidemicWebActivity;

/**
 * The health card's agreement: the platform's web page ("url") under "title".
 */
public class WebHealCardActivity extends EpidemicWebActivity {
}
