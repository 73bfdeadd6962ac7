// Stand-in for the Baidu map SDK (com.baidu.mapapi.MKGeneralListener): told about the network and
// the key check of the map manager.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
