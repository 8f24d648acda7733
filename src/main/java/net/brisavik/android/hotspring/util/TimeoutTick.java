/*
 * One timeout step for LocationFinder: shows a progress toast once and, past timeoutMillis, stops
 * the finder and reports any last reading.
 */
package net.brisavik.android.hotspring.util;

import calvizo.core.net.ToastHelper;

final class TimeoutTick implements Runnable {
    TimeoutTick(TimeoutTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        if (task.finder.elapsedMillis == 1000L) {
            if (task.finder.lastLocation == null && (task.finder.flags & 0x2) != 0) {
                ToastHelper.show(task.finder.activity.getApplicationContext(), "現在地を検出しています");
            }
        } else if (task.finder.elapsedMillis > task.finder.timeoutMillis) {
            // Each run adds 1000 ms, so with 15000 the run seeing 16000, the 17th counting from
            // zero, times out and returns without adding.
            task.finder.stop();
            if (task.finder.lastLocation == null) {
                task.finder.callback.onTimeout();
            } else {
                task.finder.callback.onTimeoutWithLocation(task.finder.lastLocation);
            }
            return;
        }
        task.finder.elapsedMillis = task.finder.elapsedMillis + 1000L;
    }

    final TimeoutTask task;
}
