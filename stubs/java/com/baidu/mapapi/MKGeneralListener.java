// Stand-in for the old Baidu map SDK's engine listener (com.baidu.mapapi.MKGeneralListener). The
// stand-in engine never fails to start, so it has no error to report here.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
