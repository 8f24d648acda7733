/*
 * Switches the hotel list to order "4", tracked as the "/popular" page, and reloads; clicking
 * while that order is already active does nothing.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotelListPopularClickListener implements View.OnClickListener {

    private final HotelListActivity activity;

    /**
     * 「人気順」ボタンタッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListPopularClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Null or any other order, e.g. "2" from the price sort, passes this test; the value is
        // set before reloadList so the reload uses the new order.
        if (!"4".equals(activity.queryParams.get("order"))) {
            JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(activity.path)
                .append("/popular").toString());
            activity.queryParams.put("order", "4");
            activity.reloadList(true, false);
        }
    }

}
