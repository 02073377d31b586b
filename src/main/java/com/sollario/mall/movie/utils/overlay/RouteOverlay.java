/*
 * Serves as the base of the route overlays. The constructor converts start and end to map
 * coordinates; addToMap adds both endpoint markers and then calls the subclass's drawRoute, which
 * draws through addLine and addMarker. Those two record every map object for removeFromMap and
 * every point for zoomToSpan. Calls therefore run addToMap, then zoomToSpan, and removeFromMap
 * when done.
 */
package com.sollario.mall.movie.utils.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的基类：起点、终点标记和子类给出的路线折线。addToMap 画上，removeFromMap 去掉，
 * zoomToSpan 把镜头移到能看见整条路线的范围。
 */
public abstract class RouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;

    /**
     * Every marker and polyline this overlay added, kept so removeFromMap can take them off the
     * map.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Every point drawn, from markers and lines alike. zoomToSpan builds its bounds from these, so
     * it does nothing before addToMap or after removeFromMap.
     */
    private final List<LatLng> spanPoints = new ArrayList<>();

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    /**
     * 子类在这里用 addLine/addMarker 画出路线。
     */
    protected abstract void drawRoute();

    public void addToMap() {
        // Without a map, drawRoute is never called either. So addMarker and addLine, which use
        // aMap unchecked, only run when a map exists.
        if (aMap == null) {
            return;
        }
        if (startPoint != null) {
            addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        }
        if (endPoint != null) {
            addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
        drawRoute();
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Cleared after removal so a later addToMap starts with an empty record and zoomToSpan
        // does not fit old points.
        markers.clear();
        polylines.clear();
        spanPoints.clear();
    }

    public void zoomToSpan() {
        if (aMap == null || spanPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : spanPoints) {
            builder.include(point);
        }
        // The bounds cover every recorded point, with 50 pixels of padding so markers at the edge
        // stay inside the view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    protected void addMarker(MarkerOptions options) {
        Marker marker = aMap.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
        if (options.getPosition() != null) {
            spanPoints.add(options.getPosition());
        }
    }

    /**
     * 画一段折线；points 为空时什么也不画。
     */
    protected void addLine(List<LatLonPoint> points, int color) {
        if (points == null || points.isEmpty()) {
            return;
        }
        // Null points are dropped during conversion, and a polyline is built from whatever points
        // remain.
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            LatLng latLng = toLatLng(point);
            if (latLng != null) {
                latLngs.add(latLng);
            }
        }
        Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(12f));
        if (polyline != null) {
            polylines.add(polyline);
        }
        // Line points go into spanPoints as well, so zoomToSpan covers the whole line and not just
        // the markers.
        spanPoints.addAll(latLngs);
    }

    /**
     * Colors are parsed from hex strings on each call; subclasses can override these three methods
     * to restyle routes.
     */
    protected int walkColor() {
        return Color.parseColor("#6DB74D");
    }

    protected int busColor() {
        return Color.parseColor("#537EDC");
    }

    protected int driveColor() {
        return Color.parseColor("#FF5F16");
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        // Null in gives null out: the constructor may store a null endpoint, which addToMap then
        // skips.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
