/*
 * Compares the installed app's version code with a release number fetched from the server, and
 * builds store or direct-download links for an app package. shouldUpdate fetches the remote number
 * first, then reads the local one; a negative from either counts as unknown and gives false. The
 * version file and the direct APK link share one naming scheme: the package name with dots turned
 * to underscores, under the server's releases path.
 */
package com.melbevia.android.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melbevia.android.api.HttpRequestHelper;
import com.melbevia.android.bus.util.Constants;

import java.util.List;

public class UpdateManager {
	
	/**
	 * Returns -1 when the package manager cannot find this package.
	 */
	public static final int getApplicationVersionNumber(Context context) {
		String packageName = context.getPackageName();
		int versionNumber = -1;
		try {
			versionNumber = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionNumber;	
	}
	
	/**
	 * Returns an empty string when the package is not found.
	 */
	public static final String getApplicationVersionName(Context context) {
		String packageName = context.getPackageName();
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;	
	}
	
	public static final int getCurrentReleasedVersionNumberRemotely(Context context) {
		String packageName = context.getPackageName();
		String url = Constants.ServerUrl + "/releases/" + packageName.replace('.', '_') + ".ver";
		try {
			String result = HttpRequestHelper.requestUrl(url, null, false, false);
			// The response body must parse as a bare integer; any failure, including a parse
			// error, falls through to -1. Example: for package a.b.c the URL ends in
			// /releases/a_b_c.ver.
			return Integer.parseInt(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static final boolean shouldUpdate(Context context) {
		int currentReleasedVersionNumber = getCurrentReleasedVersionNumberRemotely(context);
		if (currentReleasedVersionNumber < 0) return false;
		int applicationVersionNumber = getApplicationVersionNumber(context);
		if (applicationVersionNumber < 0) return false;
		// Example: released 12 and installed 11 gives true; equal numbers give false.
		return currentReleasedVersionNumber > applicationVersionNumber;
	}
	
	public static String getMarketDownloadLink(Context context) {
		return "market://details?id=" + context.getPackageName();
	}
	
	public static String getDirectDownloadLink(Context context) {
		return Constants.ServerUrl + "/releases/" + context.getPackageName().replace('.', '_') + ".apk";
	}
	
	public static String getMarketDownloadLink(String apkPackageName) {
		return "market://details?id=" + apkPackageName;
	}
	
	public static String getDirectDownloadLink(String apkPackageName) {
		return Constants.ServerUrl + "/releases/" + apkPackageName.replace('.', '_') + ".apk";
	}

	public static boolean isMarketInstalled(Context context) {
		final PackageManager manager = context.getPackageManager();
	    Intent intent = new Intent();
	    intent.setData(Uri.parse(getMarketDownloadLink(context)));
	    // The intent carries only the market URI and no action; a non-empty list means at least
	    // one activity can open it.
	    List<ResolveInfo> apps = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return apps.size() > 0;
	}
	


}
