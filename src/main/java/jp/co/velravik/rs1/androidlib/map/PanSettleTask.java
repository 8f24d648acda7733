/*
 * Ends a zoom by cancelling queued zoom and center checks and recording the current zoom level and
 * center directly.
 */
package jp.co.velravik.rs1.androidlib.map;

final class PanSettleTask implements Runnable {

	final PanCheckTask panCheckTask;

	PanSettleTask(final PanCheckTask panCheckTask) {
		this.panCheckTask = panCheckTask;
	}

	@Override
	public final void run() {
		// Checks queued before zooming began would otherwise run afterwards and repeat this
		// update.
		this.panCheckTask.mapView.handler.removeCallbacks(this.panCheckTask.mapView.zoomCheckTask);
		this.panCheckTask.mapView.handler.removeCallbacks(this.panCheckTask.mapView.centerCheckTask);
		if(this.panCheckTask.mapView.lastZoomLevel != this.panCheckTask.mapView.getZoomLevel()) {
			this.panCheckTask.mapView.updateZoomLevel();
		}
		if(this.panCheckTask.mapView.isCenterMoved()) {
			this.panCheckTask.mapView.updateCenter();
		}
	}
}
