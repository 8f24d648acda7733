/*
 * Extends the Google Maps view to notice when its zoom level or center has changed and come to
 * rest. computeScroll compares the live values with lastZoomLevel and lastCenter and posts
 * ZoomCheckTask or CenterCheckTask 500 ms later to record them, all through one shared handler. A
 * double tap or setZoom stores zoomPivot and starts PanCheckTask, which polls until the center
 * reaches the pivot and then posts PanSettleTask. While the zooming flag is set, computeScroll
 * posts nothing, and a new touch clears the flag.
 */
package jp.co.velravik.rs1.androidlib.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

public final class MapView extends com.google.android.maps.MapView {

	/**
	 * Bound to the looper of the thread that constructs the view; every check task posts to it and
	 * removes itself from it.
	 */
	Handler handler;
	
	Runnable zoomCheckTask;

	Runnable centerCheckTask;

	private Runnable panCheckTask;

	private OnZoomChangeListener zoomChangeListener;

	int lastZoomLevel;

	private OnPanChangeListener panChangeListener;

	private GeoPoint lastCenter;

	private long lastTapTime = -1;

	private boolean touching;

	boolean zooming;

	GeoPoint zoomPivot;

	public MapView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initState();
	}

	public MapView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.initState();
	}

	public MapView(final Context context, final String apiKey) {
		super(context, apiKey);
		this.initState();
	}

	private void initState() {
		this.handler = new Handler();

		this.zoomCheckTask = new ZoomCheckTask(this);
		// Read from the superclass after its constructor has run, so the first comparisons start
		// from the map's initial state.
		this.lastZoomLevel = this.getZoomLevel();

		this.centerCheckTask = new CenterCheckTask(this);
		this.lastCenter = this.getMapCenter();

		this.panCheckTask = new PanCheckTask(this);

		this.touching = false;
		this.zooming = false;
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			// Two downs less than 250 ms apart count as a double tap, e.g. at 1000 and 1200 ms.
			// lastTapTime becomes -1 afterwards, so a third quick tap cannot count again, because
			// now + 1 is never below 250.
			final long now = System.currentTimeMillis();
			// ダブルタップでタップ位置を固定してズームインする
			if(now - this.lastTapTime < 250) {
				this.zooming = true;
				this.zoomPivot = this.getProjection().fromPixels((int) e.getX(), (int) e.getY());
				this.getController().zoomInFixing((int) e.getX(), (int) e.getY());
				this.handler.postDelayed(this.panCheckTask, 500);
				this.lastTapTime = -1;
				return false;
			}
			this.lastTapTime = now;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent e) {
		switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.touching = true;
				// A new touch ends zoom tracking so that computeScroll resumes posting checks.
				this.zooming = false;
				break;
			case MotionEvent.ACTION_UP:
				this.touching = false;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public final void draw(final Canvas canvas) {
		// An IllegalArgumentException from drawing is caught. In satellite mode it is logged and
		// the zoom drops one level, e.g. 18 to 17; in other modes it is swallowed.
		try {
			super.draw(canvas);
		} catch(final IllegalArgumentException e) {
			// 航空写真表示時はズームアウトする。
			if(this.isSatellite()) {
				final int l = this.getZoomLevel();
				Log.e("MapView", "Error at zoom level " + l);
				Log.e("MapView", "Error in MapView: " + Log.getStackTraceString(e));
				this.getController().setZoom(l - 1);
			}
		}
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		// computeScroll runs repeatedly during animation, so these tasks may be queued many times;
		// each task removes its queued copies when it runs.
		if(!this.zooming) {
			if(this.getZoomLevel() != this.lastZoomLevel) {
				this.handler.postDelayed(this.zoomCheckTask, 500);
			}
			// Center checks wait for the finger to lift, so a drag still in progress is not
			// recorded.
			if(this.isCenterMoved() && !this.touching) {
				this.handler.postDelayed(this.centerCheckTask, 500);
			}
		}
	}

	public final void setOnZoomChangeListener(final MapView.OnZoomChangeListener listener) {
		this.zoomChangeListener = listener;
	}

	public final void setOnPanChangeListener(final MapView.OnPanChangeListener listener) {
		this.panChangeListener = listener;
	}

	public final void setZoom(final int zoom) {
		this.getController().setZoom(zoom);
		this.zoomPivot = this.getMapCenter();
		this.handler.postDelayed(this.panCheckTask, 500);
	}

	public final void updateZoomLevel() {
		this.lastZoomLevel = this.getZoomLevel();
	}

	public final void updateCenter() {
		this.lastCenter = this.getMapCenter();
	}

	final boolean isCenterMoved() {
		final GeoPoint p = this.getMapCenter();
		// Uses exact E6 equality, so a shift of one micro-degree counts as moved.
		return p.getLatitudeE6() != this.lastCenter.getLatitudeE6() || p.getLongitudeE6() != this.lastCenter.getLongitudeE6();
	}

	public interface OnZoomChangeListener {
	}

	public interface OnPanChangeListener {
	}
}
