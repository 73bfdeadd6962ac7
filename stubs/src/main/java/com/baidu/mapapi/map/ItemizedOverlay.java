// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.ItemizedOverlay): a layer of marked points
// that keeps its items and draws each with the marker. Subclasses may supply the items themselves
// through createItem and size.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	/** The item at the index, as createItem supplies it. */
	public Item getItem(int index) {
		return createItem(index);
	}

	protected Item createItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** The item at the index was tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The map was tapped at the point, away from the items; true when handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** Where the marker of the item is drawn: its bottom centre on the item's point. */
	Rect markerBounds(int index) {
		Item item = getItem(index);
		if (item == null || item.getPoint() == null) {
			return null;
		}
		float density = mapView.getResources().getDisplayMetrics().density;
		int w = marker != null && marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : (int) (24 * density);
		int h = marker != null && marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : (int) (24 * density);
		float[] xy = mapView.toPixels(item.getPoint());
		int left = Math.round(xy[0] - w / 2f);
		int bottom = Math.round(xy[1]);
		return new Rect(left, bottom - h, left + w, bottom);
	}

	/** The index of the topmost item whose marker holds the pixel, or -1. */
	int hitItem(float x, float y) {
		for (int i = size() - 1; i >= 0; i--) {
			Rect bounds = markerBounds(i);
			if (bounds != null && bounds.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (marker == null) {
			return;
		}
		for (int i = 0; i < size(); i++) {
			Rect bounds = markerBounds(i);
			if (bounds != null) {
				marker.setBounds(bounds);
				marker.draw(canvas);
			}
		}
	}
}
