/*
 * Delayed task that records the map view's current center as its last known center.
 */
package jp.co.velravik.rs1.androidlib.map;

final class CenterCheckTask implements Runnable {

	final MapView mapView;

	CenterCheckTask(final MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		// computeScroll may queue several copies of this task, and removing them makes the update
		// happen once per burst.
		this.mapView.handler.removeCallbacks(this);
		this.mapView.updateCenter();
	}
}
