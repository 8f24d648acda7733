package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * 地図押下処理です。
 */
final class TimeSearchMapClickListener implements View.OnClickListener {

    TimeSearchMapClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    private final TimeSearchFromActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // 地図へ行く押下計測
        JalanOnsenApplication.analyticsTracker.trackPageView("/timesearch/map-go");

        // Request code 12 identifies the map result, and the last map point is passed
        // to the map. SINGLE_TOP reuses a map screen already on top instead of stacking a new one.
        activity.startActivityForResult(new Intent(activity, JalanMapActivity.class)
                .putExtra("path", "/timesearch/map")
                .putExtra("latitude", activity.mapLatitude)
                .putExtra("longitude", activity.mapLongitude)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 12);
    }
}
