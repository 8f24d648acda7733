/*
 * Leaves the map screen on click, first tracking the screen's path with "/onsenlist" appended,
 * e.g. "/smallonsen/map" becomes "/smallonsen/map/onsenlist".
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class JalanMapBackClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * 「戻る」ボタンタッチリスナを構築します。
     * @param activity 地図画面。
     */
    JalanMapBackClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer()
            .append(activity.path).append("/onsenlist").toString());
        activity.finish();
    }

}
