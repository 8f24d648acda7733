/*
 * Steps the map's selected overlay item forward on click, tracking path plus "/forward", then
 * centres the map on that item and opens its balloon.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class JalanMapNextClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * 「→」ボタンタッチリスナを構築します。
     * @param activity 地図画面。
     */
    JalanMapNextClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(activity.path).append("/forward").toString());
        // At the last item the index stays put, e.g. size 3 and index 2 stays 2, yet the map is
        // still re-centred on it and its balloon shown again.
        if (activity.overlay.selectedIndex < activity.overlay.size() - 1) {
            activity.overlay.selectedIndex++;
        }
        activity.mapView.getController().animateTo(activity.overlay.getItem(activity.overlay.selectedIndex).getPoint());
        activity.overlay.showBalloon(activity.overlay.selectedIndex, false);
    }

}
