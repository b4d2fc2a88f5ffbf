/*
 * Robolectric tests of the main screen, each with the bus-data server run by ServerRule. They
 * cover the default city's first page and paging on scroll, and line and station search with
 * keywords saved across a destroy. They also cover picking a city through an activity result,
 * clearing the cache, wiping the cache on a version change, and persisting accessCount. The start
 * helper builds a fully set-up activity and waits for its first row. Tests that call it twice
 * check what survives the first activity's destroy.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melbevia.android.api.CachingService;
import com.melbevia.android.api.Entry;
import com.melbevia.android.api.HttpRequestHelper;
import com.melbevia.android.bus.util.Constants;
import com.melbevia.android.bus.util.Util;
import com.melbevia.android.service.SqliteCachingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewByCityActivityTest {
	/**
	 * Kept so tests can drive pause, stop and destroy on the same activity.
	 */
	private ActivityController<ViewByCityActivity> controller;
	private ViewByCityActivity activity;
	private ListView list;

	/**
	 * startServer runs before each test and stopServer after it, so every test gets a fresh server
	 * and proxy port.
	 */
	@Rule
	public final TestSupport.ServerRule server = new TestSupport.ServerRule();

	private void start() throws Exception {
		controller = Robolectric.buildActivity(ViewByCityActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.listview);
		waitForRows();
	}

	private void waitForRows() throws Exception {
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null);
	}

	/**
	 * Throws if the id is missing from the view or is not a TextView.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDefaultCityLinesAndLoadsNextPageAtTheEnd() throws Exception {
		start();
		assertEquals("Harbourton", text(activity.getWindow().getDecorView(), R.id.textview_city));
		ListAdapter adapter = list.getAdapter();
		// The first page holds 20 lines.
		assertEquals(20, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("1", text(first, R.id.title));
		assertEquals("North Gate-Rope Walk", text(first, R.id.description));
		View plain = adapter.getView(6, null, list);
		assertEquals("Circle Line", text(plain, R.id.title));
		// The server leaves empty fields out of its XML, so a line with no route shows an empty
		// description.
		assertEquals("", text(plain, R.id.description));

		// the end of the list is reached: the second page holds the last 6 lines and paging stops
		activity.onScroll(list, 15, 5, 20);
		// First visible 15 plus 5 visible reaches the total of 20, so the next page is requested;
		// its 6 lines bring the count to 26.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 26 && list.getAdapter().getItem(25) != null);
		activity.onScroll(list, 20, 6, 26);
		// An always-true condition idles the main looper once for 20 ms, giving any load started
		// by the last scroll a chance to run before the count is checked.
		TestSupport.waitFor(() -> true);
		assertEquals(26, list.getAdapter().getCount());
	}

	@Test
	public void searchesLinesAndStationsAndKeepsKeywords() throws Exception {
		start();
		activity.findViewById(R.id.button_search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.text_keyword)).setText("Harbour");
		// The search dismisses the dialog at once, before any result arrives.
		dialog.findViewById(R.id.button_search_line).performClick();
		assertFalse(dialog.isShowing());
		// The id check is needed because the default list already starts with line "1" and would
		// satisfy a plain non-null wait immediately.
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null
				&& !"1".equals(((Entry) list.getAdapter().getItem(0)).getString("id")));
		// Walks every loaded row, stopping at the first null item.
		for (int i = 0; list.getAdapter().getItem(i) != null; i++) {
			assertTrue(((Entry) list.getAdapter().getItem(i)).getString("name").contains("Harbour"));
		}

		// The dialog reference from the first search is used again, so this relies on the button
		// reshowing that same dialog.
		activity.findViewById(R.id.button_search).performClick();
		((TextView) dialog.findViewById(R.id.text_keyword)).setText("Central Square");
		dialog.findViewById(R.id.button_search_station).performClick();
		// Station results are told apart from line rows by their stopName field.
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null
				&& ((Entry) list.getAdapter().getItem(0)).getString("stopName") != null);
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Central Square", text(row, R.id.title));
		// A station row shows the line name followed by its route in parentheses.
		assertEquals("1(North Gate-Rope Walk)", text(row, R.id.description));

		// a tapped station result opens its line's detail
		list.performItemClick(row, 0, 0);
		// The tap records the station in the static BusDataHolder.currentStation before opening
		// the line detail.
		assertEquals("103", BusDataHolder.currentStation.getString("id"));
		assertEquals(BusLineDetailListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The keywords are read only after destroy, so the saving is expected during this
		// teardown.
		controller.pause().stop().destroy();
		String saved = Util.getPrefString("keyword", activity);
		assertTrue(saved.contains("Harbour") && saved.contains("Central Square"));

		start();
		activity.findViewById(R.id.button_search).performClick();
		AutoCompleteTextView keyword = ShadowDialog.getLatestDialog().findViewById(R.id.text_keyword);
		// A fresh activity offers two suggestions, one for each earlier keyword.
		assertEquals(2, keyword.getAdapter().getCount());
	}

	@Test
	public void picksAnotherCity() throws Exception {
		start();
		activity.findViewById(R.id.button_select_city).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());

		// Feeds back the same result shape that SelectCityActivity returns for a tapped city.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "Riverford"));
		// Waits on the city field because Harbourton rows are already present before the switch.
		TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null
				&& "Riverford".equals(((Entry) list.getAdapter().getItem(0)).getString("city")));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("City Bus - Riverford", activity.getTitle().toString());
		assertEquals("Riverford", text(activity.getWindow().getDecorView(), R.id.textview_city));
		// The chosen city is persisted under Pref_Bus_City.
		assertEquals("Riverford", Util.getPrefString(ViewByCityActivity.Pref_Bus_City, activity));
	}

	@Test
	public void clearCacheDeletesEveryReply() throws Exception {
		start();
		// Loading the first page has already cached replies.
		assertTrue(CachingService.getInstance().getEntryCount() > 0);
		activity.findViewById(R.id.button_clear_cache).performClick();
		// Clearing is checked straight after the click, so it is expected to be synchronous.
		assertEquals(0, CachingService.getInstance().getEntryCount());
	}

	@Test
	public void newerVersionClearsTheCache() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Records an older version, 3, before the activity starts and records 12.
		Util.savePrefString("Version", "3", context);
		// The entry is cached while the recorded version is still 3, then this service instance is
		// unregistered before the activity starts.
		SqliteCachingService old = new SqliteCachingService(context);
		old.putEntry("http://old.example/reply", "old reply");
		old.unregisterSelf();

		start();
		assertNull(CachingService.getInstance().getEntry("http://old.example/reply"));
		assertEquals("12", Util.getPrefString("Version", activity));
	}

	@Test
	public void accessCountIsSavedOnDestroyAndReadBackAtStart() throws Exception {
		start();
		// clientId and accessCount are static fields, set while the first page loads.
		String clientId = HttpRequestHelper.clientId;
		int count = HttpRequestHelper.accessCount;
		assertTrue(count > 0);
		controller.pause().stop().destroy();
		// Destroy stores the count as a string under "accessCount".
		assertEquals(Integer.toString(count), Util.getPrefString("accessCount", activity));

		// Setting -1 shows that the next assertion passes only if setupSpec reads the saved value
		// back.
		HttpRequestHelper.accessCount = -1;
		Constants.setupSpec(activity);
		assertEquals(count, HttpRequestHelper.accessCount);
		assertEquals(clientId, HttpRequestHelper.clientId);
	}
}
