/*
 * Hands work from a Timer thread to a Handler: each run posts a new LocationWaitTask, built from
 * this task, so that work runs on the handler's thread, not the timer's.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 現在位置取得遅延時実行タスクです。
 */
final class JalanMapDelayedTask extends TimerTask {

    final JalanMapActivity activity;
    final Handler handler;

    /**
     * 現在位置取得遅延時実行タスクを構築します。
     * @param activity 地図画面。
     * @param handler 処理を投げるハンドラ。
     */
    JalanMapDelayedTask(final JalanMapActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new LocationWaitTask(this));
    }
    
}
