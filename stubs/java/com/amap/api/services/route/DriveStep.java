// Stand-in for the AMap search SDK's drive step (com.amap.api.services.route.DriveStep): its length
// in metres and the points of its line.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

    private final float distance;
    private final List<LatLonPoint> polyline;

    DriveStep(float distance, List<LatLonPoint> polyline) {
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
