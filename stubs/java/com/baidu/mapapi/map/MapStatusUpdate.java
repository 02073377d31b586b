// Stand-in for the Baidu map SDK's camera move (com.baidu.mapapi.map.MapStatusUpdate): the stand-in
// map draws nothing, so a move changes nothing.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    MapStatusUpdate() {
    }
}
