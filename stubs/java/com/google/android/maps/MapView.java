// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: no tiles. It keeps centre, zoom level, satellite flag and
// its overlays, draws a plain grid and the overlays, pans on drag and hands a tap to the
// overlays (topmost first) as a GeoPoint.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final Paint gridPaint = new Paint();
    private int zoomLevel = MIN_ZOOM;
    private GeoPoint center = new GeoPoint(0, 0);
    private boolean satellite;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * The key is ignored; the add-on needs a valid key to fetch tiles.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    void setZoomLevel(int level) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
    }

    void setMapCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Satellite mode only changes the plain background, so the switch shows.
        canvas.drawColor(satellite ? 0xFF3B4A3A : 0xFFF2EFE6);
        gridPaint.setColor(satellite ? 0xFF5C6B5A : 0xFFD8D3C4);
        // Grid lines every 256 px fixed to the world, so that panning shows.
        android.graphics.Point origin = projection.toPixels(new GeoPoint(0, 0), null);
        int ox = Math.floorMod(origin.x, 256);
        int oy = Math.floorMod(origin.y, 256);
        for (int x = ox; x < getWidth(); x += 256)
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        for (int y = oy; y < getHeight(); y += 256)
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        // Only the non-shadow pass is made; the add-on calls each overlay's draw twice, shadow
        // pass first.
        for (Overlay overlay : new ArrayList<Overlay>(overlays))
            overlay.draw(canvas, this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop))
                    dragging = true;
                if (dragging) {
                    setMapCenter(projection.fromPixels(
                            Math.round(getWidth() / 2f + lastX - x), Math.round(getHeight() / 2f + lastY - y)));
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    GeoPoint p = projection.fromPixels((int) x, (int) y);
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(p, this))
                            break;
                    }
                    invalidate();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
