/*
 * Obtains a device location through the AMap client and hands it to a caller's callback. start()
 * clears the listener's stop flag and calls startLocation(), which stores context, tag and
 * callback in the inherited fields, replaces any running client and starts it with the options
 * from createClientOption(). On each fix the listener stops the client unless its flag is set, so
 * after start() only the first fix is handled. A successful fix has its coordinates shifted by
 * convertToBaidu() and is written to the preference store. Area codes and header info are then
 * refreshed, and onLocationReceived() builds the LocationModel for the callback; a failure reaches
 * the callback as null.
 */
package com.rensarix.baselibrary.utils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rensarix.baselibrary.Constants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.rensarix.baselibrary.http.httpHead.HttpHeadManager;

/**
 * 高德定位Util
 * <p>
 */
public class AMapLocationManager extends BaseLocationUtils {

    private AMapLocationClient locationClient = null;	// 定位客户端

    /**
     * Anonymous subclass whose super call runs first, so the client is stopped and locationClient
     * nulled before the result is processed.
     */
    LocationReceiver locationListener = new LocationReceiver(){
        @Override
        public void onLocationChanged(AMapLocation location) {
            super.onLocationChanged(location);

            // A null location and a non-success error code both end in onLocationReceived(null),
            // so the callback still fires for the fix.
            if (null == location) {
                Logger.info("AMapLocationUtils", "定位失败,监听返回为null");
                onLocationReceived(null);

            } else {
                Logger.info("AMapLocationUtils", tag + "   onLocationChanged  : errorcode  " + location.getErrorCode());
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("定位成功\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    Logger.info("AMapLocationUtils", sb.toString());

                    try {

                        // The AMapLocation object itself is overwritten with the shifted pair, so
                        // the stored values and the model passed to the callback both see
                        // converted coordinates. If the conversion or any store step throws, the
                        // catch only logs, and delivery below still happens with the coordinates
                        // as they stand at that point.
                        final LocationModel locationModel = convertToBaidu(location.getLatitude(), location.getLongitude());
                        location.setLatitude(locationModel.getLatitude());
                        location.setLongitude(locationModel.getLongitude());

                        // Stores the location type after mapping by convertLocationType(); for
                        // example an AMap type of 6 is saved as the string "162".
                        getPreferenceStore(context).putString(Constants.GPS_LOC_TYPE_KEY,
                                "" + convertLocationType(location.getLocationType()));
                        getPreferenceStore(context).putString(Constants.GPS_OPERATORS_KEY, "0");
                        // If either coordinate is exactly 0, both keys are written as "0", so the
                        // stored longitude and latitude are either both real or both zero.
                        if (location.getLongitude() != 0 && location.getLatitude() != 0){
                            getPreferenceStore(context).putString(Constants.LOCATION_KEY_3, "" + location.getLongitude());
                            getPreferenceStore(context).putString(Constants.LOCATION_KEY_4, "" + location.getLatitude());
                        } else {
                            getPreferenceStore(context).putString(Constants.LOCATION_KEY_3, "0");
                            getPreferenceStore(context).putString(Constants.LOCATION_KEY_4, "0");
                        }

                        // The puts above are persisted only by this commit, so it has to stay
                        // after the last put.
                        getPreferenceStore(context).commit();

                        CityUtils.getInstance().saveAreaCodes(context,
                                location.getProvince(),
                                location.getCity(),
                                location.getDistrict());

                        // Runs after the commit and the area-code save, so the refreshed header
                        // info can draw on the values just written.
                        HttpHeadManager.getInstance().refreshClientInfo(context);//刷新头信息客户端信息

                    } catch (Exception e) {
                        Logger.error("AMapLocationUtils", "onLocationChanged  : " + e.getMessage());
                    }

                    // Placed outside the try so the callback is reached even when storing or
                    // refreshing failed.
                    onLocationReceived(location);

                } else {
                    onLocationReceived(null);
                }
            }

        }
    };

    /**
     * Maps an AMap location type to the numeric code used in storage and in LocationModel. 0 stays
     * 0 and the GPS type becomes 61. Types 2 and 4 keep the initial 65, 5 gives 161, 6 gives 162
     * and 8 gives 66. Any other value, such as 3, falls to the default and gives 161.
     */
    private int convertLocationType(int type) {
        int retType = 65;

        switch(type) {
            case 0:
                retType = 0;
                break;

            case AMapLocation.LOCATION_TYPE_GPS:
                retType = 61;
                break;

            case 2:
            case 4:
                break;

            case 5:
                retType = 161;
                break;

            case 6:
                retType = 162;
                break;

            case 8:
                retType = 66;
                break;

            default:
                retType = 161;
                break;
        }

        return retType;
    }

