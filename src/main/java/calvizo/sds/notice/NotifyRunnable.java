/*
 * Runs on the main thread after a successful check and hands the version and notice lists to the
 * task's listener, if one was given.
 */
package calvizo.sds.notice;

import android.util.Log;

import java.util.List;

import calvizo.core.net.DebugMode;

final class NotifyRunnable implements Runnable {

	final List notificationInfoList;

	final NoticeChecker.CheckTask task;

	final List versionInfoList;

	NotifyRunnable(NoticeChecker.CheckTask task, List versionInfoList, List notificationInfoList) {
		this.task = task;
		this.versionInfoList = versionInfoList;
		this.notificationInfoList = notificationInfoList;
	}

	@Override
	public final void run() {
		try {
			// With a null listener the results are dropped, and prevTimestamp stays set.
			if (task.listener != null) {
				task.listener.onNoticeReceived(versionInfoList, notificationInfoList);
			}
		} catch (Exception e) {
			if (DebugMode.isDebug()) {
				Log.d("r2core", e.getMessage(), e);
			}
			// コールバックでエラーが発生した場合は、
			// 直前のチェック日時をリセットする。
			NoticeChecker.prevTimestamp = 0;
		}
	}

}
