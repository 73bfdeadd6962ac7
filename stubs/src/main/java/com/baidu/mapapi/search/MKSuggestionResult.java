// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKSuggestionResult): the result of a search for
// search suggestions. The stand-in answers only POI searches, so it never hands one out.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
