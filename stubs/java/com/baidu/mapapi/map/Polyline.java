// Stand-in for the Baidu map SDK's line (com.baidu.mapapi.map.Polyline).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline() {
    }
}
