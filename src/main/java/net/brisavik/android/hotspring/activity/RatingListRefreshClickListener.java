/*
 * Reloads the review list on click by calling loadReviews with both flags false.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * クリック時に一覧を再読み込みする処理です。
 */
final class RatingListRefreshClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     *
     * @param activity クチコミ一覧表示画面
     */
    RatingListRefreshClickListener(RatingListActivity activity) {
        this.activity = activity;
    }

    private final RatingListActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // RatingListScrollListener passes (false, true) to fetch the next page, so this call is
        // the plain reload.
        activity.loadReviews(false, false);
    }
}
