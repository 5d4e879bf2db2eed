// Stand-in for Baidu's LocationClient. There is no positioning service here: each fix is the place
// that these system properties give (read at each fix):
//   baidu.location.latitude, baidu.location.longitude (decimal degrees; without them no fix can be
//   made and the listener gets locType 62 with 4.9E-324 as the coordinates, as the SDK reports it),
//   baidu.location.province, .city, .cityCode, .district, .street, .address (text parts),
//   baidu.location.pois (names of nearby places, separated by "|").
// Fixes reach the listeners on the main thread: one after start() or requestLocation(), and one
// every scan span (when it is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String KEY = "baidu.location.";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(fix);
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    static BDLocation currentLocation() {
        String lat = System.getProperty(KEY + "latitude");
        String lng = System.getProperty(KEY + "longitude");
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, new ArrayList<Poi>());
        }
        Address address = new Address(System.getProperty(KEY + "address"), "中国",
                System.getProperty(KEY + "province"), System.getProperty(KEY + "city"),
                System.getProperty(KEY + "cityCode"), System.getProperty(KEY + "district"),
                System.getProperty(KEY + "street"), null);
        List<Poi> pois = new ArrayList<>();
        String names = System.getProperty(KEY + "pois");
        if (names != null && !names.isEmpty()) {
            String[] parts = names.split("\\|");
            for (int i = 0; i < parts.length; i++) {
                pois.add(new Poi(String.valueOf(i + 1), parts[i], 1.0 - i / (double) parts.length));
            }
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()), address, pois);
    }
}
