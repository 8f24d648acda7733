/*
 * Handles the confirm button of the delete-all dialog. It deletes every row of bookmark_onsen in
 * one transaction, then empties the activity's bookmark list, redraws it and dismisses the dialog.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * すべて削除ボタンリスナー
 */
final class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {
    /**
     * お気に入り一覧画面
     */
    final BookmarkListActivity activity;

    /**
     * コンストラクタ
     * @param activity お気に入り一覧画面
     */
    DeleteAllBookmarksListener(BookmarkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/bookmark/alldelete");
        // The activity's own resources are closed before a new writable database is opened for the
        // delete.
        this.activity.closeResources();
        SQLiteDatabase database = new DatabaseHelper(this.activity.getApplicationContext())
                .getWritableDatabase();
        database.beginTransaction();
        try {
            // A null where clause and null arguments delete every row.
            database.delete("bookmark_onsen", null, null);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, otherwise it
            // rolls back. The database is closed either way.
            database.endTransaction();
            database.close();
        }

        // Reached only when the delete did not throw, so the in-memory list can be set to empty
        // without rereading the table.
        this.activity.bookmarks = new ArrayList<>(0);
        this.activity.updateList();
        dialog.dismiss();
    }
}
