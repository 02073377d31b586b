// Stand-in for the AMap 2D map SDK's control settings (com.amap.api.maps2d.UiSettings): the stand-in
// map draws no controls, so the settings change nothing.
package com.amap.api.maps2d;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
