// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.MKSearch): the search service can't be
// had, so searches run over the places listed in the class-path file baidu/poi.txt
// (stubs/src/main/resources). A nearby search finds the places whose name or category holds the
// keyword within the radius (metres) of the centre, nearest first, one page of 10; the result
// reaches the listener on the main thread after the call returns.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MKSearch {

	/** Result type of a list of places. */
	private static final int TYPE_POI_LIST = 11;
	/** Error of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final int PAGE_CAPACITY = 10;
	private static final double EARTH_RADIUS_METRES = 6378137.0;
	private static final String DATA_FILE = "/baidu/poi.txt";

	private static List<Place> places;

	private MKSearchListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Ties the search to a started map engine; false when the engine is missing or not started. */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		if (manager == null || !manager.isStarted() || listener == null) {
			return false;
		}
		this.listener = listener;
		return true;
	}

	/** Searches places holding the keyword around the centre; 0 when the search was sent, -1 otherwise. */
	public int poiSearchNearBy(final String key, final GeoPoint center, final int radius) {
		if (listener == null || key == null || key.trim().length() == 0 || center == null || radius <= 0) {
			return -1;
		}
		final MKSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<Place> found = new ArrayList<Place>();
				for (Place place : places()) {
					if (!place.matches(key.trim())) {
						continue;
					}
					place.distance = distance(center, place.info.pt);
					if (place.distance <= radius) {
						found.add(place);
					}
				}
				if (found.isEmpty()) {
					target.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
					return;
				}
				Collections.sort(found, new Comparator<Place>() {
					@Override
					public int compare(Place a, Place b) {
						return Double.compare(a.distance, b.distance);
					}
				});
				List<MKPoiInfo> page = new ArrayList<MKPoiInfo>();
				for (int i = 0; i < found.size() && i < PAGE_CAPACITY; i++) {
					page.add(found.get(i).info);
				}
				target.onGetPoiResult(new MKPoiResult(page, found.size()), TYPE_POI_LIST, 0);
			}
		});
		return 0;
	}

	/** Great-circle distance in metres between two points. */
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * The places of the data file, read once. A line holds, separated by tabs: uid, name,
	 * categories (separated by '|'), address, city, phone, post code, latitude, longitude (degrees).
	 * Empty lines and lines starting with '#' are skipped.
	 */
	private static synchronized List<Place> places() {
		if (places != null) {
			return places;
		}
		List<Place> list = new ArrayList<Place>();
		InputStream in = MKSearch.class.getResourceAsStream(DATA_FILE);
		if (in != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t", -1);
					if (f.length < 9) {
						continue;
					}
					MKPoiInfo info = new MKPoiInfo();
					info.uid = f[0];
					info.name = f[1];
					info.address = f[3];
					info.city = f[4];
					info.phoneNum = f[5];
					info.postCode = f[6];
					info.pt = new GeoPoint((int) Math.round(Double.parseDouble(f[7]) * 1e6),
							(int) Math.round(Double.parseDouble(f[8]) * 1e6));
					info.ePoiType = 0;
					info.hasCaterDetails = false;
					list.add(new Place(info, f[2]));
				}
			} catch (IOException e) {
				// the places read so far are kept
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		places = list;
		return places;
	}

	private static class Place {
		final MKPoiInfo info;
		final String categories;
		double distance;

		Place(MKPoiInfo info, String categories) {
			this.info = info;
			this.categories = categories;
		}

		boolean matches(String key) {
			return (info.name != null && info.name.contains(key)) || categories.contains(key);
		}
	}
}
