package cn.belvatix.android.thermometer.network.basic;

import cn.belvatix.be.model.AppFlag;

/**
 * Network settings of the thermometer app: which app (AppFlag) its requests speak for.
 */
public class BelvatixNetwork {

    private static final AppFlag APP_FLAG = AppFlag.FEMOMETER;

    public static AppFlag getAppFlag() {
        return APP_FLAG;
    }
}
