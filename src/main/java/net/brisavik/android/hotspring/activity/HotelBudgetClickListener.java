/*
 * Opens the budget form for a result when clicked, handing it the detail screen's current search
 * condition under the key "search_condition".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class HotelBudgetClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「宿価格」ボタンタッチリスナを構築します。
     * @param activity 宿詳細画面。
     */
    HotelBudgetClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Request code 3 comes back with the form's result to the detail screen; the day-rooms and
        // per-person listeners use 1 and 2.
        activity.startActivityForResult(new Intent(activity, BudgetFormActivity.class)
                .putExtra("search_condition", activity.searchCondition),
                3);
    }

}
