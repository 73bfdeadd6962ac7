// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKAddrInfo): the result of a search for
// the address found for a point or the point found for an address. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
