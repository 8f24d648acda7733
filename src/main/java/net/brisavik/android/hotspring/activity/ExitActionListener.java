package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

/**
 * 終了確認でOKを押した際のイベントハンドラ
 */
final class ExitActionListener implements DialogInterface.OnClickListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    ExitActionListener(TopActivity activity) {
        this.activity = activity;
    }

    /**
     * The exit dialog is dismissed first, and default settings are saved; the store page of the
     * app opens before the activity finishes.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissExitSelectDialog();
        activity.saveDefaultSettings();
        activity.openMarketPage();
        activity.finish();
    }
}
