/*
 * Runs on its own thread: waits one second, even if interrupted, then starts a WebImageView load
 * again, logging any failure only in debug mode.
 */
package calvizo.core.view;

import android.util.Log;

import calvizo.core.net.DebugMode;

final class ShowRetryTask implements Runnable {
	final WebImageView view;

	ShowRetryTask(WebImageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch(InterruptedException e) {
			// retry anyway
		}
		try {
			this.view.startLoad();
		} catch(Exception ex) {
			if (DebugMode.isDebug()) {
				Log.w("r2core", "show image retry error", ex);
			}
		}
	}
}
