/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored bookmark list
 * activity is not used.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

/**
 * お気に入り一覧画面用閉じるボタンリスナー
 */
final class BookmarkDismissListener implements DialogInterface.OnClickListener {

    /**
     * お気に入り一覧画面
     */
    final BookmarkListActivity activity;

    /**
     * コンストラクタ
     * @param activity お気に入り一覧画面
     */
    BookmarkDismissListener(BookmarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing here closes only the dialog and changes no bookmarks.
        dialog.dismiss();
    }
}
