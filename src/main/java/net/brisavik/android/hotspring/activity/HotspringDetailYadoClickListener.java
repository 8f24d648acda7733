/*
 * Opens the hotel list for the current large onsen when clicked, tracking "/onsendetail/yado" and
 * passing "/search/onsen/yado-go" as the list's path.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotspringDetailYadoClickListener implements View.OnClickListener {

    private final HotspringDetailActivity activity;

    /**
     * 宿一覧ボタンクリックリスナを構築します。
     * @param activity 小温泉詳細 Activity。
     */
    HotspringDetailYadoClickListener(final HotspringDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/onsendetail/yado");
        // No search conditions are passed; the list starts from activity.largeOnsenCode alone.
        activity.startActivity(new Intent(activity, HotelListActivity.class)
                .putExtra("path", "/search/onsen/yado-go")
                .putExtra("large_onsen_code", activity.largeOnsenCode));
    }

}
