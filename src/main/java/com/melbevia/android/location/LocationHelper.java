/*
 * Obtains a position from any mix of GPS, network and cell-tower sources chosen by a bit mask, and
 * reports each fix through LocationListener.onLocationGot as longitude and latitude in
 * microdegrees. tryToGetLocation builds the helper, registers the requested providers and starts a
 * private HandlerThread that runs the monitor once a second. GPS and network fixes arrive through
 * the platform callbacks, while a cell fix is looked up on the handler thread with GpsUtil, and
 * each success sets its bit in locationStateBit. The monitor reports a timeout if no bit is set
 * after maxWait and stops polling once the bits equal providerSetting; destroy quits the thread
 * and unregisters the listeners.
 */
package com.melbevia.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.Date;

public class LocationHelper implements android.location.LocationListener {
	/**
	 * Provider bits combine with OR, e.g. Provider_Gps|Provider_Cell = 5 requests both GPS and
	 * cell lookups.
	 */
	public static final int Provider_Gps = 1;
	public static final int Provider_Wifi = 2;
	public static final int Provider_Cell = 4;
	
	/**
	 * Passed as the last argument of onLocationGot; State_Timeout always comes with zero
	 * coordinates.
	 */
	public static final int State_Ok = 0;
	public static final int State_Timeout = 1;
	public static final int State_Other = 2;
	
	private HandlerThread handlerThread;
	private Handler handler;
	
	private int providerSetting;
	private LocationListener listener;
	private LocationManager locationManager;
	private TelephonyManager telephonyManager;
	private final CellLocationRunnable cellLocationRunnable = new CellLocationRunnable();
	
	//Location status bit map, set from the main thread and the helper thread under this helper's lock
	private volatile int locationStateBit;
	
	/**
	 * Timeout in milliseconds; the constructor replaces it with maxWait seconds times 1000 when
	 * that is positive.
	 */
	private int maxWait = 60000; //1minute
	private static final int SleepInterval = 1000;
	/**
	 * Set on the first monitor run rather than at construction, so the timeout counts from about
	 * one SleepInterval after start.
	 */
	private long firstStartTime = -1;
	
	/**
	 * With providerSetting 3, a GPS fix alone leaves bits at 1, so the check is posted again; once
	 * the network fix arrives the bits are 3 and polling stops. Only when no bit is set at all can
	 * the timeout fire.
	 */
	private final Runnable monitorRunnable = new Runnable() {		
		public void run() {
			System.out.println("monitorthreadrunning " + Thread.currentThread().getName());			
			if (firstStartTime == -1) {
				firstStartTime = System.currentTimeMillis();
			}
			
			if ((locationStateBit == 0) &&
				((System.currentTimeMillis()-firstStartTime) > maxWait)) {
				timeout();
			}
			else if (locationStateBit != providerSetting) {
				handler.postDelayed(this, SleepInterval);
			}			
		}
	};

	/**
	 * maxWait is in seconds, and zero or negative keeps the one-minute default. The returned
	 * helper is already running, so the caller can destroy it early.
	 */
	public static LocationHelper tryToGetLocation(Context context, LocationListener listener, int providerSetting, int maxWait) {
		LocationHelper h = new LocationHelper(providerSetting, maxWait, listener, 
				(LocationManager) context.getSystemService(Context.LOCATION_SERVICE),
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		h.startLocating();
		
		return h;
	}

	private LocationHelper(int providerSetting, int maxWait, LocationListener listener, LocationManager locationManager, TelephonyManager telephonyManager) {
		this.providerSetting = providerSetting;
		this.listener = listener;
		this.locationManager = locationManager;
		this.telephonyManager = telephonyManager;
		if (maxWait > 0)
			this.maxWait = maxWait*1000;
	}
	
	/**
	 * Reports a timeout only if no fix arrived in the meantime, then shuts the helper down.
	 */
	private void timeout() {
		
    	if (locationStateBit == 0) {
    		listener.onLocationGot(0, 0, providerSetting, State_Timeout);
    	}
    	
    	destroy();
	}
	
	/**
	 * Providers are registered before the thread starts, and the first monitor check runs one
	 * SleepInterval later.
	 */
	private void startLocating() {		

		registerProviders();
		
		handlerThread = new HandlerThread("Location Helper " + new Date().toString());
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		handler.postDelayed(monitorRunnable, SleepInterval);
	}

	private boolean isFinished = false;
	/**
	 * isFinished keeps the looper from being quit twice, while listener removal happens on every
	 * call.
	 */
	public void destroy() {		
		if (handlerThread != null && !isFinished) {
			handlerThread.getLooper().quit();
			isFinished = true;
		}
		
		unregisterLocationProviders();
	}
		
	/**
	 * Coordinates are scaled by 1E6 and truncated, e.g. latitude -37.8136 becomes -37813600.
	 * removeUpdates(this) drops every location update for this helper, so the first GPS or network
	 * fix also stops the other provider.
	 */
	public void onLocationChanged(Location location) {
		
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			listener.onLocationGot((int) (location.getLongitude() * 1E6), (int) (location.getLatitude() * 1E6), 
					Provider_Gps, State_Ok);
			// The bit is set under the helper's lock so this read-modify-write cannot interleave
			// with the cell runnable on the handler thread.
			synchronized (this) { locationStateBit |= Provider_Gps; }
			locationManager.removeUpdates(this);
		}
		else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
			listener.onLocationGot((int) (location.getLongitude() * 1E6), (int) (location.getLatitude() * 1E6), 
					Provider_Wifi, State_Ok);
			synchronized (this) { locationStateBit |= Provider_Wifi; }
			locationManager.removeUpdates(this);
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// do nothing
	}

