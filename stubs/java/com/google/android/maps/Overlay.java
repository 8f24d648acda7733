// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: a layer that MapView draws and hands taps to.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Lacks the add-on's touch and key event hooks.
 */
public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when the tap is consumed; MapView then offers it to no other overlay. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
