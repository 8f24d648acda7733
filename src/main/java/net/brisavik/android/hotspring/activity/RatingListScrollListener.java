/*
 * Loads the next page of reviews when the list is scrolled to its last row. It remembers the first
 * visible position of the last load it started. A new load starts only if that position has
 * changed, the previous load task is finished, and the shown row count is below both the total and
 * 1000.
 */
package net.brisavik.android.hotspring.activity;

import android.os.AsyncTask;
import android.widget.AbsListView;

/**
 * クチコミ一覧表示のスクロール時のリスナです。
 */
final class RatingListScrollListener implements AbsListView.OnScrollListener {

    /**
     * コンストラクタです。
     *
     * @param activity クチコミ一覧表示画面
     */
    RatingListScrollListener(RatingListActivity activity) {
        this.activity = activity;
        // A first visible position is never -1, so the first time the bottom is reached a load can
        // start.
        lastFirstVisible = -1;
    }

    private final RatingListActivity activity;

    /**
     * 前回読み込み時の最初の表示アイテム
     */
    private int lastFirstVisible;

    /* (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true only when the list is longer than the screen and its last row is visible.
        // For example, 10 rows with 5 visible and first visible item 5 gives 5 + 5 = 10.
        if (visibleItemCount < totalItemCount && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            // 次の表示ページをリフレッシュ
            int count = activity.getListAdapter().getCount(); // 現在の表示数 (header and footer not counted)
            // A null loadTask blocks loading, and so does a task that is pending or running.
            if (firstVisibleItem != lastFirstVisible
                    && activity.loadTask != null
                    && activity.loadTask.getStatus() == AsyncTask.Status.FINISHED
                    && count < activity.totalCount
                    && count < 1000) {
                // （前回ページと変わっている＆前のタスクが実行済み＆これまでに取得した一覧<合計＆これまでの一覧数が1000まで）ならリロード
                // 次の表示ページをリフレッシュフラグを入れる
                lastFirstVisible = firstVisibleItem;

                // The stored position keeps repeated scroll events at the same bottom from
                // starting a second load.
                activity.loadReviews(false, true);
            }
        }
    }

    /* (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
