/*
 * Collects location readings from LocationManager and reports them through LocationCallback,
 * sharing its public state with TimeoutTick and the dialog listeners. onLocationChanged keeps only
 * readings that LocationUtils judges better and finishes after requiredFixes of them, while
 * TimeoutTick advances elapsedMillis and finishes on timeout. Both paths call stop first, which
 * cancels the timer and updates under lock and dismisses any progress dialog.
 */
package net.brisavik.android.hotspring.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Date;
import java.util.Timer;

import jp.co.velravik.rs1.androidlib.location.LocationUtils;

public final class LocationFinder implements LocationListener {

    public LocationFinder(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public final Location getLastLocation() {
        return LocationUtils.getLastKnownLocation(locationManager);
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (LocationUtils.isBetterLocation(lastLocation, location)) {
            lastLocation = location;
            fixCount = fixCount + 1;
            // With the default of 2, the second accepted reading stops the search and reports it
            // through onTimeoutWithLocation; callback must be set by then.
            if (fixCount >= requiredFixes) {
                stop();
                callback.onTimeoutWithLocation(lastLocation);
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        
    }

    @Override
    public final void onProviderEnabled(String provider) {
        
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        
    }

    public final void stop() {
        if (locationManager != null) {
            synchronized (lock) {
                // Updates are removed only while a timer exists, so a second stop call leaves the
                // manager untouched and only re-checks the dialog.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    locationManager.removeUpdates(this);
                }
            }
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Bit 0x2 lets TimeoutTick show a progress toast when no reading has arrived yet.
     */
    public int flags = 1;
    public LocationCallback callback;
    public Activity activity;
    private int requiredFixes = 2;
    public long timeoutMillis = 15000L;
    public final Object lock = new Object();
    public LocationManager locationManager;

    public Location lastLocation;
    public Date lastAlertDate;
    public Timer timer;
    public long elapsedMillis;
    public int fixCount;
    public ProgressDialog progressDialog;
    public boolean finished;

    public interface LocationCallback {
        void onLocationFound(Location location);
        void onTimeout();
        void onTimeoutWithLocation(Location location);
    }
}
