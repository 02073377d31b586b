// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient). The device
// position comes from system properties instead of GPS/network:
//   stub.location=<lat>,<lng>          (default 39.9087,116.3975)
//   stub.location.country / .province / .city / .district / .adcode / .address / .aoi
// startLocation reports a fix through the registered listener on the main thread, then again every
// interval until stopLocation, unless the option asks for one fix only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            listener.onLocationChanged(currentLocation());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The device's fix from the stub.location properties (the Baidu location stand-in reports it too). */
    public static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String[] latLng = System.getProperty("stub.location", "39.9087,116.3975").split(",");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        location.errorCode = AMapLocation.LOCATION_SUCCESS;
        location.locationType = AMapLocation.LOCATION_TYPE_GPS;
        location.country = System.getProperty("stub.location.country", "中国");
        location.province = System.getProperty("stub.location.province", "北京市");
        location.city = System.getProperty("stub.location.city", "北京市");
        location.district = System.getProperty("stub.location.district", "东城区");
        location.adCode = System.getProperty("stub.location.adcode", "110101");
        location.address = System.getProperty("stub.location.address", "北京市东城区东长安街");
        location.aoiName = System.getProperty("stub.location.aoi", "天安门广场");
        return location;
    }
}
