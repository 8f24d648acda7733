/*
 * Touch listener that never consumes events. Returning false lets the view's normal touch handling
 * and click listeners run.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * TOP画面 タッチイベントリスナー
 */
final class TopTouchListener implements View.OnTouchListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    TopTouchListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
