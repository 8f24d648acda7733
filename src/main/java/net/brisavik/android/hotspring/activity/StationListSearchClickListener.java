package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * フリーワード検索入力のクリック時の処理です。
 */
final class StationListSearchClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 駅一覧表示画面
     */
    StationListSearchClickListener(StationListActivity activity) {
        this.activity = activity;
    }

    private final StationListActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Passes a null path suffix, for which the search dialogs in this package build a path
        // ending in "/fw".
        activity.searchBar.search(null);
    }
}
