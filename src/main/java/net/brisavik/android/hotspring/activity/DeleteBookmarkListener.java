/*
 * Handles the OK button of the delete-bookmark dialog. It deletes the rows whose large_spa_code
 * equals the chosen bookmark's large onsen code, reloads the list through the activity, dismisses
 * the dialog and logs the deletion.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import net.brisavik.android.hotspring.DatabaseHelper;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.BookmarkItem;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener{
    final BookmarkLongClickListener owner;
    final BookmarkItem bookmark;

    /**
     * owner gives access to the bookmark list activity; bookmark is the row captured when the long
     * press happened.
     */
    DeleteBookmarkListener(final BookmarkLongClickListener owner, final BookmarkItem bookmark){
        this.owner = owner;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        BookmarkListActivity activity = owner.activity;
        String code = bookmark.largeOnsenCode;
        SQLiteDatabase database = new DatabaseHelper(activity.getApplicationContext())
                .getWritableDatabase();
        database.beginTransaction();
        try {
            // The code is bound as a parameter, and every row holding that code is removed,
            // duplicates included.
            database.delete("bookmark_onsen", "large_spa_code = ?", new String[]{code});
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, and the database closes
            // even on failure.
            database.endTransaction();
            database.close();
        }
        // Unlike delete-all, this reloads from the database, so the list shows whatever rows
        // remain.
        owner.activity.loadBookmarks();
        dialog.dismiss();
        JalanOnsenApplication.analyticsTracker.trackPageView("/bookmark/delete/" + bookmark.largeOnsenCode);
    }
}
