/*
 * Key listener for popups on the top screen. It consumes every key except Home, so Back cannot
 * close the popup.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * ポップアップ等表示中のキー押下時ハンドルリスナー
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    DialogBackKeyListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // true means handled, so the dialog does not react to the key. false for Home passes that
        // key on to the system.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
            return false;
        default:
            return true;
        }
    }
}
