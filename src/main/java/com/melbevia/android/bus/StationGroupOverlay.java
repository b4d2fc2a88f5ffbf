/*
 * Map overlay whose markers each stand for a group of bus stations. Items are kept in a local
 * list; addItem and clear call populate so the base class rereads size and createItem. A tap
 * passes the tapped marker's station list to the registered listener.
 */
package com.melbevia.android.bus;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.melbevia.android.api.Entry;

import java.util.ArrayList;

public class StationGroupOverlay extends ItemizedOverlay<StationGroupOverlayItem>{
	private MapView map;
	private ArrayList<StationGroupOverlayItem> overlayItems = new ArrayList<StationGroupOverlayItem>();
	private StationPointTabListener listener = null;
	
	public StationGroupOverlay(Drawable defaultMarker, MapView map) {
		// boundCenter centers the marker image on its geographic point.
		super(boundCenter(defaultMarker));
		this.map = map;
	}
	
	public void addItem(StationGroupOverlayItem overlay){
		overlayItems.add(overlay);
		populate();
	}
	
	public void clear(){
		overlayItems.clear();
		populate();
	}
	@Override
	protected StationGroupOverlayItem createItem(int index) {
		return (overlayItems.get(index));
	}

	@Override
	public int size() {
		return overlayItems.size();
	}	
	
	@Override
	protected boolean onTap(int index) {
		// Taps on an index past the list are refused.
		if(index>=overlayItems.size()){
			return false;
		}
		if(listener!=null){
			listener.onStationPointTabbed(overlayItems.get(index).stations);
			// The tap counts as handled only when a listener is set.
			return true;
		}
		return false;
	}
	
	public static interface StationPointTabListener{
		public void onStationPointTabbed(ArrayList<Entry> list);
	}
	
	public void setStationPointTabListener(StationPointTabListener listener){
		this.listener = listener;
	}

}
