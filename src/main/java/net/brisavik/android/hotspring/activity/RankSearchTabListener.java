/*
 * Click handler that switches MainActivity's shared tab host to the tab tagged rank_search; the
 * stored activity is not read.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class RankSearchTabListener implements View.OnClickListener {
    /**
     * TOP画面アクティビティ
     */
    final TopActivity activity;

    /**
     * コンストラクタ
     * @param activity TOP画面アクティビティ
     */
    RankSearchTabListener(TopActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        MainActivity.tabHost.setCurrentTabByTag("rank_search");
    }
}
