/*
 * Drives AboutActivity and AboutUsActivity under Robolectric: the version title, the linked
 * contact fields, the download button's web or market link, and the list of other apps, which
 * depends on locale and SDK level. Every started activity is read back from its caller's shadow.
 * The static app list is cleared first, so each test loads it afresh.
 */
package com.melbevia.android.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevia.android.bus.util.Constants;
import com.prisavik.android.app.common.AboutUsActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Before
	public void setUp() throws Exception {
		Constants.setupSpec(RuntimeEnvironment.getApplication());
		// the app list is read once a process: each test starts as a new process would
		Field appList = AboutUsActivity.class.getDeclaredField("AppList");
		appList.setAccessible(true);
		appList.set(null, null);
	}

	private static void installMarket() {
		// Registers an activity for the market details link of this app's own package, so the
		// package manager reports a market app as present.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market.app";
		market.activityInfo.name = "Market";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent().setData(Uri.parse("market://details?id=com.melbevia.android.bus")), market);
	}

	private static String nextLink(Activity activity) {
		// Pops the next activity started by the given activity, requires a VIEW intent and returns
		// its data URI, so a later call sees only a later start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		return next.getDataString();
	}

	@Test
	public void aboutShowsVersionLinksAndDownloads() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		AboutActivity.startActivity(caller);
		// The about screen is built from the intent that startActivity sent, so whatever that
		// intent carries reaches it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		assertEquals("City Bus 1.2", about.getTitle().toString());
		assertEquals(1, ((TextView) about.findViewById(R.id.email)).getUrls().length);
		assertEquals(1, ((TextView) about.findViewById(R.id.website)).getUrls().length);

		// With no market handler the download opens a web link to the package file; once
		// installMarket has run, the same click opens the market page of that package.
		about.findViewById(R.id.button_download).performClick();
		assertEquals("http://api.transit-service.example/releases/com_melbevia_android_train.apk", nextLink(about));
		installMarket();
		about.findViewById(R.id.button_download).performClick();
		assertEquals("market://details?id=com.melbevia.android.train", nextLink(about));
	}

	@Test
	public void ourAppsListsTheAppsForThisSdkAndLanguage() {
		ViewByCityActivity main = Robolectric.buildActivity(ViewByCityActivity.class).setup().get();
		main.findViewById(R.id.button_about).performClick();
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout apps = us.findViewById(R.id.app_list_container);
		// ansta is Chinese only, handy_lookup needs SDK 36
		assertEquals(3, apps.getChildCount());
		assertEquals("Quick Contact", ((TextView) apps.getChildAt(2).findViewById(R.id.app_title)).getText().toString());
		assertEquals(R.drawable.logo_en, shadowOf(us.findViewById(R.id.lib_header_logo).getBackground()).getCreatedFromResId());

		// The second app row opens its market page, and the header button opens the publisher's
		// site.
		apps.getChildAt(1).performClick();
		assertEquals("market://details?id=com.melbevia.android.train", nextLink(us));
		us.findViewById(R.id.lib_header_button).performClick();
		assertEquals("http://www.sample-studio.example", nextLink(us));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void ourAppsInChinese() {
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		LinearLayout apps = us.findViewById(R.id.app_list_container);
		// Under zh-rCN the third row is Ansta and the header shows the Chinese logo.
		assertEquals(3, apps.getChildCount());
		assertEquals("Ansta", ((TextView) apps.getChildAt(2).findViewById(R.id.app_title)).getText().toString());
		assertEquals(R.drawable.logo_zh, shadowOf(us.findViewById(R.id.lib_header_logo).getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "fr")
	public void noAppForTheLanguageSearchesTheMarket() {
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// French has no apps, so the screen finishes at once and opens a market search for the
		// publisher instead.
		assertTrue(us.isFinishing());
		assertEquals("market://search?q=pub:sampledev", nextLink(us));
	}
}
