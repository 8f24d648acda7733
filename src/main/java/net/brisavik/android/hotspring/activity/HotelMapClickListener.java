/*
 * Opens the map screen for the displayed hotel, tracking "/yadodetails/map-go" and passing that
 * same string as the map's "path" along with the hotel's code, name, picture, catch copy and
 * coordinates.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class HotelMapClickListener implements View.OnClickListener {

    private final HotelDetailActivity activity;

    /**
     * 「地図」ボタンタッチリスナを構築します。
     * @param activity 宿詳細 Activity。
     */
    HotelMapClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/yadodetails/map-go");
        // Every value comes from activity.hotelDetail, so the detail must be loaded before this
        // button is clicked; a null hotelDetail throws NullPointerException.
        activity.startActivity(new Intent(activity, JalanMapActivity.class)
                .putExtra("path", "/yadodetails/map-go")
                .putExtra("hotel_code", activity.hotelDetail.hotelCode)
                .putExtra("hotel_name", activity.hotelDetail.hotelName)
                .putExtra("hotel_picture_url", activity.hotelDetail.pictureUrl)
                .putExtra("hotel_message", activity.hotelDetail.catchCopy)
                .putExtra("longitude", activity.hotelDetail.longitude)
                .putExtra("latitude", activity.hotelDetail.latitude));
    }

}
