/*
 * Lazily created shared instance that applies the initial UI settings and camera to an AMap 2D
 * map. initMap hides the zoom and my-location buttons, moves the logo and centres the camera on
 * the given point, or on the user's position from DistanceUtils when none is given.
 */
package com.sollario.mall.movie.utils;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.rensarix.baselibrary.Logger;

public class MapUtils {

    private static MapUtils instance = null;
    /**
     * Zoom used whenever initMap receives a zoom of 0 or less.
     */
    public final float defaultZoom = 18;

    public static MapUtils getInstance() {
        if (instance == null) {
            instance = new MapUtils();
        }
        return instance;
    }

    /**
     * A null map does nothing. A curZoom of 0 becomes 18, while 14 is kept as is. Any exception is
     * logged and leaves the camera unchanged.
     */
    public void initMap(Context context, AMap aMap, LatLng targetPoint, float curZoom) {
        Logger.info("MapUtils", "initMap  : ");
        if (aMap != null) {
            try {
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.getUiSettings().setLogoPosition(0);
                if (targetPoint == null) {
                    LatLng myLatLng = DistanceUtils.getInstance().getMyLatLng(context);
                    targetPoint = myLatLng;
                }
                if (curZoom <= 0) {
                    curZoom = defaultZoom;
                }
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().zoom(curZoom).target(targetPoint).build()));
            } catch (Exception ex) {
                Logger.error("MapUtils", "initMap  : " + ex.getMessage());
            }
        }
    }


}
