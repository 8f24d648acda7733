/*
 * Opens the nationwide ranking list. It logs "/ranking/all" and starts the ranking list screen
 * with that path and rank wide code "00".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * 全エリアのクリック時の処理です。
 */
final class RankAllClickListener implements View.OnClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity 全国ランキングトップ画面
     */
    RankAllClickListener(RankSearchTopActivity activity) {
        this.activity = activity;
    }

    private final RankSearchTopActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/ranking/all");

        // The path extra repeats the logged page. Each of the codes "00" through "07" is used by
        // exactly one of the ranking click listeners in this package.
        activity.startActivity(new Intent(activity, RankSearchListActivity.class)
                .putExtra("path", "/ranking/all")
                .putExtra("rank_wide_code", "00"));
    }
}
