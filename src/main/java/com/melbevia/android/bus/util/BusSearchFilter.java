package com.melbevia.android.bus.util;

/**
 * What a bus search asks for: the mode (1 station search, 2 line search), the city and keyword,
 * and the latitude and longitude ranges of a map search.
 */
public class BusSearchFilter {
	public int mode;
	public String city;
	public String keyword;
	public double[] latRange = new double[2];
	public double[] lngRange = new double[2];
}
