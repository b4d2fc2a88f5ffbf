/*
 * A map marker that keeps the station Entry it was built from, so a balloon click handler can read
 * that station's fields back.
 */
package com.melbevia.android.bus;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.melbevia.android.api.Entry;

public class BusStationOverlayItem extends OverlayItem {
	public Entry entry;
	public BusStationOverlayItem(GeoPoint point, String tile, Entry entry) {
		super(point, tile, null);
		this.entry = entry;
	}
	
	public BusStationOverlayItem(GeoPoint point, Entry entry) {
		super(point, null, null);
		this.entry = entry;
	}
	
}
