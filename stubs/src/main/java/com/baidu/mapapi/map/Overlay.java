// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): a layer drawn over the map view.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws the layer onto the map view; a layer without marks draws nothing. */
	void draw(Canvas canvas, MapView mapView) {
	}
}
