/*
 * Loads more hotel rows through reloadList(false, true) when the list is scrolled to its end.
 */
package net.brisavik.android.hotspring.activity;

import android.os.AsyncTask;
import android.widget.AbsListView;

final class HotelListScrollListener implements AbsListView.OnScrollListener {

    private final HotelListActivity activity;

    /**
     * 宿一覧スクロールリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListScrollListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onScroll(
            final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // True only when the list overflows the screen and its last row is visible, e.g. 20 rows,
        // 8 visible, first visible 12: 12 + 8 = 20.
        if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
            final int count = activity.getListAdapter().getCount(); 
            // Loads only for a new bottom position, after the previous load task has finished, and
            // while fewer rows are shown than totalCount and 200. Storing lastFirstVisible stops
            // repeated onScroll calls at one position from loading twice.
            if (firstVisibleItem != activity.lastFirstVisible
                    && activity.loadTask != null
                    && activity.loadTask.getStatus() == AsyncTask.Status.FINISHED
                    && count < activity.totalCount && count < 200) {
                activity.lastFirstVisible = firstVisibleItem;
                activity.reloadList(false, true);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // 処理しない。
    }

}
