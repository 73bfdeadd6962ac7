// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKDrivingRouteResult): the result of a search for
// a driving route. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