    /**
     * Converts the AMap result into a LocationModel, or null when info is null, and passes it to
     * the callback. A DefaultLocationListener also receives the raw AMapLocation, null included.
     * With no callback registered, the result is only logged.
     */
    private void onLocationReceived(AMapLocation info) {

        if (null != callback) {
            Logger.info("AMapLocationUtils", "(" + tag + ")  onReceiveLocation");

            LocationModel locationInfo = null;
            if (null != info) {
                locationInfo = new LocationModel(convertLocationType(info.getLocationType()),
                        info.getLongitude(), info.getLatitude());
                locationInfo.setCountry(info.getCountry());
                locationInfo.setProvince(info.getProvince());
                locationInfo.setCity(info.getCity());
                locationInfo.setDistrict(info.getDistrict());
                locationInfo.setAddress(info.getAddress());
                locationInfo.setAoiName(info.getAoiName());
                locationInfo.setAdCode(info.getAdCode());
            }

            callback.onLocationResult(locationInfo);

            if (callback instanceof DefaultLocationListener) {
                DefaultLocationListener newListener = (DefaultLocationListener) callback;
                newListener.onAmapLocationChanged(info);
            }

        } else {
            Logger.info("AMapLocationUtils", "(" + tag + ")   onLocationListener is null");
        }
    }

    /**
     * 根据默认参数,创建定位参数
     */
    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option;

        option = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 其余定位开关与时间参数
        option.setGpsFirst(false);

        // Network request timeout in milliseconds, 30000 ms here.
        option.setHttpTimeOut(30000L);

        // 5000 ms between fixes in continuous mode; because the listener stops the client after
        // the first fix while its flag is false, this interval only matters once the flag is set
        // to true.
        option.setInterval(5000L);

        option.setNeedAddress(true);

        option.setOnceLocation(false);

        option.setOnceLocationLatest(false);

        // 设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        option.setSensorEnable(false);

        option.setWifiScan(true);

        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * 开始定位
     */
    private void startLocation(final Context context,
                                                LocationCallback callback,
                                                final String tag) {
        // Each call stops any previous client, creates a new one and replaces context, tag and
        // callback. Failures are logged and reported to the callback as a null location.
        try {
            Logger.info("AMapLocationUtils", "start Location ");

            // 初始化变量
            this.context = context;
            this.tag = tag;
            this.callback = callback;

            // 初始化定位
            stop();
            // The stop() above destroys any previous client first, so no more than one client is
            // held at a time.
            locationClient = new AMapLocationClient(context);
            // 设定定位参数
            locationClient.setLocationOption(createClientOption());

            // 设置定位监听
            locationClient.setLocationListener(locationListener);

            // 开始定位
            locationClient.startLocation();
        } catch (Exception e) {
            Logger.error("AMapLocationUtils", "start Activity : " + e.getMessage());
            // A failure to create or start the client is reported to the callback stored above as
            // a null result.
            onLocationReceived(null);
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Does nothing when no client exists, so repeated calls and calls before start() have no
        // effect; clearing the reference lets a later start() build a fresh client.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void start(final Context context,
                                      LocationCallback callback,
                                      final String tag) {
        try {
            // Clearing the flag makes the listener stop the client on the first result, so each
            // start() yields one fix.
            locationListener.setStopped(false);
            startLocation(context, callback, tag);
        } catch (Exception e) {
            Logger.error("AMapLocationUtils", "start Activity : " + e.getMessage());
        }
    }

    /**
     * Base listener whose only job is stopping the client when a result arrives; the anonymous
     * subclass above adds the processing.
     */
    class LocationReceiver implements AMapLocationListener {
        /**
         * When true, the client is left running and keeps delivering fixes at the option interval;
         * start() sets it back to false on every call.
         */
        private boolean stopped = false;

        /**
         * 收到定位结果后的回调
         */
        @Override
        public void onLocationChanged(AMapLocation location) {
            // 定位一次停止服务
            if (!stopped) {
                stop();
            }
        }

        /**
         * 为false时收到定位结果后停止定位
         */
        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }
    }

}
