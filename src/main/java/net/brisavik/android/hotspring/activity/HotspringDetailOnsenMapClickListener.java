/*
 * Opens the map screen for the one onsen given at construction, passing its code, name, latitude
 * and longitude.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.model.OnsenItem;

final class HotspringDetailOnsenMapClickListener implements View.OnClickListener {

    private final HotspringDetailActivity activity;

    /**
     * Fixed when the listener is built, so every click opens this same onsen.
     */
    private final OnsenItem onsen;

    /**
     *「地図」ボタンクリックリスナを構築します。
     * @param activity 小温泉詳細 Activity。
     * @param onsen 温泉。
     */
    HotspringDetailOnsenMapClickListener(final HotspringDetailActivity activity,
            final OnsenItem onsen) {
        super();
        this.activity = activity;
        this.onsen = onsen;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/smallonsen/map-go");
        // The tracked page is "/smallonsen/map-go" while the map screen receives "/smallonsen/map"
        // as its "path" extra.
        activity.startActivity(new Intent(activity, JalanMapActivity.class)
                .putExtra("path", "/smallonsen/map")
                .putExtra("onsen_code", onsen.code)
                .putExtra("onsen_name", onsen.name)
                .putExtra("latitude", onsen.latitude)
                .putExtra("longitude", onsen.longitude));
    }

}
