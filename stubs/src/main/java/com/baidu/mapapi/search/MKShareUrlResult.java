// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKShareUrlResult): the result of a search for
// a share link of a search result. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
