package com.dallavan.hcn.pub.activity.my.collectionmanage;

import com.dallavan.hcn.pub.activity.base.TitleOnlyActivity;

/** 我的收藏: a screen outside the first commit that shows its title only. */
public class CollectionManageActivityV2 extends TitleOnlyActivity {

    @Override
    protected String title() {
        return "我的收藏";
    }
}
