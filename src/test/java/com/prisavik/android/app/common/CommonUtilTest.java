/*
 * Tests the shared Util and Aboutus helpers under Robolectric. It covers named preference storage,
 * toasts from the main thread and from a worker, and the clipboard. It also covers a GBK-decoded
 * HTTP fetch through a local server set as the proxy, activity starts, hiding the soft keyboard,
 * market links, and the toast shown when no activity can open an intent.
 */
package com.prisavik.android.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melbevia.android.bus.AboutActivity;
import com.melbevia.android.bus.R;
import com.melbevia.android.bus.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesToastsAndClipboard() throws Exception {
		// An unknown key reads as null, not as an empty string.
		assertNull(Util.getPrefString("missing", app));
		Util.savePrefString("name", "value", app);
		assertEquals("value", Util.getPrefString("name", app));
		// The value lands in the preferences file named "com_melbevia_android_bus".
		assertEquals("value", app.getSharedPreferences("com_melbevia_android_bus", 0).getString("name", null));

		Util.toast(app, R.string.msg_no_match, Toast.LENGTH_SHORT);
		assertEquals(app.getString(R.string.msg_no_match), ShadowToast.getTextOfLatestToast());
		// The worker posts through a main-looper Handler, so the toast appears only once waitFor
		// runs that looper; join ensures the post has happened first.
		Thread worker = new Thread(() -> Util.toast(app, "from a worker", Toast.LENGTH_SHORT, new Handler(Looper.getMainLooper())));
		worker.start();
		worker.join();
		TestSupport.waitFor(() -> "from a worker".equals(ShadowToast.getTextOfLatestToast()));

		// An empty clipboard reads as an empty string.
		assertEquals("", Util.getClipboardValue(app));
		Util.setClipboard(app, "Central Square");
		assertEquals("Central Square", Util.getClipboardValue(app));
	}

	@Test
	public void requestUrlReadsGbk() throws Exception {
		// serve answers every request with these GBK bytes and points the JVM's HTTP proxy at
		// itself, so the URL's host is never contacted.
		HttpServer server = TestSupport.serve("公交车站".getBytes("GBK"), new ArrayList<>());
		try {
			assertEquals("公交车站", Util.requestUrl("http://www.sample-studio.example/stations"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void startsActivitiesHidesTheKeyboardAndOpensTheMarket() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Util.startActivity(AboutActivity.class, caller);
		assertEquals(AboutActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

		InputMethodManager imm = caller.getSystemService(InputMethodManager.class);
		View field = caller.getWindow().getDecorView();
		// The input is shown first so the hide has a visible keyboard to change.
		imm.showSoftInput(field, 0);
		Util.hideSoftKeyboard(caller, field);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		assertFalse(Aboutus.isMarketInstalled(caller));
		Aboutus.searchMarketForApp("com.melbevia.android.train", caller);
		Intent market = shadowOf(caller).getNextStartedActivity();
		assertEquals("market://details?id=com.melbevia.android.train", market.getDataString());

		// From here startActivity throws when no activity resolves the intent, so
		// searchMarketForMyApps is expected to fall back to the can_not_perform_operation toast.
		shadowOf(app).checkActivities(true);
		Aboutus.searchMarketForMyApps(caller);
		assertEquals(app.getString(R.string.can_not_perform_operation), ShadowToast.getTextOfLatestToast());
	}
}
