// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKTransitRouteResult): the result of a search for
// a public transport route. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
