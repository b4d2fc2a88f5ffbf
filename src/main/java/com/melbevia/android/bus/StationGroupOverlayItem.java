/*
 * Map marker that carries the station entries grouped at one point, with no title or snippet text.
 */
package com.melbevia.android.bus;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.melbevia.android.api.Entry;

import java.util.ArrayList;

public class StationGroupOverlayItem extends OverlayItem {
	public ArrayList<Entry> stations;
	
	public StationGroupOverlayItem(GeoPoint point, ArrayList<Entry> stations) {
		super(point, null, null);
		this.stations = stations;
	}
}
