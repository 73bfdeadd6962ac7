// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): told each position
// the location client finds (or fails to find).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
