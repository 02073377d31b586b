// Stand-in for the AMap search SDK's result base (com.amap.api.services.route.RouteResult): the
// start and end of the search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {

    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
