// Stand-in for the Google Maps add-on (com.google.android.maps), a plain map renderer; not the real SDK.
package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's MapController: moves the MapView's centre and zoom level
 * at once (no animation).
 */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel());
	}

	public void setCenter(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel());
	}

	public int setZoom(int zoomLevel) {
		map.moveTo(map.getMapCenter(), Math.max(1, Math.min(zoomLevel, map.getMaxZoomLevel())));
		return map.getZoomLevel();
	}

	public boolean zoomIn() {
		if (map.getZoomLevel() >= map.getMaxZoomLevel()) {
			return false;
		}
		map.moveTo(map.getMapCenter(), map.getZoomLevel() + 1);
		return true;
	}

	public boolean zoomOut() {
		if (map.getZoomLevel() <= 1) {
			return false;
		}
		map.moveTo(map.getMapCenter(), map.getZoomLevel() - 1);
		return true;
	}

	/** Picks the deepest zoom level whose spans still show both given spans. */
	public void zoomToSpan(int latSpanE6, int lngSpanE6) {
		int zoom = map.getMaxZoomLevel();
		while (zoom > 1 && (map.spanAt(zoom, false) < latSpanE6 || map.spanAt(zoom, true) < lngSpanE6)) {
			zoom--;
		}
		map.moveTo(map.getMapCenter(), zoom);
	}
}
