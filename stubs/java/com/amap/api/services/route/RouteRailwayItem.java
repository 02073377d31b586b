// Stand-in for the AMap search SDK's railway ride (com.amap.api.services.route.RouteRailwayItem).
// The straight-line search never makes one; the type is here for the callers that read it.
package com.amap.api.services.route;

public class RouteRailwayItem {

    private final String name;
    private final RailwayStationItem departurestop;
    private final RailwayStationItem arrivalstop;

    RouteRailwayItem(String name, RailwayStationItem departurestop, RailwayStationItem arrivalstop) {
        this.name = name;
        this.departurestop = departurestop;
        this.arrivalstop = arrivalstop;
    }

    public String getName() {
        return name;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }
}
