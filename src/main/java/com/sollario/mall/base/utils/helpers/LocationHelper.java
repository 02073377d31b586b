/*
 * A thin layer over AMapLocationManager that starts a location request and forwards each result to
 * the caller's callback. createClientOption returns a new instance. startLocation wraps the
 * callback so that a missing one is logged with cityName instead of being called.
 */
package com.sollario.mall.base.utils.helpers;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.AMapLocationManager;
import com.rensarix.baselibrary.utils.location.BaseLocationUtils.LocationCallback;
import com.rensarix.baselibrary.utils.location.LocationModel;

public class LocationHelper extends AMapLocationManager {

    public static LocationHelper createClientOption() {
        return new LocationHelper();
    }

    public void startLocation(Context context, final LocationCallback callback, final String cityName) {
        super.start(context, new LocationCallback() {
            @Override
            public void onLocationResult(LocationModel requestLocation) {
                // With a null callback the result is dropped, and only the log line records it.
                if (callback != null) {
                    callback.onLocationResult(requestLocation);
                } else {
                    Logger.info("AMapLocationUtils", "(" + cityName + ")   onLocationListener is null");
                }
            }
        }, cityName);
    }
}
