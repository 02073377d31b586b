// Stand-in for the AMap 2D map SDK's map (com.amap.api.maps2d.AMap). No tiles or lines are drawn:
// the map keeps its markers and camera, moves the camera as asked (fitting bounds to the view's size)
// and reports through the listeners on the main thread, as the SDK does: onMapLoaded once after
// MapView.onCreate, onCameraChange and onCameraChangeFinish after each move; a tap on the view goes
// to OnMarkerClickListener when it falls on a marker's image, else to OnMapClickListener.
package com.amap.api.maps2d;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    /** An unmeasured map view counts as this many pixels square when fitting bounds. */
    private static final int UNMEASURED_SIZE = 512;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    /** All markers on the map (the stand-in has no screen area to leave any out). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : UNMEASURED_SIZE;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : UNMEASURED_SIZE;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera, width(), height());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target != null ? next.target : camera.target, zoom, next.tilt, next.bearing);
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The stand-in draws no info windows. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /**
     * A tap at view pixel x, y: the topmost marker whose image covers it (the image's bottom centre
     * on the marker's position, as the SDK anchors it) goes to the marker click listener, any other
     * point, as a coordinate, to the map click listener. Web Mercator, the camera's target at the
     * view's centre, the world 256 * 2^zoom pixels wide.
     */
    void tap(float x, float y) {
        double world = 256 * Math.pow(2, camera.zoom);
        double centreX = CameraUpdate.mercatorX(camera.target.longitude);
        double centreY = CameraUpdate.mercatorY(camera.target.latitude);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            BitmapDescriptor icon = marker.getIcon() != null ? marker.getIcon() : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
            double left = width() / 2.0 + (CameraUpdate.mercatorX(marker.getPosition().longitude) - centreX) * world - icon.getWidth() / 2.0;
            double bottom = height() / 2.0 + (CameraUpdate.mercatorY(marker.getPosition().latitude) - centreY) * world;
            if (x >= left && x <= left + icon.getWidth() && y >= bottom - icon.getHeight() && y <= bottom) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(CameraUpdate.latitude(centreY + (y - height() / 2.0) / world),
                    (centreX + (x - width() / 2.0) / world) * 360 - 180));
        }
    }

    /** Called by MapView.onCreate: the map counts as loaded once the main looper runs on. */
    void postLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        clear();
    }
}
