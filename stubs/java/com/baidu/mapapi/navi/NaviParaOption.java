// Stand-in for the Baidu map SDK's navigation options (com.baidu.mapapi.navi.NaviParaOption).
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Only points here; the SDK also takes place names.
 */
public class NaviParaOption {

    private LatLng startPoint;
    private LatLng endPoint;

    public NaviParaOption startPoint(LatLng point) {
        startPoint = point;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }
}
