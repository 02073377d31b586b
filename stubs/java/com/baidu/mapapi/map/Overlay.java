// Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay): something the map would
// draw; the stand-in map draws nothing, so remove() has nothing to take away.
package com.baidu.mapapi.map;

public abstract class Overlay {

    public void remove() {
    }
}