	public void onProviderEnabled(String provider) {
		// do nothing
	}

	public void onProviderDisabled(String provider) {
		// do nothing
	}
	
	/**
	 * Each source is registered only when its bit is set and its service exists, and a missing GPS
	 * or network provider is skipped silently, so that bit can never be set. Updates are requested
	 * at most once a second with no minimum distance.
	 */
	private void registerProviders() {
		
		if ((providerSetting & Provider_Gps) == Provider_Gps && locationManager != null) {			
			LocationProvider p = locationManager.getProvider(LocationManager.GPS_PROVIDER);
			if (p != null) {
				locationManager.requestLocationUpdates(p.getName(), 1000, 0f, this);
			}
		}
		
		if ((providerSetting & Provider_Wifi) == Provider_Wifi && locationManager != null) {
			LocationProvider p = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
			if (p != null) {
				locationManager.requestLocationUpdates(p.getName(), 1000, 0f, this);
			}
		}
		
		if ((providerSetting & Provider_Cell) == Provider_Cell && telephonyManager != null) {
			this.cellListener = new CellListener();
			telephonyManager.listen(this.cellListener, 
					PhoneStateListener.LISTEN_CELL_LOCATION);
		}		
	}
	
	/**
	 * Removes location updates and stops cell listening, and can be called repeatedly.
	 */
	private void unregisterLocationProviders() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		
		if (telephonyManager != null && this.cellListener != null) {
			telephonyManager.listen(this.cellListener, 
					PhoneStateListener.LISTEN_NONE);
		}
	}

    private CellListener cellListener;
	/**
	 * The first GSM cell location stops further callbacks, and a cell whose id and area code are
	 * both non-positive is dropped without a lookup. Non-GSM locations are ignored and listening
	 * continues.
	 */
	private class CellListener extends PhoneStateListener {
        @Override
        public void onCellLocationChanged(CellLocation location) {
                if (location instanceof GsmCellLocation) {
                        telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_NONE);

                        GsmCellLocation gsmLocation = (GsmCellLocation)location;
                        if (gsmLocation.getCid() > 0 || gsmLocation.getLac() > 0) {
                                cellLocationRunnable.cellId = gsmLocation.getCid();
                                cellLocationRunnable.lacId = gsmLocation.getLac();
                                // The shared runnable's ids are overwritten and then the lookup is
                                // handed to the helper thread.
                                handler.post(cellLocationRunnable);
                        }                        
                }
        }
	}
	
	/**
	 * run converts the stored ids with GpsUtil.gpsFromCell, passing element 0 as longitude and
	 * element 1 as latitude; a null result reports nothing.
	 */
	public class CellLocationRunnable implements Runnable {
		public int cellId;
		public int lacId;
		public void run() {
        	int[] gps = GpsUtil.gpsFromCell(cellId, lacId);
        	if (gps != null) {
        		listener.onLocationGot(gps[0], gps[1], Provider_Cell, State_Ok);
        		synchronized (LocationHelper.this) { locationStateBit |= Provider_Cell; }
        	}
		}		
	}
	
	/**
	 * Called once per successful provider and once on timeout; cell results are delivered on the
	 * helper's own thread.
	 */
	public interface LocationListener {
		public void onLocationGot(int longi, int lati, int provider, int state);
	}
}
