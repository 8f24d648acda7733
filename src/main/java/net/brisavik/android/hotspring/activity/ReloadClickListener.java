/*
 * Reload button of the results screen. It calls loadResults(false, false), while
 * ResultScrollListener passes (false, true) to fetch the next page.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * 検索結果の再読込ClickListener
 */
final class ReloadClickListener implements View.OnClickListener {
    /**
     * 親の検索結果画面アクティビティ
     */
    final TimeSearchResultActivity activity;

    /**
     * コンストラクタ
     * @param activity 親の検索結果画面アクティビティ
     */
    ReloadClickListener(TimeSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadResults(false, false);
    }
}
