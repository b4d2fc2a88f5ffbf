// Stand-in for the MobclickAgent analytics SDK; not the real SDK.
package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the MobclickAgent analytics SDK: the session calls do nothing.
 */
public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
