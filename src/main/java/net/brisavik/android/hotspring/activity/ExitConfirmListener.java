/*
 * OK handler of the exit confirmation. It clears the notice views, moves the whole task to the
 * back and finishes the top activity, in that order.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

/**
 * 終了確認でOKを押した際のイベントハンドラ
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    ExitConfirmListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.clearNoticeViews();
        // The true argument moves the task back even when this activity is not the task's root.
        activity.moveTaskToBack(true);
        activity.finish();
    }
}
