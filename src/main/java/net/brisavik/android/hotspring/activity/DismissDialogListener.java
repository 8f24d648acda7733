/*
 * View click handler for a button inside a popup. It closes the Dialog given at construction; the
 * activity reference is kept but never read.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Dialog;
import android.view.View;

/**
 * ポップアップを閉じる際のイベントハンドラ
 */
final class DismissDialogListener implements View.OnClickListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * ダイアログ
     */
    final Dialog dialog;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     * @param dialog ダイアログ
     */
    DismissDialogListener(TopActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only this particular dialog is closed, whichever view was clicked.
        dialog.dismiss();
    }
}
