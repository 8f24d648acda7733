/*
 * Returns the hotel list to its default order by removing the "order" query parameter, tracks path
 * plus "/distance" and reloads.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotelListClearOrderClickListener implements View.OnClickListener {

    private final HotelListActivity activity;

    /**
     * 「近さ順」ボタンタッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListClearOrderClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Only acts when some order is set, e.g. "2" or "4"; with no order the list is already in
        // this state, and no reload or tracking happens.
        if (activity.queryParams.get("order") != null) {
            JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(activity.path)
                .append("/distance").toString());
            activity.queryParams.remove("order");
            activity.reloadList(true, false);
        }
    }

}
