// Stand-in for the Baidu search SDK's address suggestions (com.baidu.mapapi.search.route.SuggestAddrInfo).
// A search from coordinates is never ambiguous here, so none is ever made.
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
