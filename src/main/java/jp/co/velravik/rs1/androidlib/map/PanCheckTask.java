/*
 * Polls the map view every 500 ms until its center exactly equals zoomPivot, then clears the
 * zooming flag and posts PanSettleTask.
 */
package jp.co.velravik.rs1.androidlib.map;

import com.google.android.maps.GeoPoint;

final class PanCheckTask implements Runnable {

	final MapView mapView;

	PanCheckTask(final MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public final void run() {
		this.mapView.handler.removeCallbacks(this);
		final GeoPoint now = this.mapView.getMapCenter();
		// Both code paths that post this task set zoomPivot beforehand.
		if(now.getLatitudeE6() == this.mapView.zoomPivot.getLatitudeE6()
				&& now.getLongitudeE6() == this.mapView.zoomPivot.getLongitudeE6()) {
			this.mapView.zooming = false;
			this.mapView.handler.post(new PanSettleTask(this));
		} else {
			this.mapView.handler.postDelayed(this, 500);
		}
	}
}
