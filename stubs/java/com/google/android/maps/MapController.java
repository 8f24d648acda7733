// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: moves and zooms its MapView at once (no animation).
package com.google.android.maps;

public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mapView.setZoomLevel(zoomLevel);
    }

    public void setCenter(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public void animateTo(GeoPoint point) {
        mapView.setMapCenter(point);
    }

    public void zoomIn() {
        mapView.setZoomLevel(mapView.getZoomLevel() + 1);
    }

    public void zoomOut() {
        mapView.setZoomLevel(mapView.getZoomLevel() - 1);
    }

    /**
     * Zooms in one level on the point under the given pixel, which becomes the new centre (the
     * app's double-tap pan check waits for the centre to reach exactly that point).
     */
    public void zoomInFixing(int x, int y) {
        // The add-on keeps this point under the given pixel instead of moving it to the centre.
        GeoPoint point = mapView.getProjection().fromPixels(x, y);
        mapView.setZoomLevel(mapView.getZoomLevel() + 1);
        mapView.setMapCenter(point);
    }
}
