/*
 * Repeatedly advances an ExtendableImageView's inertial scroll on the view's handler, reposting
 * itself every interval milliseconds until the handler field becomes null.
 */
package calvizo.core.view;

final class ImageViewRefreshTask implements Runnable {
	final ExtendableImageView view;

	ImageViewRefreshTask(ExtendableImageView extendableImageView) {
		this.view = extendableImageView;
	}

	@Override
	public final void run() {
		if(this.view.handler != null) {
            this.view.scrollByInertia();
            if(this.view.handler != null) {	// may have been cleared during refresh
            	this.view.handler.postDelayed(this, this.view.interval);
            }
        }
	}
}
