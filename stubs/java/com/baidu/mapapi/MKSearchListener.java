// Stand-in for the old Baidu map SDK's search listener (com.baidu.mapapi.MKSearchListener). The
// code only registers one with MKSearch.init and starts no search through it.
package com.baidu.mapapi;

public interface MKSearchListener {
}
