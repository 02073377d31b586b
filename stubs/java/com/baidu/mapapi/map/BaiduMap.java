// Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map.BaiduMap). No tiles are drawn: the
// map keeps its overlays (markers and lines) and its status, and fits bounds to the view's size.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    /** An unmeasured map view counts as this many pixels square when fitting bounds. */
    private static final int UNMEASURED_SIZE = 512;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final View view;
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).getPosition())) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.remove();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        int width = view.getWidth() > 0 ? view.getWidth() : UNMEASURED_SIZE;
        int height = view.getHeight() > 0 ? view.getHeight() : UNMEASURED_SIZE;
        status = update.apply(width, height);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Stand-in hook for a tap on a marker (the stand-in view has no marker drawing to tap). */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
