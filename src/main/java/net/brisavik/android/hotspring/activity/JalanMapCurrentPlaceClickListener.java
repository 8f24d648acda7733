/*
 * Moves the map to the device's last known location on click: it tracks path plus "/currentplace",
 * hides the map controls, starts the location timer and, when a location exists, replaces all
 * overlay items with one spot marker there.
 */
package net.brisavik.android.hotspring.activity;

import android.content.res.Resources;
import android.location.Location;
import android.view.View;

import com.google.android.maps.GeoPoint;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.map.HotelMapOverlayItem;

final class JalanMapCurrentPlaceClickListener implements View.OnClickListener {

    private final JalanMapActivity activity;

    private final Resources resources;

    /**
     * 「現在地」ボタンクリックリスナを構築します。
     * @param activity 地図画面。
     * @param resources マーカー画像の取得に使うリソース。
     */
    JalanMapCurrentPlaceClickListener(final JalanMapActivity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    @Override
    public final void onClick(final View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView(new StringBuffer()
            .append(activity.path).append("/currentplace").toString());
        Location location = JalanOnsenApplication.getLastKnownLocation(activity);
        activity.hideControls();
        // The timer starts with whatever was found, null included; only the marker and animation
        // below need a location.
        activity.startLocationTimer(location);
        if (location != null) {
            // Degrees become integer microdegrees, e.g. 35.681236 gives 35681236; the int cast
            // truncates toward zero.
            GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1.0E6),
                    (int) (location.getLongitude() * 1.0E6));
            activity.overlay.clearItems();
            HotelMapOverlayItem mapOverlayItem = new HotelMapOverlayItem(geoPoint, "", "", (byte) 0);
            mapOverlayItem.setMarker(resources.getDrawable(R.drawable.spot_icon));
            activity.overlay.addItem(mapOverlayItem);
            activity.animateToPoint(geoPoint, 14);
        }
    }

}
