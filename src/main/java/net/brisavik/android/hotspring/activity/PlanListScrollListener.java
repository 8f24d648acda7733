package net.brisavik.android.hotspring.activity;

import android.os.AsyncTask;
import android.widget.AbsListView;

/**
 * プラン一覧表示のスクロール時のリスナです。
 */
final class PlanListScrollListener implements AbsListView.OnScrollListener {

    /**
     * コンストラクタです。
     * 
     * @param activity プラン一覧表示Activity
     */
    PlanListScrollListener(PlanListActivity activity) {
        this.activity = activity;
    }

    private final PlanListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This runs only when the list is longer than the screen and its last item is visible, so
        // a list that fits on one screen never loads more.
        if (visibleItemCount < totalItemCount && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            // 次の表示ページをリフレッシュ
            int count = activity.getListAdapter().getCount(); // the footer row not counted
            // lastFirstVisible keeps firstVisibleItem from the last load it triggered, so repeated
            // scroll events at the same bottom start only one load. A load also waits for the
            // previous task to finish, and stops at totalCount or at 200 rows.
            if (firstVisibleItem != activity.lastFirstVisible
                    && activity.searchTask != null
                    && activity.searchTask.getStatus() == AsyncTask.Status.FINISHED
                    && count < activity.totalCount && count < 200) {
                // （前回ページと変わっている＆前のタスクが実行済み＆これまでに取得した一覧<合計＆これまでの一覧数が200まで）ならリロード
                // 次の表示ページをリフレッシュフラグを入れる
                activity.lastFirstVisible = firstVisibleItem;

                activity.reload(false, true);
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
