package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * フリーワード検索入力のクリック時の処理です。
 */
final class PrefectureListSearchClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 都道府県・エリア/駅一覧表示Activity
     */
    PrefectureListSearchClickListener(PrefectureListActivity activity) {
        this.activity = activity;
    }

    private final PrefectureListActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Passes a null path suffix, for which the search dialogs in this package add nothing after
        // "/fw" in their paths.
        activity.searchBar.search(null);
    }
}
