/*
 * Adapts AMapLocationManager's LocationModel result to the BDLocation callback used by older
 * callers, copying only latitude, longitude and city. Also offers shorthand access to the parent's
 * preferences. requestLocation starts a new manager on every call. getPrefs caches one editor per
 * instance, so edits made through separate calls pile up until one of them applies or commits.
 */
package com.rensarix.baselibrary.utils.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;

/**
 * 旧版定位工具的基类（BaseLocationUtils 的旧接口）：一次定位，结果以百度坐标的 BDLocation 回调；
 * 定位结果与配置读写都在 BaseLocationUtils 的配置文件里。
 */
public class StorageKeys extends BaseLocationUtils {

    /** GCJ-02 转 BD-09 时使用的常量 */
    protected final double xPi = 52.35987755982988;

    /**
     * 定位回调接口；定位失败时收到 null
     */
    public interface LocationCallback {
        void onLocation(BDLocation location);
    }

    /**
     * Created lazily from the first context passed to getPrefs and never reset; contexts passed
     * later are ignored.
     */
    private SharedPreferences.Editor editor;

    /**
     * 定位一次。The fix comes from AMapLocationManager, which stores it and converts it to Baidu
     * coordinates first.
     */
    public void requestLocation(Context context, final LocationCallback listener, String tag) {
        new AMapLocationManager().start(context, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocationResult(LocationModel locationInfo) {
                BDLocation location = null;
                // A null result passes through as a null BDLocation, which is how a failed request
                // reaches the caller; fields such as province, address and adCode are not copied.
                if (locationInfo != null) {
                    location = new BDLocation();
                    location.setLatitude(locationInfo.getLatitude());
                    location.setLongitude(locationInfo.getLongitude());
                    location.setCity(locationInfo.getCity());
                }
                // A null listener is allowed; the location is then requested and its result
                // discarded.
                if (listener != null) {
                    listener.onLocation(location);
                }
            }
        }, tag);
    }

    protected SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * 配置的编辑器；同一个编辑器一直复用，写入在 apply/commit 后生效。
     */
    public SharedPreferences.Editor getPrefs(Context context) {
        if (editor == null) {
            editor = getSharedPreferences(context).edit();
        }
        return editor;
    }

    /** 读取保存的定位值 */
    public String getStoredLocation(Context context, String key, String defValue) {
        return getPreference(context, key, defValue);
    }
}
