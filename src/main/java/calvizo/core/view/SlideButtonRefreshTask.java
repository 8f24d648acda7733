/*
 * Redraws a SlideButton every interval milliseconds by reposting itself on the button's handler,
 * and stops once that handler is null.
 */
package calvizo.core.view;

final class SlideButtonRefreshTask implements Runnable {
	final SlideButton button;

	SlideButtonRefreshTask(SlideButton slideButton) {
		this.button = slideButton;
	}

	@Override
	public final void run() {
		if(this.button.handler != null) {
            this.button.invalidate();
            this.button.handler.postDelayed(this, this.button.interval);
        }
	}
}
