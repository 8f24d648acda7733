/*
 * Dialog key listener that swallows every key except Home, so Back and other keys have no effect
 * while the dialog is open.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * TOP画面ダイアログ用キーリスナー
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    BackKeyListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the dialog is not cancelled by it. Returning
        // false for Home leaves that key to the system.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
            return false;
        default:
            return true;
        }
    }
}
