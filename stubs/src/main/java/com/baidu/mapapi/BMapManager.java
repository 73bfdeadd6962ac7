// Stand-in for the Baidu map SDK (com.baidu.mapapi.BMapManager): the map engine that maps and
// searches run on. The map service can't be had; the manager only keeps whether it runs.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private boolean started;

	public BMapManager(Context context) {
	}

	/** Initialises the engine; there is no key or network check to fail, so the listener hears nothing. */
	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	/** Whether start was called: searches need a started engine. */
	public boolean isStarted() {
		return started;
	}
}
