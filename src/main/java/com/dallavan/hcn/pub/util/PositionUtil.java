/*
 * Gets a single location fix and hands it to a callback. The constructor sets the client up for
 * GPS, bd09ll coordinates and address lookup. getPosition() registers a one-off listener and
 * starts the client. That listener unregisters itself and stops the client before it reports. The
 * callback is read only when the fix arrives, so setCallback() has to run before then.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

/**
 * One location fix: getPosition() asks the location service once and hands the coordinates, the
 * address and the places nearby to the callback, then stops.
 */
public class PositionUtil {
    private final LocationClient client;
    private positionCallback callback;

    public PositionUtil(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        client.setLocOption(option);
    }

    public void setCallback(positionCallback callback) {
        this.callback = callback;
    }

    public void getPosition() {
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping come first, so each getPosition() call gives at most
                // one report. A missing callback, a null location or a criteria-exception result
                // then ends the request without a report.
                client.unRegisterLocationListener(this);
                client.stop();
                if (callback == null || location == null || location.getLocType() == BDLocation.TypeCriteriaException) return;
                // The three callback methods are called in this order, all from the same fix.
                callback.getLatitudeAndLLongitude(location.getLatitude(), location.getLongitude());
                callback.getAddress(location.getAddress());
                callback.getPoi(location.getPoiList());
            }
        });
        client.start();
    }

    public interface positionCallback {
        void getLatitudeAndLLongitude(double latitude, double longitude);

        default void getAddress(Address address) {
        }

        void getPoi(List<Poi> poiList);
    }
}
