// Stand-in for the Baidu map SDK's bounds (com.baidu.mapapi.model.LatLngBounds), made by its
// builder; the stand-in map draws nothing, so a camera move to bounds reads none of it.
package com.baidu.mapapi.model;

public final class LatLngBounds {

    private LatLngBounds() {
    }

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
