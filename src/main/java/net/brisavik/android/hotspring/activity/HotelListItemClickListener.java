/*
 * Opens the hotel detail screen for a tapped row of the hotel list, reading that row from the
 * adapter's cursor and forwarding the list's conditions.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import net.brisavik.android.hotspring.condition.ConditionUtils;

final class HotelListItemClickListener implements AdapterView.OnItemClickListener {

    private final HotelListActivity activity;

    /**
     * 宿一覧タッチリスナを構築します。
     * @param activity 宿一覧画面。
     */
    HotelListItemClickListener(final HotelListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(
            final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter item is cast to Cursor, so the list must be backed by a cursor; a null item
        // (no row at that position) is ignored.
        final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor != null) {
            // Cursor column 1 becomes "hotel_code" and column 4 "hotel_picture_url"; the search
            // condition is also passed explicitly, besides putConditions.
            Intent intent = new Intent(activity, HotelDetailActivity.class)
                .putExtra("hotel_code", cursor.getString(1))
                .putExtra("hotel_picture_url", cursor.getString(4))
                .putExtra("search_condition", activity.searchCondition);
            ConditionUtils.putConditions(intent, activity.searchCondition,
                    activity.hotelCondition, activity.planCondition);
            activity.startActivity(intent);
        }
    }

}
