/*
 * Opens the map screen for the whole onsen list on click, tracking "/areaserach/onsens/map-go" and
 * giving the map "/areaserach/onsens/map" as its path.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotspringListMapClickListener implements View.OnClickListener {
    
    private final HotspringListActivity activity;

    /**
     * 「地図」ボタンクリックリスナを構築します。
     * @param activity 「温泉一覧」
     */
    HotspringListMapClickListener(final HotspringListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/areaserach/onsens/map-go");
        // activity.onsenCodes is sent under the key "large_onsen_code", together with the
        // prefecture code and name.
        activity.startActivity(new Intent(activity, JalanMapActivity.class)
                .putExtra("path", "/areaserach/onsens/map")
                .putExtra("large_onsen_code", activity.onsenCodes)
                .putExtra("prefecture_code", activity.prefectureCode)
                .putExtra("prefecture_name", activity.prefectureName));
    }

}
