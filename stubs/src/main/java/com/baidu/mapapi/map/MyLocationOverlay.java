// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationOverlay): the layer that marks
// the device's position. In FOLLOWING and COMPASS mode the map keeps the position in its centre.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
		paint.setColor(0xFF2F7FE0);
	}

	public void setData(LocationData data) {
		this.data = data;
		follow();
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
		follow();
	}

	private void follow() {
		if (data != null && mode != LocationMode.NORMAL) {
			mapView.getController().setCenter(pointOf(data));
		}
	}

	private static GeoPoint pointOf(LocationData data) {
		return new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		float[] xy = mapView.toPixels(pointOf(data));
		canvas.drawCircle(xy[0], xy[1], 8 * mapView.getResources().getDisplayMetrics().density, paint);
	}
}
