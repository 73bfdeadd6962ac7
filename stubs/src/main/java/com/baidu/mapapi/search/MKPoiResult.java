// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKPoiResult): the places (POIs) of one
// page of a search, and how many matched in all.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKPoiResult {

	private final ArrayList<MKPoiInfo> pois;
	private final int numPois;

	MKPoiResult(List<MKPoiInfo> pois, int numPois) {
		this.pois = new ArrayList<MKPoiInfo>(pois);
		this.numPois = numPois;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
