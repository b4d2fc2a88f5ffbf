// Stand-in for the Google Maps add-on (com.google.android.maps), a plain map renderer; not the real SDK.
package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the Google Maps add-on's MapActivity: a plain Activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
