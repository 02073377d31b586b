// Stand-in for the AMap search SDK's ride on one line (com.amap.api.services.route.RouteBusLineItem).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Keeps only the line name, end stations and polyline; the SDK class also gives passed stops,
 * distance and duration.
 */
public class RouteBusLineItem {

    private final String busLineName;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival,
            List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.departureBusStation = departure;
        this.arrivalBusStation = arrival;
        this.polyline = polyline;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
