/*
 * Feeds GSM cell locations through Robolectric's TelephonyManager shadow and checks that a cell's
 * area code and id become a position from the rule's server. This is checked for the city screen's
 * start-up lookup and for LocationHelper with the cell provider, including an unknown cell that
 * ends in a timeout. Positions are integers in micro-degrees, longitude first.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.melbevia.android.bus.util.Constants;
import com.melbevia.android.location.LocationHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellPositionTest {
	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	private static void enterCell(int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setCellLocation(cell);
	}

	@Test
	public void startUpCellPositionCentresTheMapSearch() throws Exception {
		ViewByCityActivity main = Robolectric.buildActivity(ViewByCityActivity.class).setup().get();
		enterCell(42, 1001);
		// cellLngLat holds -1000 until a position arrives, so the wait ends only once the lookup
		// has filled it.
		TestSupport.waitFor(() -> ViewByCityActivity.cellLngLat[0] != -1000);
		assertEquals(121470000, ViewByCityActivity.cellLngLat[0]);
		assertEquals(31230000, ViewByCityActivity.cellLngLat[1]);

		// The location search button opens MapSearch centred on that cell position at zoom 15.
		main.findViewById(R.id.button_location_search).performClick();
		MapSearch search = Robolectric.buildActivity(MapSearch.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		MapView map = search.findViewById(R.id.mapview);
		assertEquals(new GeoPoint(31230000, 121470000), map.getMapCenter());
		assertEquals(15, map.getZoomLevel());
	}

	/** Asks LocationHelper for the cell position, enters the cell, and returns the first report. */
	private static int[] locateInCell(int lac, int cid) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Constants.setupSpec(app);
		final AtomicReference<int[]> got = new AtomicReference<>();
		LocationHelper helper = LocationHelper.tryToGetLocation(app,
				(lng, lat, provider, state) -> got.set(new int[] { lng, lat, provider, state }),
				LocationHelper.Provider_Cell, 1);
		enterCell(lac, cid);
		TestSupport.waitFor(() -> got.get() != null);
		// The helper is destroyed once it has reported, so it does not outlive the test.
		helper.destroy();
		return got.get();
	}

	@Test
	public void knownCellReportsTheServersPosition() throws Exception {
		assertArrayEquals(new int[] { 121481500, 31241200, LocationHelper.Provider_Cell, LocationHelper.State_Ok },
				locateInCell(42, 1002));
	}

	@Test
	public void unknownCellEndsInTheTimeout() throws Exception {
		// An unknown cell gets no position, so the report is zeros with State_Timeout.
		assertArrayEquals(new int[] { 0, 0, LocationHelper.Provider_Cell, LocationHelper.State_Timeout },
				locateInCell(9, 9999));
	}
}
