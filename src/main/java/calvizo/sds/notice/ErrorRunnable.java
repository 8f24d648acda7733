/*
 * Carries a failed CheckTask and its exception; CheckTask posts it to the main thread after any
 * failure.
 */
package calvizo.sds.notice;

final class ErrorRunnable implements Runnable {

	final Exception exception;
	final NoticeChecker.CheckTask task;

	ErrorRunnable(NoticeChecker.CheckTask task, Exception exception) {
		this.task = task;
		this.exception = exception;
	}

	@Override
	public final void run() {
	}

}
