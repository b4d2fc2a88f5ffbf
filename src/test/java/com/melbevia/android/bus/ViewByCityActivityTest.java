package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewByCityActivityTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void firstPageOfDefaultCity() throws Exception {
		ActivityController<ViewByCityActivity> c = Robolectric.buildActivity(ViewByCityActivity.class).setup();
		final ViewByCityActivity a = c.get();
		final ListView list = a.findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && list.getAdapter().getItem(0) != null);
		assertEquals("Harbourton", ((TextView) a.findViewById(R.id.textview_city)).getText().toString());
		System.out.println(a.getTitle());
	}
}
