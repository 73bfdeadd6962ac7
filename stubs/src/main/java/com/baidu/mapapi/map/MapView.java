// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): the map service can't be had, so
// the map is a plain view that draws no tiles, only its overlays' marks over a flat background,
// placing points by a simple projection around its centre at the zoom level. It keeps its
// overlays, places child views at map points (MapView.LayoutParams), and passes taps to the
// itemized overlays. Usable from XML layouts.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;
	private static final int BACKGROUND = 0xFFEDEAE2;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 12;
	private boolean clickEnabled = true;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	/** The layers drawn over the map, bottom first; the list is the map's own. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Whether the map shows zoom buttons: the plain view has none to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** Redraws the overlays after they changed. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the overlays and the views placed on the map. */
	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	void setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		refresh();
	}

	void setMapCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			refresh();
		}
	}

	void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	/** Map pixels per degree at the zoom level (256 pixels span the world at level 0). */
	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2, zoomLevel) / 360.0;
	}

	/** The view pixel (x, y) of the point. */
	float[] toPixels(GeoPoint point) {
		double ppd = pixelsPerDegree();
		float x = (float) (getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * ppd);
		float y = (float) (getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * ppd);
		return new float[] { x, y };
	}

	/** The map point under the view pixel. */
	private GeoPoint fromPixels(float x, float y) {
		double ppd = pixelsPerDegree();
		double lon = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) / ppd;
		double lat = center.getLatitudeE6() / 1e6 - (y - getHeight() / 2.0) / ppd;
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			tapAt(event.getX(), event.getY());
		}
		return true;
	}

	/** A tap at the pixel: the topmost item under it, else every itemized overlay gets the point. */
	private void tapAt(float x, float y) {
		List<Overlay> layers = new ArrayList<Overlay>(overlays);
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) layers.get(i);
				int index = itemized.hitItem(x, y);
				if (index >= 0) {
					itemized.onTap(index);
					return;
				}
			}
		}
		GeoPoint point = fromPixels(x, y);
		for (Overlay overlay : layers) {
			if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) overlay).onTap(point, this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			float ax;
			float ay;
			if (params.point != null) {
				float[] xy = toPixels(params.point);
				ax = xy[0];
				ay = xy[1];
			} else {
				ax = getWidth() / 2f;
				ay = getHeight() / 2f;
			}
			ay -= params.yOffset;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = horizontal == Gravity.LEFT ? (int) ax : horizontal == Gravity.RIGHT ? (int) ax - w : (int) (ax - w / 2f);
			int top = vertical == Gravity.TOP ? (int) ay : vertical == Gravity.BOTTOM ? (int) ay - h : (int) (ay - h / 2f);
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/** Places a child view on the map: its alignment point sits on the map point (or the centre). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = Gravity.LEFT;
		public static final int RIGHT = Gravity.RIGHT;
		public static final int TOP = Gravity.TOP;
		public static final int BOTTOM = Gravity.BOTTOM;
		public static final int CENTER_HORIZONTAL = Gravity.CENTER_HORIZONTAL;
		public static final int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
		public static final int CENTER = Gravity.CENTER;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		int alignment;
		/** Pixels the view is lifted above its point. */
		int yOffset;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.alignment = BOTTOM_CENTER;
		}
	}
}
