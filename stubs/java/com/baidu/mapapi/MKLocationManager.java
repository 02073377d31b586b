// Stand-in for the old Baidu map SDK's location manager (com.baidu.mapapi.MKLocationManager). The
// device position is the AMap location stand-in's (from the system property stub.location): while
// the map manager is started, each request and each start reports it once to every registered
// listener on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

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
                listener.onLocationChanged(AMapLocationClient.currentLocation());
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
}
