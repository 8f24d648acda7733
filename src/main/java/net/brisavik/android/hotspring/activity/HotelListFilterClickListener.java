/*
 * Opens the filter screen for a result when clicked, with the search and hotel conditions enabled
 * and all three current conditions copied into the intent by ConditionUtils.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.condition.ConditionUtils;

final class HotelListFilterClickListener implements View.OnClickListener {

    private final HotelListActivity activity;

    /**
     * 「絞込条件」ボタンタッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListFilterClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        Intent intent = new Intent(activity, FilterActivity.class)
                .putExtra("enable_search_condition", true)
                .putExtra("enable_hotel_condition", true);
        ConditionUtils.putConditions(intent,
                activity.searchCondition, activity.hotelCondition, activity.planCondition);
        // Request code 4 returns the filter's result to the list screen; tracking of path plus
        // "/narrow" follows the launch call.
        activity.startActivityForResult(intent, 4);
        JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer().append(activity.path)
                .append("/narrow").toString());
    }

}
