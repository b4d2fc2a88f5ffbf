/*
 * Checks which ad view the Addon2 hooks put first in a new screen's root. With YoumiHook's last
 * flag false, an AdMob AdView appears; with it true, a Youmi AdView does. Each check builds a
 * fresh SelectCityActivity after the init calls.
 */
package com.prisavik.android.app.common;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.melbevia.android.bus.R;
import com.melbevia.android.bus.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Addon2HookChoiceTest {
	/**
	 * Builds a fully set-up activity on each call, so each check sees a newly created root.
	 */
	private static ViewGroup rootOfNewScreen() {
		return Robolectric.buildActivity(SelectCityActivity.class).setup().get().findViewById(R.id.root);
	}

	@Test
	public void outsideChinaAdmobRunsUnlessYoumiIsForced() {
		Addon2.YoumiHook.init("id", "secret", false, R.id.root, false);
		Addon2.AdmobHook.init(false, false, R.id.root);
		assertTrue(rootOfNewScreen().getChildAt(0) instanceof com.admob.android.ads.AdView);

		// Only the last argument changes, from false to true.
		Addon2.YoumiHook.init("id", "secret", false, R.id.root, true);
		assertTrue(rootOfNewScreen().getChildAt(0) instanceof net.youmi.android.AdView);
	}
}
