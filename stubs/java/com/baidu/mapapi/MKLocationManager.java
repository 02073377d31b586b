// Stand-in for the old Baidu map SDK's location manager (com.baidu.mapapi.MKLocationManager). The
// device position comes from the system property stub.location=<lat>,<lng> (default
// 39.9087,116.3975, as the AMap location stand-in): while the map manager is started, each request
// and each start reports it once to every registered listener on the main thread.
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    MKLocationManager() {
    }

    public void requestLocationUpdates(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        schedule();
    }

    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
    }

    void setStarted(boolean started) {
        this.started = started;
        if (started) {
            schedule();
        } else {
            handler.removeCallbacks(report);
        }
    }

    private void schedule() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    static Location currentLocation() {
        String[] latLng = System.getProperty("stub.location", "39.9087,116.3975").split(",");
        Location location = new Location("baidu");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
