package com.dallavan.hcn.pub.activity.my.card.add;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/**
 * The add-card screen of the larger app (README, "Screens outside the first commit"): the first
 * commit only closes it (ActivityManager) once a card is bound or a record created.
 */
public class PubAddCardActivity extends TitleOnlyActivity {
    @Override
    protected String title() {
        return "添加就诊卡";
    }
}
