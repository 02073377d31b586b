// Stand-in for the Baidu map SDK's map (com.baidu.mapapi.map.BaiduMap). Nothing is drawn and the
// stand-in view takes no taps: overlays are made from their options (which check them as the SDK
// does), camera moves and the marker click listener change nothing.
package com.baidu.mapapi.map;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        return options.createOverlay();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }
}
