package com.melbevia.android.bus;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevia.android.api.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the bus-data stand-in, launches the launcher activity under Robolectric as the
 * Android host and prints what the first screen shows. The normal test run skips it (its name is
 * no test's); the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		try {
			ViewByCityActivity activity = Robolectric.buildActivity(ViewByCityActivity.class).setup().get();
			ListView list = activity.findViewById(R.id.listview);
			TestSupport.waitFor(() -> list.getAdapter().getItem(0) != null);
			ListAdapter rows = list.getAdapter();
			StringBuilder screen = new StringBuilder("\n=== " + activity.getTitle() + " ===\n");
			screen.append("City: ").append(((TextView) activity.findViewById(R.id.textview_city)).getText()).append('\n');
			for (int i = 0; rows.getItem(i) != null; i++) {
				TextView title = rows.getView(i, null, list).findViewById(R.id.title);
				TextView description = rows.getView(i, null, list).findViewById(R.id.description);
				screen.append(String.format("%2d. %-20s %s%n", i + 1, title.getText(), description.getText()));
			}
			System.out.println(screen);
		} finally {
			TestSupport.stopServer();
		}
	}
}
