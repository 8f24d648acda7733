// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: one pin with its point, title, snippet and optional marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** A null marker makes the overlay draw its default marker for this item. */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** The item's own marker (one drawable for every state), or null when none was set. */
    public Drawable getMarker(int stateBitset) {
        return marker;
    }
}
