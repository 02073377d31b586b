// Stand-in for the old Baidu map SDK's location listener (com.baidu.mapapi.LocationListener).
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
