// Stand-in for the Google Maps add-on (com.google.android.maps), a plain map renderer; not the real SDK.
package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's OverlayItem: a marker's point, title and snippet.
 */
public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}
}
