/*
 * Walks from the city screen to a bus line's station list and on to its map. It checks the header,
 * row order and numbering, the selected station, a highlighted station row, and closing when
 * nothing is chosen. It also checks that the screen survives a rotation after the map has emptied
 * BusDataHolder. Screens pass data only through static BusDataHolder fields and started intents,
 * so each step depends on the one before.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevia.android.api.Entry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BusLineDetailListActivityTest {
	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	@Test
	public void listsTheLineOfATappedLineInSeqOrderAndOpensTheMap() throws Exception {
		ViewByCityActivity main = Robolectric.buildActivity(ViewByCityActivity.class).setup().get();
		ListView lines = main.findViewById(R.id.listview);
		// The line list loads in the background, so the test waits for a first item before
		// clicking.
		TestSupport.waitFor(() -> lines.getAdapter().getItem(0) != null);
		// Position 1 is the second row, and tapping it stores that line in
		// BusDataHolder.currentBusLine before the next screen starts.
		lines.performItemClick(null, 1, 1);
		assertEquals("2(Airport-Clock Tower)", BusDataHolder.currentBusLine.getString("name"));

		ActivityController<BusLineDetailListActivity> controller = Robolectric.buildActivity(
				BusLineDetailListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		BusLineDetailListActivity activity = controller.get();
		assertEquals("2", ((TextView) activity.findViewById(R.id.textview_busName)).getText().toString());
		// The bracketed route is split off the line name, and the reply's description follows it
		// in square brackets.
		assertEquals("Airport-Clock Tower   [First bus 06:02 - last bus 22:03]",
				((TextView) activity.findViewById(R.id.textview_busDescription)).getText().toString());
		View mapMode = activity.findViewById(R.id.button_map_mode);
		ListView list = activity.findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null);
		assertTrue(mapMode.isEnabled());
		assertEquals(8, list.getAdapter().getCount());
		// Stations arrive in seq order, 0 through 7, and each row prints seq plus one, so seq 0
		// shows as "1.".
		for (int i = 0; i < 8; i++) {
			assertEquals(Integer.toString(i), ((Entry) list.getAdapter().getItem(i)).getString("seq"));
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1.", ((TextView) row.findViewById(R.id.seq)).getText().toString());
		assertEquals("Airport", ((TextView) row.findViewById(R.id.title)).getText().toString());

		mapMode.performClick();
		// The map button hands all eight stations to BusDataHolder before starting the map.
		assertEquals(8, BusDataHolder.currentBusStationList.size());
		assertEquals(BusLineDetailMapActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Row 4 is the fifth station, whose id 204 becomes the selected station for the map.
		list.performItemClick(row, 4, 4);
		assertEquals(204, BusDataHolder.currentSelectedStationId);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(BusLineDetailMapActivity.class.getName(), map.getComponent().getClassName());

		// back from the map, which empties the holder, the screen survives a rotation
		Robolectric.buildActivity(BusLineDetailMapActivity.class, map).setup();
		// recreate rebuilds the activity after the holder was emptied, and the line name still
		// shows afterwards.
		activity = controller.recreate().get();
		assertFalse(activity.isFinishing());
		assertEquals("2", ((TextView) activity.findViewById(R.id.textview_busName)).getText().toString());

		activity.findViewById(R.id.button_return).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aStationResultHighlightsItsStation() throws Exception {
		BusDataHolder.reset();
		// Only a station is set, as a station search gives it, so the screen loads bus 3's
		// stations itself.
		BusDataHolder.currentStation = new StationEntry("305", "3", "3(Market Street-Harbour)");
		BusLineDetailListActivity activity = Robolectric.buildActivity(BusLineDetailListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null);
		// Row 5 gets the highlight colour, while row 4 keeps the ordinary even-row colour.
		assertEquals(0xffffff22, ((ColorDrawable) list.getAdapter().getView(5, null, list).getBackground()).getColor());
		assertEquals(activity.getColor(R.color.entry_even),
				((ColorDrawable) list.getAdapter().getView(4, null, list).getBackground()).getColor());
	}

	@Test
	public void closesWithoutALineOrStation() {
		BusDataHolder.reset();
		assertTrue(Robolectric.buildActivity(BusLineDetailListActivity.class).create().get().isFinishing());
	}

	/** A station search result, as the server gives it. */
	static class StationEntry extends Entry {
		/**
		 * Fields are set as strings, as the server's reply gives them.
		 */
		StationEntry(String id, String busId, String busName) {
			set("id", id);
			set("busId", busId);
			set("busName", busName);
			set("description", "First bus 06:04 - last bus 22:06");
		}
	}
}
