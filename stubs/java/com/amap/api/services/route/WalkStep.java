// Stand-in for the AMap search SDK's walk step (com.amap.api.services.route.WalkStep): its length
// in metres and the points of its line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

    private final float distance;
    private final List<LatLonPoint> polyline;

    WalkStep(float distance, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.polyline = polyline;
    }

    public float getDistance() {
        return distance;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
