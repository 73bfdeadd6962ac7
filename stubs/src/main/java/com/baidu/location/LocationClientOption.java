// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): how the location
// client locates: address wanted ("all"), GPS, coordinate type, and the period of repeated fixes.
package com.baidu.location;

public class LocationClientOption {

	String addrType = "";
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;

	public LocationClientOption() {
	}

	LocationClientOption(LocationClientOption other) {
		addrType = other.addrType;
		openGps = other.openGps;
		coorType = other.coorType;
		scanSpan = other.scanSpan;
	}

	/** "all" asks for the address (city, street, ...) with the position. */
	public void setAddrType(String addrType) {
		this.addrType = addrType == null ? "" : addrType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client locates once per start or request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
