/*
 * Opens the per-person price form for a result, passing the detail screen's search condition under
 * "search_condition".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class HotelPerPersonClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「料金」ボタンタッチリスナを構築します。
     * @param activity 宿詳細画面。
     */
    HotelPerPersonClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Request code 2 returns the form's result to the detail screen; the day-rooms and budget
        // listeners use 1 and 3.
        activity.startActivityForResult(new Intent(activity, PerPersonFormActivity.class)
                .putExtra("search_condition", activity.searchCondition),
                2);
    }

}
