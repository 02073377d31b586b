// Stand-in for the AMap search SDK's transit step (com.amap.api.services.route.BusStep): the walk
// before the ride, the lines that serve it, and any railway or taxi part (null when none).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {

    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;
    private final TaxiItem taxi;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines, RouteRailwayItem railway, TaxiItem taxi) {
        this.walk = walk;
        this.busLines = busLines != null ? busLines : new ArrayList<RouteBusLineItem>();
        this.railway = railway;
        this.taxi = taxi;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    /** The first line serving this step, or null. */
    public RouteBusLineItem getBusLine() {
        return busLines.isEmpty() ? null : busLines.get(0);
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }
}
