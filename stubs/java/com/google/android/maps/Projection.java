// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Written from this app's callers: maps points to view pixels and back with a spherical
// Mercator projection (256 px world at zoom 0, doubling per level) around the map's centre.
package com.google.android.maps;

import android.graphics.Point;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null)
            out = new Point();
        double size = worldSize(mapView.getZoomLevel());
        GeoPoint c = mapView.getMapCenter();
        double dx = worldX(in.getLongitudeE6(), size) - worldX(c.getLongitudeE6(), size);
        // Take the shorter way round the date line.
        if (dx > size / 2)
            dx -= size;
        else if (dx < -size / 2)
            dx += size;
        double dy = worldY(in.getLatitudeE6(), size) - worldY(c.getLatitudeE6(), size);
        out.x = (int) Math.round(mapView.getWidth() / 2.0 + dx);
        out.y = (int) Math.round(mapView.getHeight() / 2.0 + dy);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double size = worldSize(mapView.getZoomLevel());
        GeoPoint c = mapView.getMapCenter();
        double wx = worldX(c.getLongitudeE6(), size) + x - mapView.getWidth() / 2.0;
        double wy = worldY(c.getLatitudeE6(), size) + y - mapView.getHeight() / 2.0;
        double lon = wx / size * 360.0 - 180.0;
        lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / size))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    private static double worldSize(int zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double worldX(int longitudeE6, double size) {
        return (longitudeE6 / 1E6 + 180.0) / 360.0 * size;
    }

    private static double worldY(int latitudeE6, double size) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }
}
