package com.selverio.healthy.bean;

import android.content.Context;

/** com.dalroro.healthy.bean.MobileInfo under this package's name, for the callers that import it from here. */
public class MobileInfo extends com.dalroro.healthy.bean.MobileInfo {
    public MobileInfo(Context context) {
        super(context);
    }
}
