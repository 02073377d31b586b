// Stand-in for the AMap 2D map SDK's line (com.amap.api.maps2d.model.Polyline): the stand-in map
// draws no lines, so there is nothing to take off the map on remove().
package com.amap.api.maps2d.model;

public final class Polyline {

    public void remove() {
    }
}
