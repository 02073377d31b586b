/*
 * Draws a bus route on an AMap map by going through each BusStep of the path and passing its
 * polylines to the base addLine, with walking parts in walkColor and bus lines in busColor. It
 * runs only when the base addToMap calls drawRoute, after the endpoint markers are placed.
 */
package com.sollario.mall.movie.utils.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.WalkStep;

/**
 * 公交路线图层：每一段的步行折线和公交线折线，颜色不同。
 */
public class BusRouteOverlay extends RouteOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.busPath = busPath;
    }

    @Override
    protected void drawRoute() {
        // A missing path or step list draws nothing, leaving only the start and end markers that
        // addToMap already added.
        if (busPath == null || busPath.getSteps() == null) {
            return;
        }
        for (BusStep step : busPath.getSteps()) {
            // A step may have a walk, bus lines, both or neither, so each part is null-checked on
            // its own.
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    addLine(walkStep.getPolyline(), walkColor());
                }
            }
            if (step.getBusLines() != null) {
                for (RouteBusLineItem line : step.getBusLines()) {
                    addLine(line.getPolyline(), busColor());
                }
            }
        }
    }
}
