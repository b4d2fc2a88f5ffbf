/*
 * Shows one bus line's stations on a map, with a horizontally scrolling list of the same stations
 * beneath it. onCreate takes the station list and the selected station id from the static
 * BusDataHolder and then clears it. It builds the map markers and the list items in one loop, so
 * list positions follow the station order. Tapping a list item centers the map on that station and
 * opens its balloon, and tapping a balloon scrolls the matching list item into view and fades it.
 * The zoom images and a double tap change the zoom, and the span stored at build time restores the
 * view of all stations.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.prisavik.android.app.common.Addon2;
import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.ui.HorizontalScrollList;
import com.melbevia.android.ui.TextBalloonItemizedOverlay;
import com.melbevia.android.ui.TextBalloonView;

import java.util.ArrayList;

public class BusLineDetailMapActivity extends MapActivity implements View.OnClickListener, TextBalloonView.BalloonClickListener {

	private TextView mTextViewBusLineName;
	
	private ImageView mImageZoomin, mImageZoomout, mZoomShowAllStation;
	
	private MapView mMapView;

	private TextBalloonItemizedOverlay mBalloonOverlay;
	
	private String mBusName;
	
	private String mBusDescription;
	
	Animation listFadingAnimation;
	
	private HorizontalScrollList mBottomHorizontalScrollList;
	
	private ArrayList<Entry> mStationList; 
	
	/**
	 * Stays -1 until initParameters reads busId from the first station.
	 */
	private long mBusId = -1;
	
	/**
	 * Holds the station to preselect; buildTextBalloons treats a value of zero or less as no
	 * selection.
	 */
	private long mStationId = -1;
	
	private Button mButtonListMode;
	
	/**
	 * Holds the center latitude, center longitude, latitude span and longitude span in
	 * microdegrees, in that order; buildTextBalloons fills it and zoomShowAllStation reads it.
	 */
	private int[] mSpanInfo = new int[4]; 
	
	private Addon2 addon;
	
	private Handler mHandler;
	
	/**
	 * Two ACTION_DOWN events closer than this many milliseconds count as a double tap in
	 * dispatchTouchEvent.
	 */
	private static final int DoubleTouchThreshold = 250;
	
	/**
	 * Holds the time of the last touch that did not count as a double tap.
	 */
	private long lastTouchTime = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If initParameters fails, the activity finishes without building the layout or views, so
		// addon stays null.
		if (!initParameters()) {
			finish();
		} else {
			setContentView(R.layout.bus_line_detail_map);
			initHandles();
			initComponents();
			// buildTextBalloons needs the views and the handler that initHandles sets up.
			buildTextBalloons();
			addon = new Addon2();
			addon.onCreate(this);
		}
	}
	
    @Override
    public void onPause() {
		super.onPause();
        addon.onPause(this);
    }

    @Override
    public void onResume() {
		super.onResume();
        addon.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // addon is null when onCreate finished the activity for want of stations
        if (addon != null) {
            addon.onDestroy(this);
        }
    }
    
	/**
	 * Passes no extras, so the caller must put the station list into BusDataHolder first, because
	 * initParameters reads it from there.
	 */
	public static void startActivity(Activity callingActivity) {
		
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(callingActivity, BusLineDetailMapActivity.class));
		callingActivity.startActivity(intent);
	}
	
	/**
	 * 
	 * @return false if parameter is invalid 
	 */
	private boolean initParameters() {
		// The list is removed from the holder at once, and reset runs on both paths, so each start
		// uses up what the caller stored.
		ArrayList<Entry> stationList = BusDataHolder.currentBusStationList;
		BusDataHolder.currentBusStationList = null;
		if (stationList == null || stationList.size() == 0) {
			System.err.println("----- must pass the station list");
			BusDataHolder.reset();
			return false;
		}
		mStationList = stationList;
		// The bus id, name and description come from the first station only; the other entries are
		// not checked.
		Entry firstStation = stationList.get(0);
		mBusId = firstStation.getLong("busId");
		mStationId = BusDataHolder.currentSelectedStationId;
		mBusDescription = firstStation.getString("description");
		mBusName = firstStation.getString("busName");
		BusDataHolder.reset();
		return true;
	}
	
	private void initHandles() {
		mButtonListMode = (Button)findViewById(R.id.button_list_mode);
		mTextViewBusLineName = (TextView)findViewById(R.id.textview);
		mMapView = (MapView)findViewById(R.id.mapview);
		mBottomHorizontalScrollList = (HorizontalScrollList) findViewById(R.id.horizontallist);
    	listFadingAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    	mImageZoomin = (ImageView)findViewById(R.id.zoomin);
    	mImageZoomout = (ImageView)findViewById(R.id.zoomout);
    	mZoomShowAllStation = (ImageView)findViewById(R.id.contract);
    	mHandler = new Handler();
	}

	private void initComponents() {
		
		mButtonListMode.setOnClickListener(this);
    	mBottomHorizontalScrollList.setOnItemClickListener(this);
		
		// When Util.extractBusNameAndRoute returns null, the full name is shown in place of the
		// first token.
		String[] tokens = Util.extractBusNameAndRoute(mBusName);
		if (tokens != null) {
			mTextViewBusLineName.setText(tokens[0]);
			BusLineDetailListActivity.updateTitleBar(this, tokens[0]);
		} else {
			mTextViewBusLineName.setText(mBusName);
			BusLineDetailListActivity.updateTitleBar(this, mBusName);
		}
		// The map's own zoom controls are turned off; the zoomin, zoomout and contract images take
		// their place.
		mMapView.setBuiltInZoomControls(false);

		mImageZoomin.setOnClickListener(this);
		mImageZoomout.setOnClickListener(this);
		mZoomShowAllStation.setOnClickListener(this);
	}
	
	private void buildTextBalloons() {
		mBalloonOverlay = new TextBalloonItemizedOverlay(getResources().getDrawable(R.drawable.map_icon_bus), mMapView);
		mBalloonOverlay.setOnBalloonClickListener(this);
		mMapView.getOverlays().add(mBalloonOverlay);
		// The bounding box starts from extreme values, so the first station with coordinates sets
		// all four bounds.
		int latMax = Integer.MIN_VALUE;
		int latMin = Integer.MAX_VALUE;
		int lngMax = Integer.MIN_VALUE;
		int lngMin = Integer.MAX_VALUE;

		long selectedStationId = mStationId;
		View simulatedClickedView = null;

		int len = mStationList.size();
		for (int i = 0; i < len; i++) {
			Entry entry = mStationList.get(i);
			String stopName = null;
			// The first and last stations get prefix strings, and the others get their 1-based
			// position; for example, the third of five stations is labeled "3." followed by its
			// name.
			if (i == 0) {
				stopName = getString(R.string.word_first_station) + entry.getString("stopName");
			} else if (i == len - 1) {
				stopName = getString(R.string.word_last_station) + entry.getString("stopName");  
			} else {
				stopName = Integer.toString(i + 1) + "." + entry.getString("stopName");
			}
			TextView stationInfo = (TextView) Util.inflateView(R.layout.list_entry_simple_textview, null, this);
			stationInfo.setText(stopName);
			mBottomHorizontalScrollList.addItem(stationInfo);
			// Only the first entry whose id matches is kept, because setting selectedStationId to
			// -1 stops any later match.
			if (selectedStationId > 0 && entry.getLong("id").longValue() == selectedStationId) {
				simulatedClickedView = stationInfo;
				selectedStationId = -1;
			}
			Double lng = entry.getDouble("lng");
			Double lat = entry.getDouble("lat");
			// A station counts as located only when both coordinates are present and positive;
			// other stations still get a list item, shown in gray, but no map marker.
			if (lng != null && lng > 0 && lat != null && lat > 0) {
				// Degrees become microdegrees for GeoPoint; for example, 31.2304 becomes 31230400.
				int latI = (int)(lat.doubleValue() * 1E6);
				int lngI = (int)(lng.doubleValue() * 1E6);
				GeoPoint point = new GeoPoint(latI, lngI);
			
				OverlayItem overlayItem = new BusStationOverlayItem(point, stopName, entry);
				mBalloonOverlay.addItem(overlayItem);
				if (latMax < latI) {
					latMax = latI;
				}
				if (latMin > latI) {
					latMin = latI;
				}
				if (lngMax < lngI) {
					lngMax = lngI;
				}
				if (lngMin > lngI) {
					lngMin = lngI;
				}
			} else {
				stationInfo.setTextColor(Color.GRAY);
			}
			
			
		}
	
		// The center is the midpoint of the box and the span is its extent; for example, latitudes
		// 31000000 and 31200000 give a center of 31100000 and a span of 200000.
		mSpanInfo[0] = (latMax + latMin) / 2;
		mSpanInfo[1] = (lngMax + lngMin) / 2;
		mSpanInfo[2] = latMax - latMin;
		mSpanInfo[3] = lngMax - lngMin;
		
		zoomShowAllStation();
	
		// The view is copied to a final local so the Runnable can use it; 300 ms later the preset
		// selection runs through the same onClick path as a tap on that list item.
		final View sview = simulatedClickedView;
		if (simulatedClickedView != null) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mBottomHorizontalScrollList.scrollChildIntoCenter(sview);
					onClick(sview);
				}
				
			}, 300);
		}
		
	}

	/**
	 * Recenters the map and zooms to the span stored by buildTextBalloons, then updates which zoom
	 * images are shown.
	 */
	private void zoomShowAllStation() {
		MapController c = mMapView.getController();
		c.setCenter(new GeoPoint(mSpanInfo[0], mSpanInfo[1]));
		c.zoomToSpan(mSpanInfo[2], mSpanInfo[3]);
		validateZoomControls();
	}
	
	/**
	 * Both images are shown first and then hidden at the limits: zoom in at the map's maximum
	 * level, and zoom out at level 1 or below.
	 */
	private void validateZoomControls() {
		int zoomLevel = mMapView.getZoomLevel();
		mImageZoomout.setVisibility(View.VISIBLE);
		mImageZoomin.setVisibility(View.VISIBLE);
		if (zoomLevel >= mMapView.getMaxZoomLevel()) {
			mImageZoomin.setVisibility(View.INVISIBLE);
		}
		if (zoomLevel <= 1) {
			mImageZoomout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_return:
				finish();
				break;
			case R.id.button_list_mode:
				finish();
				break;
			case R.id.zoomin:
				mMapView.getController().zoomIn();
				validateZoomControls();
				break;
			case R.id.zoomout:
				mMapView.getController().zoomOut();
				validateZoomControls();
				break;
			case R.id.contract:
				zoomShowAllStation();
				break;
			default:
				
				// Any other view is treated as a station item; its child index matches its
				// position in mStationList because buildTextBalloons adds the items in list order.
				int index = mBottomHorizontalScrollList.getChildIndex(v);
				if (index > -1) {
					Entry e = mStationList.get(index);
					Double lng = e.getDouble("lng");
					Double lat = e.getDouble("lat");
					if (lng != null && lng > 0 && lat != null && lat > 0) {
						GeoPoint point = new GeoPoint((int)(lat.doubleValue() * 1E6), (int)(lng.doubleValue() * 1E6));
						mMapView.getController().animateTo(point);
						// Opens the balloon of the marker at that point, as a tap on the map
						// would.
						mBalloonOverlay.simulateClickOnPoint(point);
					} else {
						Toast.makeText(this, R.string.msg_no_location, Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
				
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a second touch within the threshold counts as a double tap and zooms the map
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			long now = System.currentTimeMillis();
			if (now - lastTouchTime < DoubleTouchThreshold) {
				// When zoomIn returns false, the double tap zooms out instead.
				if (!mMapView.getController().zoomIn()) {
					mMapView.getController().zoomOut();
				}
				validateZoomControls();
				// Returning true consumes the second tap, so the views never receive it.
				return true;
			} else {
				lastTouchTime = now;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void balloonClicked(TextBalloonView balloon, Object data) {
		BusStationOverlayItem item = (BusStationOverlayItem)data;
		// The entry's seq value picks the list item to scroll to and fade; if getItemViewAt
		// returns null, nothing happens.
		int seq = item.entry.getInt("seq");
		View clickedView = mBottomHorizontalScrollList.getItemViewAt(seq);
		if (clickedView != null) {
			mBottomHorizontalScrollList.scrollChildIntoCenter(clickedView);
			clickedView.startAnimation(listFadingAnimation);
		}
	}
	
}
