/*
 * Checks that each screen using Addon2 shows a single ad banner as the only child of its root
 * view. The detail screens finish when BusDataHolder lacks their data, so the test loads bus 1's
 * stations from the rule's server and sets the holder before building them.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.melbevia.android.api.Entry;
import com.melbevia.android.bus.network.DataLoader;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Addon2Test {
	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	private static void assertYoumiBanner(Activity activity) {
		ViewGroup root = activity.findViewById(R.id.root);
		// Exactly one child, so a banner added twice, or placed beside other views, fails.
		assertEquals(1, root.getChildCount());
		assertTrue(root.getChildAt(0) instanceof net.youmi.android.AdView);
	}

	@Test
	public void theForcedYoumiBannerIsInEveryScreenThatUsesAddon2() throws Exception {
		assertYoumiBanner(Robolectric.buildActivity(ViewByCityActivity.class).setup().get());
		assertYoumiBanner(Robolectric.buildActivity(SelectCityActivity.class).setup().get());
		ArrayList<Entry> stations = new DataLoader().loadBusStationByBusId(1);
		BusDataHolder.currentStation = stations.get(0);
		// The list screen needs currentStation, and the map screen also needs
		// currentBusStationList.
		assertYoumiBanner(Robolectric.buildActivity(BusLineDetailListActivity.class).setup().get());
		BusDataHolder.currentBusStationList = stations;
		assertYoumiBanner(Robolectric.buildActivity(BusLineDetailMapActivity.class).setup().get());
	}
}
