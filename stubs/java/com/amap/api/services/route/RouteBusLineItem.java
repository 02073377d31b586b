// Stand-in for the AMap search SDK's ride on one line (com.amap.api.services.route.RouteBusLineItem).
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {

    private final String busLineName;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineName, BusStationItem departure, BusStationItem arrival, float distance, float duration,
            List<LatLonPoint> polyline) {
        this.busLineName = busLineName;
        this.departureBusStation = departure;
        this.arrivalBusStation = arrival;
        this.distance = distance;
        this.duration = duration;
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

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
