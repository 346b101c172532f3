/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. This device reports
 * the location set in system properties (location.province, location.city, location.district,
 * location.address, location.latitude, location.longitude), with a place in Beijing as the default.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device once started: each registered listener hears the location on the main thread, once, or
 * every scanSpan milliseconds until stop() when the option asks for repeats.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
            if (option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.latitude = LocationSetting.latitude();
        location.longitude = LocationSetting.longitude();
        if (option.isNeedAddress()) {
            location.province = LocationSetting.province();
            location.city = LocationSetting.city();
            location.district = LocationSetting.district();
            location.addrStr = LocationSetting.address();
        }
        return location;
    }
}
