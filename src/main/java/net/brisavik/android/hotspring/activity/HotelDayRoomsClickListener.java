/*
 * Opens the day-use form for a result when clicked, passing the detail screen's current search
 * condition under "search_condition".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class HotelDayRoomsClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「日帰り利用」ボタンタッチリスナを構築します。
     * @param activity 宿詳細画面。
     */
    HotelDayRoomsClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Request code 1 comes back with the form's result to the detail screen; the per-person
        // and budget listeners use 2 and 3.
        activity.startActivityForResult(new Intent(activity, DayRoomsFormActivity.class)
                .putExtra("search_condition", activity.searchCondition),
                1);
    }

}
