// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PopupOverlay): a bubble shown over a point
// of the map view. The bubble is the given view itself, placed on the map above the point; tapping
// it tells the listener (index 0).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private View shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Shows the view with its bottom centre yOffset pixels above the point, replacing any shown. */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		params.yOffset = yOffset;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
		mapView.addView(view, params);
		shown = view;
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}
}
