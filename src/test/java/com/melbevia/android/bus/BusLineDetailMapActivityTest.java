/*
 * Checks the map screen for one bus line: stations plotted on a MapView and listed in a scrolling
 * strip, and the chosen station centred with a balloon after a delay. It also checks taps that
 * move between strip, balloon and map, and the zoom controls. setUp loads bus 2's stations from
 * the rule's server into BusDataHolder and selects station 204 before building the activity,
 * because the screen reads them when it is created.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.melbevia.android.bus.network.DataLoader;
import com.melbevia.android.ui.HorizontalScrollList;
import com.melbevia.android.ui.TextBalloonView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusLineDetailMapActivityTest {
	private BusLineDetailMapActivity activity;
	private MapView map;
	private HorizontalScrollList strip;

	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	@Before
	public void setUp() throws Exception {
		BusDataHolder.currentBusStationList = new DataLoader().loadBusStationByBusId(2);
		BusDataHolder.currentSelectedStationId = 204;
		activity = Robolectric.buildActivity(BusLineDetailMapActivity.class).setup().get();
		map = activity.findViewById(R.id.mapview);
		strip = activity.findViewById(R.id.horizontallist);
	}

	private String stripText(int index) {
		return ((TextView) strip.getItemViewAt(index)).getText().toString();
	}

	@Test
	public void showsStationsOnTheMapAndInTheStrip() {
		assertEquals("2", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
		// The strip labels the first and last stations with words and the rest with their
		// one-based place, so index 3 shows "4.".
		assertEquals("First: Airport", stripText(0));
		assertEquals("4.Central Square", stripText(3));
		assertEquals("Last: Clock Tower", stripText(7));
		assertEquals(Color.GRAY, ((TextView) strip.getItemViewAt(5)).getCurrentTextColor());
		// There are eight stations but seven markers: the station at index 5 has no position, and
		// the strip shows it in grey.
		assertEquals(7, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size());

		// every positioned station is in view
		GeoPoint c = map.getMapCenter();
		// The map fits the positioned stations. Latitudes 31222778 to 31239629 give a centre of
		// 31231203.5, longitudes 121460416 to 121482778 give 121471597, and the tolerance of one
		// absorbs the rounding. The spans must cover 16851 and 22362.
		assertTrue(Math.abs(c.getLatitudeE6() - 31231203) <= 1 && Math.abs(c.getLongitudeE6() - 121471597) <= 1);
		assertTrue(map.getLatitudeSpan() >= 31239629 - 31222778 && map.getLongitudeSpan() >= 121482778 - 121460416);

		// the chosen station is centred with its balloon open
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(new GeoPoint(31232407, 121473195), map.getMapCenter());
		TextBalloonView balloon = (TextBalloonView) map.getChildAt(0);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		// Station 204 is the fifth, so its balloon reads "5.Salt Quay".
		assertEquals("5.Salt Quay", ((TextView) balloon.findViewById(R.id.text)).getText().toString());

		// a balloon tap marks its station in the strip
		balloon.findViewById(R.id.root).performClick();
		assertNotNull(strip.getItemViewAt(4).getAnimation());

		// a strip tap centres another station, or tells that it has no position
		strip.getItemViewAt(0).performClick();
		assertEquals(new GeoPoint(31222778, 121460416), map.getMapCenter());
		assertEquals("First: Airport", ((TextView) balloon.findViewById(R.id.text)).getText().toString());
		strip.getItemViewAt(5).performClick();
		// The station without a position cannot be centred, so a toast says so.
		assertEquals(activity.getString(R.string.msg_no_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void zoomsAndShowsAllAgain() {
		int all = map.getZoomLevel();
		View zoomIn = activity.findViewById(R.id.zoomin);
		zoomIn.performClick();
		assertEquals(all + 1, map.getZoomLevel());
		activity.findViewById(R.id.zoomout).performClick();
		activity.findViewById(R.id.zoomout).performClick();
		assertEquals(all - 1, map.getZoomLevel());
		activity.findViewById(R.id.contract).performClick();
		// contract returns to the zoom level at which all stations were shown.
		assertEquals(all, map.getZoomLevel());

		while (map.getZoomLevel() < map.getMaxZoomLevel()) {
			zoomIn.performClick();
		}
		// At the maximum level the zoom-in button is hidden, while zoom-out stays visible.
		assertEquals(View.INVISIBLE, zoomIn.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.zoomout).getVisibility());
	}

	@Test
	public void doubleTapZoomsIn() {
		int zoom = map.getZoomLevel();
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		// A second down event at the same spot and time completes a double tap, which raises the
		// zoom by one.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(zoom + 1, map.getZoomLevel());
	}

	@Test
	public void listModeReturnsAndAnEmptyListCloses() {
		activity.findViewById(R.id.button_list_mode).performClick();
		assertTrue(activity.isFinishing());

		BusDataHolder.currentBusStationList = new ArrayList<>();
		// An empty station list finishes the screen during create, and destroy then releases the
		// controller's activity.
		ActivityController<BusLineDetailMapActivity> empty = Robolectric.buildActivity(BusLineDetailMapActivity.class).create();
		assertTrue(empty.get().isFinishing());
		empty.destroy();
	}
}
