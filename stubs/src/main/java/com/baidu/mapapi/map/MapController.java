// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapController): moves and zooms its map
// view and says whether the map takes taps.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int level) {
		mapView.setZoomLevel(level);
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/** Moves the map to the point (at once: the stand-in does not animate). */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	public void enableClick(boolean enabled) {
		mapView.setClickEnabled(enabled);
	}
}
