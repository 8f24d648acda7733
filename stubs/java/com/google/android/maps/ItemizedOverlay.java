// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: keeps the items that populate() reads from the subclass,
// draws their markers and hit-tests a tap on them, so that a tap reaches onTap(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the bounds in place so that the bottom centre of the drawable sits on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    // Declared with the base item type, as this app's overlay implements it.
    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    /** Re-reads size() and createItem(i) for every index. */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    @SuppressWarnings("unchecked")
    public Item getItem(int i) {
        return (Item) items.get(i);
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** The topmost item whose marker lies under the tap gets onTap(index). */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        Point at = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            Drawable marker = markerOf(items.get(i));
            if (marker == null)
                continue;
            projection.toPixels(items.get(i).getPoint(), at);
            Rect r = marker.getBounds();
            int x = tap.x - at.x;
            int y = tap.y - at.y;
            if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom)
                return onTap(i);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, while the add-on draws each marker's shadow in it.
        if (shadow)
            return;
        Projection projection = mapView.getProjection();
        Point at = new Point();
        for (OverlayItem item : items) {
            Drawable marker = markerOf(item);
            if (marker == null)
                continue;
            projection.toPixels(item.getPoint(), at);
            canvas.save();
            canvas.translate(at.x, at.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable markerOf(OverlayItem item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }
}
