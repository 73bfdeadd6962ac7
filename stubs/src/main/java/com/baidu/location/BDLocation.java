// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one answer of the location
// client: a position (a network fix) or the error type of a failed fix.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	int locType;
	double latitude;
	double longitude;
	float radius;
	float direction;
	float speed;
	int satelliteNumber;
	String time;
	String province;
	String city;
	String district;
	String addrStr;
	boolean cellChangeFlag;

	BDLocation() {
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees clockwise from north. */
	public float getDerect() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** When the fix was made, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public boolean isCellChangeFlag() {
		return cellChangeFlag;
	}
}
