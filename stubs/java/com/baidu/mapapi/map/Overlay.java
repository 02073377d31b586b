// Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay): something drawn on a
// BaiduMap, kept in its list until remove().
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }

    public boolean isRemoved() {
        return map == null;
    }
}
