// Stand-in for the old Baidu map SDK's search (com.baidu.mapapi.MKSearch): init succeeds with an
// engine; the code starts no search through it.
package com.baidu.mapapi;

public class MKSearch {

    public boolean init(BMapManager manager, MKSearchListener listener) {
        return manager != null;
    }
}
