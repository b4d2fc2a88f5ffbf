/*
 * Static helpers for string preferences kept in one private SharedPreferences file named after the
 * app package, view inflation, splitting a "name(route)" string, and checking or opening the
 * device's location settings. Both preference methods share the lazily computed StoreName, so
 * whichever runs first fixes the file name for the rest of the process.
 */
package com.melbevia.android.bus.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Util {
	
	/**
	 * Cached preference file name, set on first use by either preference method and never
	 * recomputed, even when a different Context is passed later.
	 */
	private static String StoreName = null;
	/**
	 * The preference file name comes from the package name with dots replaced, e.g.
	 * "com.melbevia.android.bus" becomes "com_melbevia_android_bus". It is computed once and
	 * reused. Returns null when the key was never saved.
	 */
	public static String getPrefString(String name,Context context){
		if(StoreName == null){
			StoreName = context.getPackageName().replace('.', '_');
		}
		SharedPreferences sharedPref = context.getSharedPreferences(StoreName,Context.MODE_PRIVATE);
		return sharedPref.getString(name, null);
	}
	
	/**
	 * commit writes synchronously, so the value is stored before this returns; the boolean result
	 * of commit is ignored.
	 */
	public static void savePrefString(String name, String value, Context context){
		if(StoreName == null){
			StoreName = context.getPackageName().replace('.', '_');
		}
		SharedPreferences sharedPref = context.getSharedPreferences(StoreName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(name,value);
		editor.commit();

	}

	/**
	 * With a non-null viewGroup the inflated layout is attached to it and the group itself is
	 * returned; callers pass null to get the detached view.
	 */
	public final static View inflateView(int layoutInflatorId,ViewGroup viewGroup, Context context){
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layoutInflatorId, viewGroup);
	}
	
	/**
	 * Splits at the first '(' and the last ')': "X(Y)" gives ["X","Y"], and with no ')' the route
	 * runs to the end, so "X(Y" also gives ["X","Y"]. Returns null when there is no '(' at all.
	 */
	public final static String[] extractBusNameAndRoute(String fullName) {
    	int lb = fullName.indexOf('(');
    	if (lb != -1) {
    		String busName = fullName.substring(0, lb);
    		int rb = fullName.lastIndexOf(')');
    		if (rb == -1) rb = fullName.length();
    		String route = fullName.substring(lb + 1, rb);
    		return new String[] {busName, route};
    	}
    	
    	return null;
    }

	public static boolean isGpsEnabled(Context ctx) {
		return ((LocationManager) ctx.getSystemService(
				Context.LOCATION_SERVICE)).isProviderEnabled(
				LocationManager.GPS_PROVIDER);		
	}

	public static boolean isNetworkLocationEnabled(Context ctx) {
		return ((LocationManager) ctx.getSystemService(
				Context.LOCATION_SERVICE)).isProviderEnabled(
				LocationManager.NETWORK_PROVIDER);		
	}

	/**
	 * Opens the system screen where the user can switch location sources on.
	 */
	public static void startGpsSettingDialog(Context ctx) {		
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ctx.startActivity(intent);		
	}
}
