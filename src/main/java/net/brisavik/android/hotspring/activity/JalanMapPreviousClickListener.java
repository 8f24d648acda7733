/*
 * Steps the map's selected overlay item back on click, tracking path plus "/back", and centres the
 * map on that item with its balloon.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class JalanMapPreviousClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    /**
     * 「←」ボタンタッチリスナを構築します。
     * @param activity 地図画面。
     */
    JalanMapPreviousClickListener(final JalanMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer()
            .append(activity.path).append("/back").toString());

        // At index 0 only the tracking runs, with no move and no balloon, unlike the forward
        // button, which re-centres on the last item. Otherwise, e.g., index 1 becomes 0 and item 0
        // is shown.
        if (activity.overlay.selectedIndex != 0) {
            activity.overlay.selectedIndex--;
            // The map moves to the new item first, and then showBalloon displays that same index.
            activity.mapView.getController().animateTo(
                activity.overlay.getItem(activity.overlay.selectedIndex).getPoint());
            activity.overlay.showBalloon(activity.overlay.selectedIndex, false);
        }
    }

}
