/*
 * Shows only the start and end markers. drawRoute adds nothing, so showStartAndEndMarkers, which
 * calls the base addToMap, places just those two markers, or fewer when a point is null.
 */
package com.sollario.mall.movie.utils.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

/**
 * 只有起点和终点标记的图层（还没有算出路线时用）。path 不为空时它的各段也不画。
 */
public class RouteMarkerOverlay extends RouteOverlay {

    public RouteMarkerOverlay(Context context, AMap aMap, Path path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
    }

    public void showStartAndEndMarkers() {
        addToMap();
    }

    @Override
    protected void drawRoute() {
    }
}
