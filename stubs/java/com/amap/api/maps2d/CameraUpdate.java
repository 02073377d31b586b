// Stand-in for the AMap 2D map SDK's camera move (com.amap.api.maps2d.CameraUpdate): what
// CameraUpdateFactory asked for, turned into a camera by AMap.moveCamera.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, from the current one, for a map of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double centerLat = latitude((north + south) / 2);
        double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
        // World width at zoom z is 256 * 2^z pixels; fit both spans inside the padded view.
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = south - north;
        double fitZoom = AMap.MAX_ZOOM;
        int w = Math.max(1, width - 2 * padding);
        int h = Math.max(1, height - 2 * padding);
        if (spanX > 0) {
            fitZoom = Math.min(fitZoom, log2(w / (spanX * 256)));
        }
        if (spanY > 0) {
            fitZoom = Math.min(fitZoom, log2(h / (spanY * 256)));
        }
        float z = (float) Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, fitZoom));
        return new CameraPosition(new LatLng(centerLat, centerLng), z, current.tilt, current.bearing);
    }

    /** Web Mercator y of a latitude, 0 at the north edge and 1 at the south edge of the world. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The latitude of a Web Mercator y. */
    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Web Mercator x of a longitude, 0 at the west edge and 1 at the east edge of the world. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
