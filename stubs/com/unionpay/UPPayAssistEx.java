// Stand-in for UnionPay's UPPayAssistEx. The UnionPay payment plugin is not installed here, so a
// payment never starts (unpaid) and the plugin can't be installed.
package com.unionpay;

import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static void installUPPayPlugin(Context context) {
        Log.i("UPPayAssistEx", "no UnionPay plugin to install on this machine");
    }
}
