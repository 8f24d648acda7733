/*
 * Handles a click on a map pin's balloon by logging a page view under the map activity's path and
 * opening a detail screen for that pin's item.
 */
package net.brisavik.android.hotspring.map;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class BalloonClickListener implements android.view.View.OnClickListener {
	final SpotOverlay overlay;
	final HotelMapOverlayItem item;

    BalloonClickListener(SpotOverlay spotoverlay, HotelMapOverlayItem hotelmapoverlayitem) {
        overlay = spotoverlay;
        item = hotelmapoverlayitem;
    }

	public final void onClick(View view) {
        // A pin with a hotelCode opens the hotel detail with that code and its picture URL. Any
        // other pin opens the hot-spring detail with its prefecture and large onsen codes, logged
        // under the path plus that code.
        if (item.hotelCode != null) {
            JalanOnsenApplication.analyticsTracker.trackPageView((new StringBuilder()).append(overlay.activity.path).append("/yado").toString());
            overlay.activity.startActivity(
                new Intent(overlay.activity, net.brisavik.android.hotspring.activity.HotelDetailActivity.class).putExtra("hotel_code", item.hotelCode)
                    .putExtra("hotel_picture_url", item.pictureUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } else {
            JalanOnsenApplication.analyticsTracker.trackPageView((new StringBuilder()).append(overlay.activity.path).append("/").append(item.largeOnsenCode).toString());
            overlay.activity.startActivity(
                new Intent(overlay.activity, net.brisavik.android.hotspring.activity.HotspringDetailActivity.class)
                    .putExtra("path", overlay.activity.path)
                    .putExtra("prefecture_code", item.prefectureCode)
                    .putExtra("prefecture_name", item.prefectureName)
                    .putExtra("large_onsen_code", item.largeOnsenCode)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        }
    }
}
