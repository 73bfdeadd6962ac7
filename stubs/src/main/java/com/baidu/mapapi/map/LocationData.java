// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.LocationData): the position shown by the
// my-location overlay, in degrees, with its accuracy (metres) and direction (degrees).
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
