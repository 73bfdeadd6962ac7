// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKPoiInfo): one place (POI) found by a
// search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String address;
	public String city;
	/** 0: an ordinary place. */
	public int ePoiType;
	public boolean hasCaterDetails;
	public String name;
	public String phoneNum;
	public String postCode;
	public GeoPoint pt;
	public String uid;
}
