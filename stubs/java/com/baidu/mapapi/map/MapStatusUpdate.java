// Stand-in for the Baidu map SDK's camera move (com.baidu.mapapi.map.MapStatusUpdate): fits a
// bounds into the map view, centred, at the largest zoom that shows all of it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    MapStatus apply(int width, int height) {
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double centerLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (north + south)))));
        double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = south - north;
        double zoom = BaiduMap.MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(width / (spanX * 256)) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(height / (spanY * 256)) / Math.log(2));
        }
        zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
        return new MapStatus(new LatLng(centerLat, centerLng), (float) zoom);
    }

    /** Web Mercator y of a latitude, 0 at the north edge and 1 at the south edge of the world. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
