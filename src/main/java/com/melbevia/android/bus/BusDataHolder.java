/*
 * Process-wide static fields carry the chosen bus line, its stop list, the selected stop id and a
 * searched stop between screens; reset returns them all to null or -1.
 */
package com.melbevia.android.bus;

import com.melbevia.android.api.Entry;

import java.util.ArrayList;

/**
* data holder
*
*/
public class BusDataHolder
{
    // current data
    public static Entry currentBusLine = null;
    public static ArrayList<Entry> currentBusStationList = null;
    /**
     * -1 means no stop is selected; the readers treat only values above zero as a selection.
     */
    public static long currentSelectedStationId = -1;
    
    // search case
    public static Entry currentStation = null;
    
	/**
	 * clear
	 */
	public static void reset() {
		BusDataHolder.currentBusLine = null;
		if (BusDataHolder.currentBusStationList != null) {
			BusDataHolder.currentBusStationList.clear();
		}
		BusDataHolder.currentBusStationList = null;
		BusDataHolder.currentSelectedStationId = -1;
		BusDataHolder.currentStation = null;
	}
}
