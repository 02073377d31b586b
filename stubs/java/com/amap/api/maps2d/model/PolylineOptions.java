// Stand-in for the AMap 2D map SDK's line options (com.amap.api.maps2d.model.PolylineOptions): the
// stand-in map draws no lines, so the options change nothing.
package com.amap.api.maps2d.model;

public final class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
