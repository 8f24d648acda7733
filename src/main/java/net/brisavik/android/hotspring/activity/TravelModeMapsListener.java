/*
 * Launches Google Maps directions on OK in the travel-mode dialog, from the device's last known
 * location to the hotel, in the mode chosen there. With no choice (selectedIndex -1) nothing
 * happens; without a location an alert is shown.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.maps.GeoPoint;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.location.LocationUtils;
import jp.co.velravik.rs1.androidlib.map.CoordinateConverter;
import net.brisavik.android.hotspring.R;

final class TravelModeMapsListener implements DialogInterface.OnClickListener {

    private final HotelTravelModeClickListener parent;

    /**
     * 移動手段選択リスナを構築します。
     * @param parent 親。
     */
    TravelModeMapsListener(final HotelTravelModeClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (parent.activity.selectedIndex != -1) {

            // The application context is used to look up the location service; a null context
            // stops here with IllegalArgumentException.
            final Context context = parent.activity.getApplicationContext();
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            final Location location = LocationUtils.getLastKnownLocation(
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            if (location == null) {
                AppUtils.showAlert(parent.activity, R.string.error_couldnt_get_location);
            } else {
                // The hotel coordinates go through CoordinateConverter to a GeoPoint, then back to
                // degrees by dividing the E6 values, e.g. 35681236 gives 35.681236.
                final GeoPoint geo = CoordinateConverter.toGeoPoint(
                        parent.activity.hotelDetail.latitude, parent.activity.hotelDetail.longitude);
                final double lat = location.getLatitude();
                final double lng = location.getLongitude();
                final double destLat = geo.getLatitudeE6() / 1E6;
                final double destLng = geo.getLongitudeE6() / 1E6;
                final float[] distanceResults = new float[1];
                // distanceBetween writes the straight-line distance in metres into
                // distanceResults[0].
                Location.distanceBetween(lat, lng, destLat, destLng, distanceResults);
                String travelMode = "w";
                // Index 0 maps to "d", 1 to "r", and any other index to "w"; this letter is sent
                // as dirflg.
                switch (parent.activity.selectedIndex) {
                case 0:
                    travelMode = "d";
                    break;
                case 1:
                    travelMode = "r";
                    break;
                default:
                    travelMode = "w";
                }
                // The query has the form saddr=lat,lng&daddr=destLat,destLng&dirflg=mode, e.g.
                // index 1 ends it with "&dirflg=r".
                final StringBuffer uri = new StringBuffer("http://maps.google.com/maps?")
                        .append("saddr=").append(lat).append(',').append(lng)
                        .append("&daddr=").append(destLat).append(',').append(destLng)
                        .append("&dirflg=").append(travelMode);
                // The explicit class name sends the intent to the Maps app's activity rather than
                // letting the system choose a handler for the URL.
                final Intent mapsIntent = new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                        .setData(Uri.parse(uri.toString()));
                parent.activity.startActivity(mapsIntent);
            }
        }
    }

}
