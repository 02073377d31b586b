/*
 * No-op location callback meant to be subclassed. AMapLocationManager calls onLocationResult() and
 * then, for this type only, onAmapLocationChanged() with the AMapLocation object itself, or null.
 */
package com.rensarix.baselibrary.utils.location;

import com.amap.api.location.AMapLocation;

/**
 * 默认的定位回调， 目的是为了自定义逻辑
 * <p>
 */
public class DefaultLocationListener implements BaseLocationUtils.LocationCallback {
    @Override
    public void onLocationResult(LocationModel dataModel) {
    }

    public void onAmapLocationChanged(AMapLocation location) {
    }
}
