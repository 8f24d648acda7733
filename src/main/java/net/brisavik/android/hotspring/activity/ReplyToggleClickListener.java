/*
 * Toggles whether a review's reply is shown. It writes a reply_opened flag to the review's row in
 * the review screen's temporary table. It then requeries the adapter's cursor and notifies the
 * adapter so the list is redrawn. The clicked view must be a ViewSwitcher, and its displayed child
 * selects the new flag.
 */
package net.brisavik.android.hotspring.activity;

import android.content.ContentValues;
import android.view.View;
import android.widget.ViewSwitcher;

import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * 返信表示切り替えリスナです。
 */
final class ReplyToggleClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     *
     * @param adapter アダプタ
     * @param reviewId クチコミの行ID
     */
    ReplyToggleClickListener(RatingListActivity.RatingCursorAdapter adapter, String reviewId) {
        // Through the adapter this listener reaches the review screen's database and the temporary
        // table name.
        this.adapter = adapter;
        // reviewId is the row's _id and is matched in the update's where clause.
        this.reviewId = reviewId;
    }

    private final RatingListActivity.RatingCursorAdapter adapter;

    private final String reviewId;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        ContentValues values = new ContentValues(1);
        // When child 0 is showing, the flag is set to 1 and an open is logged. Any other child
        // sets 0 and logs a close.
        if (((ViewSwitcher)v).getDisplayedChild() == 0) {
            values.put("reply_opened", 1);

            // 返信オープン計測
            JalanOnsenApplication.analyticsTracker.trackPageView("/kuchikomi/reply-open");
        } else {
            values.put("reply_opened", 0);

            // 返信クローズ計測
            JalanOnsenApplication.analyticsTracker.trackPageView("/kuchikomi/reply-close");
        }

        // The transaction is marked successful before the requery. endTransaction in the finally
        // block commits it, or rolls it back if update threw first.
        adapter.ratingListActivity.database.beginTransaction();
        try {
            adapter.ratingListActivity.database.update(adapter.ratingListActivity.tempTableName,
                    values, "_id = ?", new String[] {reviewId});
            adapter.ratingListActivity.database.setTransactionSuccessful();

            // When requery returns false, the adapter is not notified.
            if (adapter.getCursor().requery()) {
                adapter.notifyDataSetChanged();
            }
        } finally {
            adapter.ratingListActivity.database.endTransaction();
        }
    }
}
