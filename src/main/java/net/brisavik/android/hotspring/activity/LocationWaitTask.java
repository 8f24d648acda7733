/*
 * Runnable that waits for a location fix on behalf of JalanMapDelayedTask's map activity. Each run
 * adds 1000 ms to elapsedTime and asks for the last known location. A fix puts a position marker
 * on the overlay, centres the map on it and stops locationTimer. Without a fix it shows a notice
 * on the first run and gives up once 30000 ms have been counted. locationTimer is shared state on
 * the activity and is set to null whenever it is stopped here.
 */
package net.brisavik.android.hotspring.activity;

import android.location.Location;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.map.HotelMapOverlayItem;

final class LocationWaitTask implements Runnable {
    final JalanMapDelayedTask owner;

    LocationWaitTask(JalanMapDelayedTask owner) {
        this.owner = owner;
    }

    public final void run() {
        // When waitingForLocation is false, control skips to the end and the timer is stopped.
        if (owner.activity.waitingForLocation) {
            owner.activity.elapsedTime += 1000;
            Location location = JalanOnsenApplication.getLastKnownLocation(owner.activity);
            // Only the first run, when elapsedTime has just become 1000, shows the long toast;
            // later runs without a fix stay silent.
            if (owner.activity.elapsedTime == 1000 && location == null) {
                Toast.makeText(owner.activity, "\u73fe\u5728\u5730\u3092\u7279\u5b9a\u3057\u3066\u3044\u307e\u3059", Toast.LENGTH_LONG).show();
            } else if (location != null) {
                // GeoPoint takes microdegrees, so a latitude of 35.5 becomes 35500000; the int
                // cast drops any fraction left over.
                GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1000000.0d), (int) (location.getLongitude() * 1000000.0d));
                HotelMapOverlayItem item = new HotelMapOverlayItem(point, "", "", (byte) 0);
                item.setMarker(owner.activity.getResources().getDrawable(R.drawable.position));
                owner.activity.overlay.addItem(item);
                owner.activity.animateToPoint(point, 16);
                // Cancel, purge and null are done together, so once waiting ends the activity sees
                // locationTimer as null.
                owner.activity.locationTimer.cancel();
                owner.activity.locationTimer.purge();
                owner.activity.locationTimer = null;
            } else if (owner.activity.elapsedTime >= 30000) {
                // Still no fix after 30 seconds
                JalanOnsenApplication.setGpsDisabled(true);
                if (JalanOnsenApplication.getLastKnownLocation(owner.activity.getApplicationContext()) == null) {
                    AppUtils.showToast(owner.activity.getApplicationContext(), R.string.error_location);
                    owner.activity.locationTimer.cancel();
                    owner.activity.locationTimer.purge();
                    owner.activity.locationTimer = null;
                }
            }
            // The return keeps the stop block below from running while the activity is still
            // waiting.
            return;
        }
        owner.activity.locationTimer.cancel();
        owner.activity.locationTimer.purge();
        owner.activity.locationTimer = null;
    }
}
