/*
 * Shows a map screen that finds bus stations inside the visible map area and plots them as
 * tappable markers. A search copies the map's centre and span into a BusSearchFilter and hands it
 * to the inner paged loader, which runs the query on a background AsyncLoadingService. Results
 * come back through jobDone, where displayStations groups them into shared markers. The next-page
 * button reuses the same filter and paging state. The locate button starts a LocationHelper that
 * falls back from GPS to network to cell when a provider times out. UI changes from callbacks are
 * posted through mHandler.
 */
package com.melbevia.android.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.mobclick.android.MobclickAgent;
import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.network.DataLoader;
import com.melbevia.android.bus.util.BusSearchFilter;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.location.LocationHelper;
import com.melbevia.android.service.AsyncJob;
import com.melbevia.android.service.AsyncJobListener;
import com.melbevia.android.service.AsyncLoadingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches bus stations within the visible map range, the UI is defined in /res/layout/map_search.xml
 * 
 */
public class MapSearch extends MapActivity
		implements View.OnClickListener, StationGroupOverlay.StationPointTabListener, LocationHelper.LocationListener {
	/**
	 * Created with the activity; its constructor starts the background service, which onDestroy
	 * stops.
	 */
	private AsyncPagedLoader loader = new AsyncPagedLoader();
	private Button mButtonZoomin;
	private Button mButtonZoomout;
	private Button mButtonSearch;
	private Button mButtonNextPage;
	private Button mButtonLocate;
	private ImageView mProgressSpin;
	private MapView mMap;
	/**
	 * Holds the last searched centre in microdegrees, latitude at index 0 and longitude at index
	 * 1, written by updateMapRange.
	 */
	private int[] mCurrentCenterLatLng = new int[2];
	private Handler mHandler;
	private BusSearchFilter filter;
	private LinearLayout mStationList;
	private View mStationPopup;
	private View mScrollView;
	/**
	 * Set when a locate attempt is interrupted by onPause, or after the user is sent to GPS
	 * settings; onResume reads it once and clears it.
	 */
	private boolean mShouldLocateOnResume = false;
	/**
	 * Static, so it persists across instances within the process and only the first created screen
	 * centres on the cell location.
	 */
	private static boolean HaveNotRunOnce = true;
	/**
	 * Static; once the user cancels the GPS prompt, later locate taps go straight to the cell
	 * provider for the rest of the process.
	 */
	private static boolean mShouldPromptEnableGpsDialog = true;

	private static final int Dialog_Turn_On_Gps = 1;
	private static final int Dialog_Usage_Hint = 2;
	
	private static final int MaxRadius = 2000;
	/**
	 * Multiplier for bucketing coordinates: 1000 groups stations that share the same truncated
	 * 0.001 degree cell.
	 */
	private static final int rounding = 1000;
	public static void startActivity(Activity callingActivity) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(callingActivity, MapSearch.class));
		callingActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.map_search);
		initHandles();
		initComponents();
		// The preference is written right after the hint is shown, so the hint appears only while
		// that preference is unset.
		if(Util.getPrefString("map_usage_hint_show", this) ==null){
			showDialog(Dialog_Usage_Hint);
			Util.savePrefString("map_usage_hint_show", "true", this);
		}
		if (HaveNotRunOnce) {
			centerToCurrentCellLocation();
			HaveNotRunOnce = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mShouldLocateOnResume) {
			mShouldLocateOnResume = false;
			// After returning from the settings screen, use GPS or network if either is now on,
			// otherwise fall back to the cell provider.
			if (Util.isGpsEnabled(this) || Util.isNetworkLocationEnabled(this)) {
				tryToLocate(false);
			} else {
				tryToLocate(true);
			}
		}
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// Stops an unfinished locate attempt while paused and sets the flag so onResume restarts
		// it.
		if (mLocationHelper != null) {
			mLocationHelper.destroy();
			mShouldLocateOnResume = true;
			mLocationHelper = null;
		}
		// Cancels the shared toast so its message does not stay on screen after the activity is
		// paused.
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Center the map on the current cell location, if it is known
	 */
	private void centerToCurrentCellLocation() {
		// -1000 marks the cell location as unknown. Index 0 holds longitude and index 1 latitude,
		// so the two are swapped for GeoPoint, which takes latitude first.
		if (ViewByCityActivity.cellLngLat[0] != -1000) {
			mController.animateTo(new GeoPoint(ViewByCityActivity.cellLngLat[1], ViewByCityActivity.cellLngLat[0]));
			mController.setZoom(15);
		}
	}

	private List<Overlay> mOverlays;
	private MapController mController;

	/**
	 * Initialize various object handles.
	 */
	private void initHandles() {
		mMap = (MapView) findViewById(R.id.mapview);
		// This is the map's own overlay list, so clearing or adding to it in displayStations
		// changes what the map draws.
		mOverlays = mMap.getOverlays();
		mController = mMap.getController();
		mHandler = new Handler();
		filter = new BusSearchFilter();
		mStationList = (LinearLayout) findViewById(R.id.stationList);
		mScrollView = findViewById(R.id.scrollView);
		mStationPopup = findViewById(R.id.stationPopup);

		mButtonZoomin = (Button) findViewById(R.id.button_zoomin);
		mButtonZoomout = (Button) findViewById(R.id.button_zoomout);
		mButtonSearch = (Button) findViewById(R.id.button_search);
		mButtonNextPage = (Button) findViewById(R.id.button_next);
		mButtonLocate = (Button) findViewById(R.id.button_locate);
		mProgressSpin = (ImageView) findViewById(R.id.progress_spin);
	}
	/**
	 * Initialize various UI component. Button events are bind to this Activity.
	 */
	private void initComponents() {
		mButtonNextPage.setOnClickListener(this);
		mButtonSearch.setOnClickListener(this);
		mButtonZoomin.setOnClickListener(this);
		mButtonZoomout.setOnClickListener(this);
		mButtonLocate.setOnClickListener(this);
		findViewById(R.id.button_close).setOnClickListener(this);
		// Zoom buttons follow the current zoom level; next-page stays disabled until a search
		// returns a full page.
		updateZoomButtonState();
		mButtonNextPage.setEnabled(false);
		// Alpha 160 of 255 makes the popup background partly transparent over the map.
		mStationPopup.getBackground().setAlpha(160);
	}

	protected void onDestroy() {
		super.onDestroy();
		// each screen's loader runs its own thread, which ends with the screen
		loader.loaderService.stopService();
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == Dialog_Turn_On_Gps) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_turn_on_gps).setCancelable(false)
					.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Util.startGpsSettingDialog(MapSearch.this);
							// The flag makes onResume retry locating once the user comes back from
							// the settings screen.
							mShouldLocateOnResume = true;
						}
					}).setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Declining is remembered, and this attempt falls back to the cell
							// provider at once.
							mShouldPromptEnableGpsDialog = false;
							tryToLocate(true);
							dialog.cancel();
						}
					});
			dialog = builder.create();
		}else if (id == Dialog_Usage_Hint) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.msg_map_search_hint).setCancelable(false)
					.setPositiveButton(R.string.button_iknow, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setTitle(R.string.msg_map_search_hint_title);
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn on this screen.
		return false;
	}

	/**
	 * Update the map range property of the loader. The range is mapped from the current
	 * center screen range.
	 */
	private void updateMapRange() {
		GeoPoint p = mMap.getMapCenter();
		mCurrentCenterLatLng[0] = p.getLatitudeE6();
		mCurrentCenterLatLng[1] = p.getLongitudeE6();
		// Half spans in degrees around the centre. Example: centre latitude 31,230,000 E6 with
		// span 20,000 gives a range of 31.22 to 31.24.
		double lng_span = mMap.getLongitudeSpan() / 2 / 1E6;
		double lat_span = mMap.getLatitudeSpan() / 2 / 1E6;
		double lng = p.getLongitudeE6() / 1E6;
		double lat = p.getLatitudeE6() / 1E6;
		filter.lngRange[0] = lng - lng_span;
		filter.lngRange[1] = lng + lng_span;
		filter.latRange[0] = lat - lat_span;
		filter.latRange[1] = lat + lat_span;
	}

	/**
	 * Display the stations specified in the parameter onto the map, the station points
	 * are grouped by their coordinates truncated to 1/1000 degree.
	 * 
	 * @param stations
	 */
	private void displayStations(ArrayList<Entry> stations) {
		// An empty or null page only shows a toast and leaves the markers already on the map in
		// place.
		if (stations == null || stations.size() == 0) {
			showToast(getString(R.string.msg_station_not_found_in_range), Toast.LENGTH_LONG); 
		} else {
			GeoPoint p = mMap.getMapCenter();
			boolean shouldCenter = false;
			// Bounds are computed in integer microdegrees and then converted, to compare with the
			// entries' degree values.
			int lat_span = mMap.getLatitudeSpan() / 2;
			int lng_span = mMap.getLongitudeSpan() / 2;
			int center_lng = p.getLongitudeE6();
			int center_lat = p.getLatitudeE6();
			//The visible screen range around the map center
			double min_lat = (center_lat - lat_span) / 1E6;
			double max_lat = (center_lat + lat_span) / 1E6;
			double min_lng = (center_lng - lng_span) / 1E6;
			double max_lng = (center_lng + lng_span) / 1E6;

			HashMap<String, ArrayList<Entry>> ids = new HashMap<String, ArrayList<Entry>>();
			for (Entry selected : stations) {
				double lng = selected.getDouble("lng");
				double lat = selected.getDouble("lat");
				
				// The key truncates toward zero. Example: lng 121.4737 and lat 31.2304 give
				// "121473-31230", so stations in the same 0.001 degree cell share one marker.
				String idString = Integer.toString((int) (lng * rounding)) + "-"
						+ Integer.toString((int) (lat * rounding));
				ArrayList<Entry> l = ids.get(idString);
				if (l == null) {
					l = new ArrayList<Entry>();
					ids.put(idString, l);
				}
				l.add(selected);
				// Any station outside the visible area causes the map to be recentred below.
				if (lng < min_lng || lng > max_lng || lat < min_lat || lat > max_lat) {
					shouldCenter = true;
				}
			}
			Drawable marker = getResources().getDrawable(R.drawable.map_icon_bus);
			StationGroupOverlay itemizedoverlay = new StationGroupOverlay(marker, mMap);
			itemizedoverlay.setStationPointTabListener(MapSearch.this);
			GeoPoint first = null;
			// HashMap order is unspecified, so "first" is an arbitrary group's point. Each marker
			// sits at the coordinates of its group's first entry.
			for (ArrayList<Entry> list : ids.values()) {
				Entry entry = list.get(0);
				GeoPoint point = new GeoPoint((int) (entry.getDouble("lat") * 1E6), (int) (entry
						.getDouble("lng") * 1E6));
				StationGroupOverlayItem station = new StationGroupOverlayItem(point, list);
				itemizedoverlay.addItem(station);
				if (first == null) {
					first = point;
				}
			}
			if (shouldCenter) {
				// first is non-null here because this branch runs only for a non-empty station
				// list.
				mController.animateTo(first);
			}
			// Every displayed page replaces all overlays, so a later page's markers replace the
			// earlier page's markers.
			mOverlays.clear();
			mOverlays.add(itemizedoverlay);
			mHandler.post(redrawMap);
		}
	}

	/**
	 * Redraw the map on the handler thread.
	 */
	final Runnable redrawMap = new Runnable() {
		public void run() {
			mMap.invalidate();
		}
	};

	private RotateAnimation imageSpinAnimation = null;

	private void spinImage() {
		// Built once and reused: a full turn every 3000 ms about the image centre, repeating until
		// clearAnimation is called in jobDone or onException.
		if (imageSpinAnimation == null) {
			imageSpinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			imageSpinAnimation.setDuration(3000);
			imageSpinAnimation.setRepeatCount(RotateAnimation.INFINITE);
		}
		mProgressSpin.startAnimation(imageSpinAnimation);
	}

	private void loadStationInRange() {
		updateMapRange();
		// setFilter resets the loader's paging, so the load that follows fetches the first page of
		// the new range.
		loader.setFilter(filter);
		loader.asyncLoad();
	} 

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_close : {
				mStationPopup.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.button_zoomout : {
				mController.zoomOut();
				// Level 1 is treated as the lowest zoom, so zoom-out is disabled there.
				if (mMap.getZoomLevel() <= 1) {
					mButtonZoomout.setEnabled(false);
				}
				mButtonZoomin.setEnabled(true);
				break;
			}
			case R.id.button_zoomin : {
				mController.zoomIn();
				if (mMap.getZoomLevel() >= mMap.getMaxZoomLevel()) {
					mButtonZoomin.setEnabled(false);
				}
				mButtonZoomout.setEnabled(true);
				break;
			}
			case R.id.button_locate : {
				if (Util.isGpsEnabled(this) || Util.isNetworkLocationEnabled(this)) {
					tryToLocate(false);
				} else {
					// With no provider on, ask the user to enable GPS, unless they have already
					// declined, in which case use the cell provider.
					if (mShouldPromptEnableGpsDialog) {
						showDialog(Dialog_Turn_On_Gps);
					} else {
						tryToLocate(true);
					}
				}
				break;
			}
			case R.id.button_search : {
				mStationPopup.setVisibility(View.INVISIBLE);
				loadStationInRange();
				break;
			}
			case R.id.button_next : {
				mStationPopup.setVisibility(View.INVISIBLE);
				// Continues with the filter and paging state from the last search; asyncLoad
				// ignores the tap while loading or when no page is left.
				loader.asyncLoad();
				break;
			}
		}
	}

	private LocationHelper mLocationHelper;

	/**
	 * Try to locate the current user location
	 * 
	 * @param useCellLocation
	 *            whether it should try to locate using cell id
	 */
	private void tryToLocate(boolean useCellLocation) {
		// Only one locate attempt runs at a time; calls while a helper exists do nothing.
		if (mLocationHelper == null) {
			if (useCellLocation) {
				mLocationHelper = LocationHelper.tryToGetLocation(this, this, LocationHelper.Provider_Cell, 20);
			} else if (Util.isGpsEnabled(this)) {
				mLocationHelper = LocationHelper.tryToGetLocation(this, this, LocationHelper.Provider_Gps, 30);
			} else if (Util.isNetworkLocationEnabled(this)) {
				mLocationHelper = LocationHelper.tryToGetLocation(this, this, LocationHelper.Provider_Wifi, 20);
			} else {
				// should not reach here
				System.err
				.println("******Error, should not have come here, none of the location provider is enabled.");
				// Returns before the locate button is disabled, so it stays usable.
				return;
			}
			// Stays disabled until onLocationGot ends the fallback chain with a success or a final
			// failure.
			mButtonLocate.setEnabled(false);
			toast(getString(R.string.msg_trying_locate));
		}
	}

	/**
	 * Makes a new toast on each call, unlike toast(), which reuses one.
	 */
	private void showToast(final String msg, final int length) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(MapSearch.this, msg, length).show();
			}
		});
	}

	
	/**
	 * When one of the station point on the map is tapped, a pop up list view will show up
	 * to indicate the routes on this same station.
	 * 
	 * @param stationsOnTheSamePoint
	 *            The list of Entry that described the stations
	 */
	public void onStationPointTabbed(ArrayList<Entry> stationsOnTheSamePoint) {
		
		// Rebuilds the popup on each tap. The title comes from the first entry, so the list must
		// not be empty.
		mStationList.removeAllViews();
		((TextView) findViewById(R.id.stationName)).setText(stationsOnTheSamePoint.get(0)
				.getString("stopName"));
		int count = 0;
		for (Entry s : stationsOnTheSamePoint) {
			++count;
			View v = Util.inflateView(R.layout.list_entry_bus_station_for_map, null, this);
			((TextView) v.findViewById(R.id.title)).setText(s.getString("busName"));
			mStationList.addView(v);
		}
		// With fewer than three rows the list wraps its content; otherwise the scroll view is
		// fixed at 85 pixels and scrolls.
		if (count < 3) {
			mScrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			mScrollView.getLayoutParams().height = 85;
		}
		mStationPopup.setVisibility(View.VISIBLE);
	}

	private long lastTouchTime = 0;
	// a second touch within this many milliseconds zooms the map
	private static final int DoubleTouchThreshold = 250;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			long now = System.currentTimeMillis();
			// A second ACTION_DOWN within 250 ms zooms in, or out if already at maximum zoom, and
			// is consumed so the map does not see it. lastTouchTime is not updated here: with taps
			// at 1000, 1200 and 1300 ms, the second zooms and the third starts a new pair.
			if (now - lastTouchTime < DoubleTouchThreshold) {
				if (!mController.zoomIn()) {
					mController.zoomOut();
				}
				updateZoomButtonState();
				return true;
			} else {
				lastTouchTime = now;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	private void updateZoomButtonState() {
		// Recomputes both buttons from the current zoom level after a gesture or at setup.
		mButtonZoomin.setEnabled(true);
		mButtonZoomout.setEnabled(true);
		if (mMap.getZoomLevel() >= mMap.getMaxZoomLevel()) {
			mButtonZoomin.setEnabled(false);
		}
		if (mMap.getZoomLevel() <= 1) {
			mButtonZoomout.setEnabled(false);
		}
	}

	private Toast currentToast = null;

	public void toast(final String msg) {
		mHandler.post(new Runnable() {
			public void run() {
				// Cancels and reuses one Toast, so a new message replaces the shown one instead of
				// queueing behind it.
				if (currentToast != null) {
					currentToast.cancel();
					currentToast.setText(msg);
				} else {
					currentToast = Toast.makeText(MapSearch.this, msg, Toast.LENGTH_LONG);
				}
				currentToast.show();
			}
		});
	}

	/**
	 * Acts both as the background job and as its listener, so one object both runs the query and
	 * receives its result. isLoading and hasNextPage control paging.
	 */
	private class AsyncPagedLoader implements AsyncJob, AsyncJobListener {
		/**
		 * A page of exactly 20 results means more may follow.
		 */
		private static final int PageSize = 20;
		public boolean isLoading = false;
		public boolean hasNextPage = true;
		private AsyncLoadingService loaderService = new AsyncLoadingService();
		private DataLoader loader;

		public AsyncPagedLoader() {
			loaderService.startService();
			loader = new DataLoader();
			loader.setPageSize(PageSize);
		}

		/**
		 * Load the next page in the background, unless a load is running or no page is left
		 */
		private void asyncLoad() {
			// Checking and setting isLoading under one lock means overlapping calls start only one
			// job.
			synchronized (this) {
				if (isLoading) {
					return;
				}
				if (!hasNextPage) {
					return;
				}
				isLoading = true;
			}
			mProgressSpin.setVisibility(View.VISIBLE);
			spinImage();
			mButtonSearch.setEnabled(false);
			mButtonNextPage.setEnabled(false);
			loaderService.doJob(this, this);
		}

		public void setFilter(BusSearchFilter filter) {
			// Clears the DataLoader's state and reopens paging for a new search; the caller sets
			// the range first.
			loader.clear();
			loader.setSearchFilter(filter);
			isLoading = false;
			hasNextPage = true;
		}

		public Object doJob() throws Exception {
			// Runs on the service's thread and returns the next page for the current filter.
			return loader.searchBusByGpsRange();
		}

		public void jobDone(Object data, AsyncJob job) {
			ArrayList<Entry> stations = (ArrayList<Entry>) data;
			displayStations(stations);
			synchronized (this) {
				// A null or short page ends paging. Example: 20 results keep next-page enabled; 13
				// disable it. When the total is a multiple of 20, the final request returns none
				// and shows the not-found toast.
				if (stations == null || stations.size() != PageSize) {
					hasNextPage = false;
				}
				isLoading = false;
			}
			// Resets the spinner and buttons through the handler; next-page follows hasNextPage as
			// set above.
			mHandler.post(new Runnable() {
				public void run() {
					mProgressSpin.clearAnimation();
					mProgressSpin.setVisibility(View.INVISIBLE);
					mButtonNextPage.setEnabled(hasNextPage);
					mButtonSearch.setEnabled(true);
				}
			});
		}

		public void onException(final Exception e, AsyncJob job) {
			mHandler.post(new Runnable() {
				public void run() {
					// Skips UI work when the activity is closing.
					if (MapSearch.this.isFinishing()) {
						return;
					}
					mButtonSearch.setEnabled(true);
					mProgressSpin.clearAnimation();
					mProgressSpin.setVisibility(View.INVISIBLE);

					// Exceptions from a java.net package show the network message; all others show
					// the general one.
					if (e.getClass().getPackage().getName().indexOf("java.net") >= 0) {
						Toast.makeText(MapSearch.this, R.string.msg_network_error, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(MapSearch.this, R.string.msg_general_error, Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}

	/**
	 * The helper is destroyed first on every result. On timeout: GPS falls back to network if
	 * enabled, else to cell; network falls back to cell; cell gives up. On success, the map
	 * animates to the point, with GeoPoint taking latitude first.
	 */
	public void onLocationGot(final int lng, final int lat, final int provider, final int state) {
		mLocationHelper.destroy();
		mLocationHelper = null;
		// must re-post to handler thread, since onLocationGot may be triggered by another listener
		// thread
		mHandler.post(new Runnable() {
			public void run() {
				// not located yet: try the next provider
				if (state == LocationHelper.State_Timeout) {
					if (provider == LocationHelper.Provider_Gps) {
						if (Util.isNetworkLocationEnabled(MapSearch.this)) {
							mLocationHelper = LocationHelper.tryToGetLocation(MapSearch.this,
									MapSearch.this, LocationHelper.Provider_Wifi, 20);
							toast(getString(R.string.msg_working_hard_locating1));
						} else {
							mLocationHelper = LocationHelper.tryToGetLocation(MapSearch.this,
									MapSearch.this, LocationHelper.Provider_Cell, 20);
							toast(getString(R.string.msg_working_hard_locating2));
						}
					} else if (provider == LocationHelper.Provider_Wifi) {
						mLocationHelper = LocationHelper.tryToGetLocation(MapSearch.this, MapSearch.this,
								LocationHelper.Provider_Cell, 20);
						toast(getString(R.string.msg_working_hard_locating2));
					} else {
						toast(getString(R.string.msg_cannot_locate));
						mButtonLocate.setEnabled(true);
					}
				} else {
					mButtonLocate.setEnabled(true);
					toast(getString(R.string.msg_location_got));
					mController.animateTo(new GeoPoint(lat, lng));
				}
			}
		});
	}
}
