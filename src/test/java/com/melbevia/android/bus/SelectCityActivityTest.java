/*
 * Robolectric tests for the city picker against the local bus-data server. The first checks that
 * it lists three cities and that a tapped city comes back as an OK result with a "city" extra. The
 * second stops the server before launch and checks the network-error toast. The tearDown stops any
 * server still recorded in TestSupport.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void listsCitiesAndReturnsTheTappedOne() throws Exception {
		TestSupport.startServer();
		SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview_citylist);
		// City rows load in the background, so this pumps the main looper until the first item
		// turns non-null or ten seconds pass.
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null);
		assertEquals(3, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Riverford", row.getText().toString());

		// Clicks position 1 with id 1, the row that reads "Riverford".
		list.performItemClick(row, 1, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Riverford", shadowOf(activity).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void networkErrorShowsItsToast() throws Exception {
		// The proxy still points at the now-closed local port, so the activity's request fails.
		TestSupport.startServer().stop();
		SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_network_error), ShadowToast.getTextOfLatestToast());
		ListView list = activity.findViewById(R.id.listview_citylist);
		// After the failure the list holds one row rather than none.
		assertEquals(1, list.getAdapter().getCount());
	}
}
