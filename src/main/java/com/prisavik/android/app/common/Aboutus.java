/*
 * Static helpers that send the user to the market app, either to the publisher search or to one
 * package's details page. Launch failures are caught, logged and reported with a toast.
 */
package com.prisavik.android.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class Aboutus {

	public static final String MarketLink = "market://search?q=pub:sampledev";

	public static final boolean isMarketInstalled(final Context context) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent();
		intent.setData(Uri.parse(MarketLink));
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category; one match is
		// enough to count as installed.
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static final void searchMarketForMyApps(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(MarketLink));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// The toast is guarded separately, so a failure while showing it is only logged and
			// does not reach the caller.
			try {
				Util.toast(context, R.string.can_not_perform_operation,
						Toast.LENGTH_LONG);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static final void searchMarketForApp(String appName, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + appName));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Util.toast(context, R.string.can_not_perform_operation,
						Toast.LENGTH_LONG);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
