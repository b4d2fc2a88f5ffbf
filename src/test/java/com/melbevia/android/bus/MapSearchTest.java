/*
 * Drives the MapSearch screen: the start-up hint, and a station search over the visible map range
 * whose results are grouped by stop and paged. It also covers the stop popup, the zoom buttons, a
 * cleared overlay, and locating the user by GPS or, with location off, by the GSM cell. Results
 * come from the rule's server. Each search waits until the search button is enabled again.
 * Coordinates are in micro-degrees, as GeoPoint takes them.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.util.Constants;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {
	private MapSearch activity;
	private MapView map;
	private LocationManager locationManager;

	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	@Before
	public void setUp() throws Exception {
		Constants.setupSpec(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MapSearch.class).setup().get();
		map = activity.findViewById(R.id.mapview);
		locationManager = activity.getSystemService(LocationManager.class);
	}

	private void search(int buttonId) throws Exception {
		activity.findViewById(buttonId).performClick();
		// The search runs off the main thread, and the search button being enabled again marks its
		// end.
		TestSupport.waitFor(() -> activity.findViewById(R.id.button_search).isEnabled());
	}

	@Test
	public void searchesTheVisibleRangeGroupsStopsAndPages() throws Exception {
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_map_search_hint), shadowOf(hint).getMessage().toString());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The hint dialog must close before the map is used.
		TestSupport.waitFor(() -> !hint.isShowing());

		// A fixed centre and zoom fix the latitude and longitude range the search uses.
		map.getController().setCenter(new GeoPoint(31230000, 121470000));
		map.getController().setZoom(15);
		search(R.id.button_search);
		StationGroupOverlay overlay = (StationGroupOverlay) map.getOverlays().get(0);
		int hub = 0;
		int stations = 0;
		// Stations sharing a stop form one overlay item. The loop sums their counts and keeps the
		// index of the largest group as the hub.
		for (int i = 0; i < overlay.size(); i++) {
			stations += overlay.createItem(i).stations.size();
			if (overlay.createItem(i).stations.size() > overlay.createItem(hub).stations.size()) {
				hub = i;
			}
		}
		// Twenty matches DataLoader's default page size, and a full page leaves the next button
		// enabled.
		assertEquals(20, stations);
		assertTrue(activity.findViewById(R.id.button_next).isEnabled());

		// a marker tap lists the lines at that stop
		overlay.onTap(hub);
		View popup = activity.findViewById(R.id.stationPopup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("Central Square", ((TextView) activity.findViewById(R.id.stationName)).getText().toString());
		LinearLayout lines = activity.findViewById(R.id.stationList);
		assertEquals(overlay.createItem(hub).stations.size(), lines.getChildCount());
		assertTrue(lines.getChildCount() >= 3);
		assertEquals("1(North Gate-Rope Walk)", ((TextView) lines.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals(85, activity.findViewById(R.id.scrollView).getLayoutParams().height);
		activity.findViewById(R.id.button_close).performClick();
		// Close hides the popup but keeps its space in the layout, as INVISIBLE.
		assertEquals(View.INVISIBLE, popup.getVisibility());

		// the next page holds the rest of the stations in range, and is the last
		search(R.id.button_next);
		overlay = (StationGroupOverlay) map.getOverlays().get(0);
		stations = 0;
		for (int i = 0; i < overlay.size(); i++) {
			stations += overlay.createItem(i).stations.size();
		}
		// The next page holds fewer than twenty stations, the rest of the range, and a short page
		// disables the next button.
		assertTrue(stations > 0 && stations < 20);
		assertFalse(activity.findViewById(R.id.button_next).isEnabled());
	}

	@Test
	public void zoomButtonsAndAnEmptyArea() throws Exception {
		map.getController().setZoom(15);
		// From 15, one zoom-in gives 16, and two zoom-outs then give 14.
		activity.findViewById(R.id.button_zoomin).performClick();
		assertEquals(16, map.getZoomLevel());
		activity.findViewById(R.id.button_zoomout).performClick();
		activity.findViewById(R.id.button_zoomout).performClick();
		assertEquals(14, map.getZoomLevel());

		// At its starting centre the visible range holds no stations, so a toast reports it and no
		// overlay is added.
		search(R.id.button_search);
		assertEquals(activity.getString(R.string.msg_station_not_found_in_range), ShadowToast.getTextOfLatestToast());
		assertTrue(map.getOverlays().isEmpty());
	}

	@Test
	public void aClearedStationOverlayDrawsNoMarkers() {
		int[] drawn = { 0 };
		StationGroupOverlay overlay = new StationGroupOverlay(new ColorDrawable() {
			@Override
			public void draw(Canvas canvas) {
				drawn[0]++;
			}
		}, map);
		// The group is added and then cleared before drawing, so any marker drawn now would raise
		// the counter.
		overlay.addItem(new StationGroupOverlayItem(new GeoPoint(31230000, 121470000), new ArrayList<Entry>()));
		overlay.clear();
		overlay.draw(new Canvas(), map, false);
		assertEquals(0, drawn[0]);
	}

	@Test
	public void locatesByGps() throws Exception {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		activity.findViewById(R.id.button_locate).performClick();
		// The locate button stays disabled until a fix arrives.
		assertFalse(activity.findViewById(R.id.button_locate).isEnabled());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.241200);
		fix.setLongitude(121.481500);
		shadowOf(locationManager).simulateLocation(fix);
		TestSupport.waitFor(() -> activity.findViewById(R.id.button_locate).isEnabled());
		// 31.2412 degrees becomes 31241200 micro-degrees.
		assertEquals(new GeoPoint(31241200, 121481500), map.getMapCenter());
		assertEquals(activity.getString(R.string.msg_location_got), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withLocationOffAsksThenFallsBackToTheCell() throws Exception {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		activity.findViewById(R.id.button_locate).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_turn_on_gps), shadowOf(ask).getMessage().toString());
		// Declining leaves both providers off, so the cell lookup takes over and gives the same
		// point that cell 42 / 1002 gives in CellPositionTest.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> !ask.isShowing());

		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(42, 1002);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCellLocation(cell);
		TestSupport.waitFor(() -> activity.findViewById(R.id.button_locate).isEnabled());
		assertEquals(new GeoPoint(31241200, 121481500), map.getMapCenter());
	}
}
