// Stand-in for the AMap search SDK's railway station (com.amap.api.services.route.RailwayStationItem).
package com.amap.api.services.route;

public class RailwayStationItem {

    private final String name;

    RailwayStationItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
