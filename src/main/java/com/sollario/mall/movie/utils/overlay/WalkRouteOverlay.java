/*
 * Draws a walking route by passing each WalkStep's polyline to the base addLine in walkColor when
 * addToMap calls drawRoute.
 */
package com.sollario.mall.movie.utils.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层：每一步的折线。
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.walkPath = walkPath;
    }

    @Override
    protected void drawRoute() {
        // A null path or step list leaves only the endpoint markers; null step polylines are
        // skipped inside addLine.
        if (walkPath == null || walkPath.getSteps() == null) {
            return;
        }
        for (WalkStep step : walkPath.getSteps()) {
            addLine(step.getPolyline(), walkColor());
        }
    }
}
