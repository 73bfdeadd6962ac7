/*
 * Baidu map ItemizedOverlay that remembers the most recently tapped marker. Tapping item i logs
 * the index, stores getItem(i) in currentItem and then hands off to the parent handler.
 * getCurrentItem returns null until the first tap.
 */
package com.cn7782.insurance.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private MapView mapView;
	private Context context;
	private OverlayItem currentItem;
	public MyItemizedOverlay(Context context,Drawable defaultMarker,MapView mapview){
		super(defaultMarker,mapview);
		this.mapView =mapview;
		this.context = context;
	}
	@Override
	protected boolean onTap(int i) {
		System.out.println("item onTap: "+i);
		currentItem = getItem(i);
		return super.onTap(i);
	}
	public OverlayItem getCurrentItem(){
		return currentItem;
	}
	/**
	 * Map-point taps are only passed through to the parent.
	 */
	@Override
	public boolean onTap(GeoPoint arg0, MapView arg1) {
		return super.onTap(arg0, arg1);
	}

}
