/*
 * TimerTask that posts a TimeoutTick to the handler on each run, so the timeout check runs on the
 * handler's thread.
 */
package net.brisavik.android.hotspring.util;

import android.os.Handler;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

    public TimeoutTask(LocationFinder finder, Handler handler) {
        this.finder = finder;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new TimeoutTick(this));
    }

    final LocationFinder finder;
    final Handler handler;
}
