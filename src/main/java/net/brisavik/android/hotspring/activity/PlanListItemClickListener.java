/*
 * Handles a tap on a plan list row. It reads the row's Cursor and logs a page view chosen by
 * whether the search condition holds a stay date. It then opens the plan detail screen with three
 * codes from that row and the same search condition.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.JalanOnsenApplication;

/**
 * プラン一覧の項目選択時のリスナです。
 */
final class PlanListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * コンストラクタです。
     * 
     * @param activity プラン一覧表示Activity
     */
    PlanListItemClickListener(PlanListActivity activity) {
        this.activity = activity;
    }

    private final PlanListActivity activity;

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor-backed list the item is the Cursor at the tapped row. A null item skips
        // both the page view and the navigation.
        Cursor cursor = (Cursor)parent.getItemAtPosition(position);
        if (cursor != null) {
            // A null stayDate picks the "details-none" page, and any other value picks
            // "details-days".
            if (activity.searchCondition.stayDate == null) {
                // 日付指定なしでプランへ行く計測
                JalanOnsenApplication.analyticsTracker.trackPageView("/plandelist/details-none/plan-go");
            } else {
                // 日付指定ありでプランへ行く計測
                JalanOnsenApplication.analyticsTracker.trackPageView("/plandelist/details-days/plan-go");
            }

            // Columns 4, 1 and 6 are read by index as the hotel, plan and room codes, so a change
            // in the query's column order must change these numbers too.
            activity.startActivity(new Intent(activity, PlanDetailActivity.class)
                    .putExtra("hotel_code", cursor.getString(4))
                    .putExtra("plan_code", cursor.getString(1))
                    .putExtra("room_code", cursor.getString(6))
                    .putExtra("search_condition", activity.searchCondition));
        }
    }
}
