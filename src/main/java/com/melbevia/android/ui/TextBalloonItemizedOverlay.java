/*
 * Map overlay of markers that, when one is tapped, shows a single shared text balloon above it.
 * Items go into a list, and populate() rebuilds the overlay's item cache from createItem and size.
 * The balloon is created on the first tap and then reused by moving its map anchor point. A click
 * listener set before the balloon exists is held and handed over when it is built.
 */
package com.melbevia.android.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class TextBalloonItemizedOverlay extends ItemizedOverlay<OverlayItem>{

	private MapView map;
	private ArrayList<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private TextBalloonView balloonView = null;
	private TextBalloonView.BalloonClickListener balloonClickListener;
	private int markHalfHeight;
	
	/**
	 * markHalfHeight is read from the bounds after boundCenter has set them, and is used to lift
	 * the balloon clear of the marker.
	 */
	public TextBalloonItemizedOverlay(Drawable defaultMarker, MapView map) {
		super(boundCenter(defaultMarker));
		Rect rect = defaultMarker.getBounds();
		markHalfHeight = rect.height()/2;
		this.map = map;
	}
	
	/**
	 * populate runs after each add so the overlay picks up the new item.
	 */
	public void addItem(OverlayItem overlay){
		overlayItems.add(overlay);
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}
	
	/**
	 * Later taps only change the point in the existing layout params. Returning true consumes the
	 * tap.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = overlayItems.get(index);
		GeoPoint point = item.getPoint();
		if(balloonView == null){
			map.addView(createBalloon(point));			
		}else{
			MapView.LayoutParams params = (MapView.LayoutParams)balloonView.getLayoutParams();
			params.point = point;
		}
		balloonView.setTitle(item.getTitle());
		balloonView.setBalloonData(item);
		balloonView.setVisibility(View.VISIBLE);
		return true;
	}
	
	/**
	 * Taps the first item whose point equals the given one; with no match nothing happens.
	 */
	public void simulateClickOnPoint(GeoPoint point) {
		int len = overlayItems.size();
		for(int i=0;i<len;i++){
			GeoPoint itemPoint = overlayItems.get(i).getPoint();
			if(point.equals(itemPoint)){
				onTap(i);
				break;
			}
		}
	}
	
	/**
	 * The y offset of -markHalfHeight with bottom-center alignment puts the balloon's bottom half
	 * a marker height above the point. MODE_MAP keeps it tied to map coordinates while panning.
	 * The fill is black normally and yellow while pressed.
	 */
	private View createBalloon(GeoPoint point){
		if(balloonView != null) return balloonView;
		
		//assign the layout and param to the balloon
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,point,0, -markHalfHeight,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		params.mode = MapView.LayoutParams.MODE_MAP;
		TextBalloonView tv = new TextBalloonView(map.getContext());
		tv.setLayoutParams(params);
		tv.setColor(0xff000000,0xffffff00);
		
		balloonView = tv;
		if(balloonClickListener != null){
			balloonView.setBalloonClickListener(balloonClickListener);
			balloonClickListener = null;
		}
		return tv;
	}

	/**
	 * A listener set before the first tap is stored and applied in createBalloon.
	 */
	public void setOnBalloonClickListener(TextBalloonView.BalloonClickListener listener) {
		if(balloonView == null){
			balloonClickListener = listener;
		}else{
			balloonView.setBalloonClickListener(listener);
		}
	}
}
