package com.melbevia.android.location;

import com.melbevia.android.api.HttpRequestHelper;
import com.melbevia.android.bus.util.Constants;

/**
 * Turns a GSM cell into a position by asking the bus-data server.
 */
public class GpsUtil {

	/**
	 * @return {longitude, latitude} in micro-degrees, or null when the cell is unknown or the
	 *         request fails.
	 */
	public static int[] gpsFromCell(int cellId, int lac) {
		try {
			String answer = HttpRequestHelper.requestUrl(Constants.ServerUrl + "/service/cell?cellId="
					+ cellId + "&lac=" + lac, null, false, false);
			String[] latLng = answer.trim().split(",");
			double lat = Double.parseDouble(latLng[0]);
			double lng = Double.parseDouble(latLng[1]);
			return new int[] { (int) (lng * 1E6), (int) (lat * 1E6) };
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
