// Stand-in for the old Baidu map SDK's engine (com.baidu.mapapi.BMapManager): init succeeds, start
// and stop switch the location manager's reports on and off.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final MKLocationManager locationManager = new MKLocationManager();

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        locationManager.setStarted(true);
        return true;
    }

    public boolean stop() {
        locationManager.setStarted(false);
        return true;
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
