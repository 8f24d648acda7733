/*
 * A long press on a bookmark row builds a delete-confirmation dialog, stores it in the activity's
 * dialog field and shows it. OK hands the captured row to DeleteBookmarkListener; Cancel only
 * dismisses.
 */
package net.brisavik.android.hotspring.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.model.BookmarkItem;

/**
 * リスト項目ロングタップ時のListener
 */
final class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * 親のお気に入り一覧画面アクティビティ
     */
    final BookmarkListActivity activity;

    /**
     * コンストラクタ
     * @param activity 親のお気に入り一覧画面アクティビティ
     */
    BookmarkLongClickListener(BookmarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        BookmarkItem info = (BookmarkItem) parent.getItemAtPosition(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
        .setTitle("")
        .setMessage("このお気に入りを削除しますか？")
        .setPositiveButton(android.R.string.ok, new DeleteBookmarkListener(this, info))
        .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
        // Storing the dialog on the activity lets BookmarkItemClickListener ignore taps while it
        // is showing.
        activity.dialog = builder.create();
        activity.dialog.show();
        // Returning false leaves the long press unconsumed, so a normal item click may follow. The
        // dialog check in BookmarkItemClickListener keeps that click from opening the detail
        // screen.
        return false;
    }
}
