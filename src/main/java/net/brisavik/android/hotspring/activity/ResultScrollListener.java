package net.brisavik.android.hotspring.activity;

import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListView;

import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * 結果リスト一覧のスクロール処理
 */
final class ResultScrollListener implements AbsListView.OnScrollListener {
    /**
     * 親アクティビティ
     */
    final TimeSearchResultActivity activity;
    /**
     * リスト一覧
     */
    final ListView listView;

    /**
     * コンストラクタ
     * @param activity 親アクティビティ
     * @param listView 結果一覧
     */
    ResultScrollListener(TimeSearchResultActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the next page when the last row is visible and the list does not already fit on
     * screen.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
           int visibleItemCount, int totalItemCount) {
        // 最後まで到達した場合に次のページを取得して再表示する
        if (visibleItemCount < totalItemCount &&
                firstVisibleItem + visibleItemCount == totalItemCount) {

            int count = listView.getAdapter().getCount();
            // Codes accepted by isTrainMode page while currentPage is nonzero instead of
            // comparing against totalCount. Both branches stop at 200 rows.
            if (JalanOnsenApplication.isTrainMode(activity.accessInfo)) {
                // lastLoadPosition keeps the first visible position of the last request, so repeated
                // callbacks at one position load once. The previous task must also be finished.
                if (firstVisibleItem != activity.lastLoadPosition
                        && activity.searchTask != null
                        && activity.searchTask.getStatus() == AsyncTask.Status.FINISHED
                        && activity.currentPage != 0
                        && count < 200) {
                    activity.lastLoadPosition = firstVisibleItem;
                    activity.loadResults(false, true);
                }
            } else if (firstVisibleItem != activity.lastLoadPosition
                    && activity.searchTask != null
                    && activity.searchTask.getStatus() == AsyncTask.Status.FINISHED
                    && count < activity.totalCount
                    && count < 200) {
                activity.lastLoadPosition = firstVisibleItem;
                activity.loadResults(false, true);
            }
        }
    }
}
