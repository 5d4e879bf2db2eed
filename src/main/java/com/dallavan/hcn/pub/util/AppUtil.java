/*
 * Provides a single static check on the location service, made through the app's shared context.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.location.LocationManager;

import com.app.tanklib.AppContext;

public class AppUtil {
    /** Whether the device's location (GPS or network) is switched on. */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as off, and either the GPS or the network provider
        // being enabled is enough for true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
