/*
 * Delayed task that records the map view's current zoom level as its last known one.
 */
package jp.co.velravik.rs1.androidlib.map;

final class ZoomCheckTask implements Runnable {

	final MapView mapView;

	ZoomCheckTask(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		this.mapView.handler.removeCallbacks(this);
		this.mapView.updateZoomLevel();
	}
}
