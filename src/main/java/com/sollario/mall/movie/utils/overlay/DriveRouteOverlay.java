/*
 * Draws a driving route: drawRoute goes through each DriveStep, adds its polyline in driveColor
 * and, while nodeIconVisible is true, adds a default marker at the step's first point. Set the
 * node flag before addToMap, because markers are placed only during drawing.
 */
package com.sollario.mall.movie.utils.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/**
 * 驾车路线图层：每一步的折线；nodeIconVisible 时在每步起点加一个节点标记。
 * colorfulLine 为按路况分色（这里只有一种颜色，设为 true 也按单色画）。
 */
public class DriveRouteOverlay extends RouteOverlay {
    private final DrivePath drivePath;
    /**
     * Defaults to true. Turning it off after drawing does not remove markers already placed, since
     * the setter only changes this flag.
     */
    private boolean nodeIconVisible = true;
    private boolean colorfulLine = false;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.drivePath = drivePath;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setColorfulLine(boolean colorfulLine) {
        this.colorfulLine = colorfulLine;
    }

    @Override
    protected void drawRoute() {
        if (drivePath == null || drivePath.getSteps() == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            addLine(step.getPolyline(), driveColor());
            // The first point is read only when the polyline has at least one point. Empty or null
            // polylines also add no line, because addLine returns early.
            if (nodeIconVisible && step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0))));
            }
        }
    }
}
