// Stand-in for the AdMob ad SDK; not the real SDK.
package com.admob.android.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view: an empty view that shows no ad.
 */
public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
	}

	public void setRequestInterval(int seconds) {
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}
}
