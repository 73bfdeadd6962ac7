/*
 * Baidu map overlay built from a list of MyPoiInfo entries: non-group entries become OverlayItems,
 * and createItem and size serve that list. Marker taps return true and do nothing else.
 */
package com.cn7782.insurance.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.cn7782.insurance.model.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem>{
	
	private Context mContext;
    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
    
	public PoiItemizedOverlay(Drawable marker,Context context,List<MyPoiInfo> list,MapView mapview) {
		super(marker, mapview);
		mContext  =context;
		// group entries get no marker
		for(MyPoiInfo poi:list){
			if(!poi.isGroup()){
					// Entries are skipped, so indexes shift: for the input [group, A, B], A ends
					// up at index 0 and B at index 1.
					GeoList.add(new OverlayItem(poi.getPt(), poi.getName(),poi.getAddress()));
			}
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		return true;
	}

}
