/*
 * Tests the release check and the cache trimming it triggers. The first test copies the stub data
 * into a temporary folder, writes a newer release number there and expects the main activity to
 * open UpdateActivity. It then checks that the market link is hidden and the website link opens
 * the APK URL. The second test overfills CachingService and waits for asyncCheckUpdate to bring it
 * back within MaxCacheSize.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melbevia.android.api.CachingService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		TestSupport.stopServer();
	}

	@Test
	public void aNewerReleaseIsOfferedAtStartWithTheWebsiteLink() throws Exception {
		File data = folder.getRoot();
		// The files are copied so the shared stubs/data folder is never changed by writing the
		// .ver file below.
		for (File f : new File("stubs/data").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The server answers /releases/com_melbevia_android_bus.ver with this file's trimmed text;
		// 13 is above the version 12 the app records at start.
		Files.write(new File(data, "com_melbevia_android_bus.ver").toPath(), "13".getBytes());
		TestSupport.startServer(data);

		ViewByCityActivity main = Robolectric.buildActivity(ViewByCityActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		// peek leaves the intent queued so getNextStartedActivity can still take it.
		TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent offer = shadow.getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());

		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
		assertEquals(View.GONE, update.findViewById(R.id.textview_market).getVisibility());
		update.findViewById(R.id.textview_website).performClick();
		Intent link = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://api.transit-service.example/releases/com_melbevia_android_bus.apk",
				link.getDataString());
	}

	@Test
	public void theCacheIsTrimmedBelowItsLimit() throws Exception {
		TestSupport.startServer();
		// Only create() is run, since the activity is needed just as the context for the update
		// check.
		ViewByCityActivity main = Robolectric.buildActivity(ViewByCityActivity.class).create().get();
		CachingService cache = CachingService.getInstance();
		// The <= bound writes MaxCacheSize + 1 entries, one over the limit; a limit of 100 gives
		// 101 entries.
		for (int i = 0; i <= CachingService.MaxCacheSize; i++) {
			cache.putEntry("http://cached.example/" + i, "reply " + i);
		}
		UpdateActivity.asyncCheckUpdate(main);
		// Passes only once the count drops to the limit or below, and fails after ten seconds
		// otherwise.
		TestSupport.waitFor(() -> cache.getEntryCount() <= CachingService.MaxCacheSize);
	}
}
