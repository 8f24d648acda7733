/*
 * Opens the rating list for the current hotel when clicked, passing only activity.hotelCode; no
 * search conditions are forwarded and no result is awaited.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class HotelRatingClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「評価を見る」ボタンタッチリスナを構築します。
     * @param activity 宿詳細画面。
     */
    HotelRatingClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.startActivity(new Intent(activity, RatingListActivity.class)
                .putExtra("hotel_code", activity.hotelCode));
    }

}
