// Stand-in for the old Baidu map SDK's search (com.baidu.mapapi.MKSearch): init keeps the engine
// and the listener; the code starts no search through it.
package com.baidu.mapapi;

public class MKSearch {

    private BMapManager manager;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.manager = manager;
        this.listener = listener;
        return manager != null;
    }
}
