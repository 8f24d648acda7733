/*
 * Switches the hotel list to order "2", tracked as the "/cheap" page, and reloads it; a click
 * while that order is already set does nothing.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotelListCheapClickListener implements View.OnClickListener {

    private final HotelListActivity activity;

    /**
     * 「価格順」ボタンタッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListCheapClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // A missing order (null) also counts as different, so the first click from the default
        // order still sorts. Tracking runs before the parameter changes.
        if (!"2".equals(activity.queryParams.get("order"))) {
            JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(activity.path)
                .append("/cheap").toString());
            activity.queryParams.put("order", "2");
            activity.reloadList(true, false);
        }
    }

}
