// Stand-in for the Google Maps add-on (com.google.android.maps), a plain map renderer; not the real SDK.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Google Maps add-on's MapView, a plain map renderer: it keeps a centre and a zoom
 * level (1 to 19), works out its spans on one linear scale of 256-pixel tiles (longitude span =
 * width x 360e6 / (256 x 2^zoom), latitude span likewise from the height), draws a plain
 * background and each overlay's markers, and lays out child views at their GeoPoint. No tiles.
 */
public class MapView extends ViewGroup {
	private static final int MaxZoomLevel = 19;
	private static final int BackgroundColor = 0xffe8e4d8;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoomLevel = 1;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getMaxZoomLevel() {
		return MaxZoomLevel;
	}

	public int getLatitudeSpan() {
		return spanAt(zoomLevel, false);
	}

	public int getLongitudeSpan() {
		return spanAt(zoomLevel, true);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	int spanAt(int zoom, boolean longitude) {
		return (int) (pixels(longitude) * 360e6 / (256.0 * (1 << zoom)));
	}

	/** The view's size, or the display's size before the first layout. */
	private int pixels(boolean horizontal) {
		int size = horizontal ? getWidth() : getHeight();
		if (size > 0) {
			return size;
		}
		return horizontal ? getResources().getDisplayMetrics().widthPixels
				: getResources().getDisplayMetrics().heightPixels;
	}

	void moveTo(GeoPoint point, int zoom) {
		center = point;
		zoomLevel = zoom;
		post(new Runnable() {
			public void run() {
				requestLayout();
				invalidate();
			}
		});
	}

	void toPixels(GeoPoint point, Point out) {
		int w = pixels(true);
		int h = pixels(false);
		out.x = w / 2 + (int) ((long) (point.getLongitudeE6() - center.getLongitudeE6()) * w / getLongitudeSpan());
		out.y = h / 2 - (int) ((long) (point.getLatitudeE6() - center.getLatitudeE6()) * h / getLatitudeSpan());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
				LayoutParams lp = (LayoutParams) params;
				toPixels(lp.point, p);
				int left = p.x + lp.x;
				int top = p.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left -= w / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left -= w;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					top -= h / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top -= h;
				}
				child.layout(left, top, left + w, top + h);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BackgroundColor);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int MODE_MAP = 0;
		public static final int MODE_VIEW = 1;

		public int mode = MODE_VIEW;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
