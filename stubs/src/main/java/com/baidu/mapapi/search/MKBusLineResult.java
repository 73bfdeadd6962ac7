// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKBusLineResult): the result of a search for
// a bus line. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
