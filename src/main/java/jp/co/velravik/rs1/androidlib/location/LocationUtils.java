/*
 * Chooses among Location fixes. getLastKnownLocation runs every provider's cached fix through
 * isBetterLocation, which weighs age first and accuracy second.
 */
package jp.co.velravik.rs1.androidlib.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Picks the best of location fixes by age and accuracy.
 */
public final class LocationUtils {

    /** A fix this much newer than the current one replaces it whatever its accuracy. */
    private static final long SIGNIFICANT_AGE_MILLIS = 2 * 60 * 1000L;

    private LocationUtils() {
    }

    /**
     * The best last known fix of all providers, or null when no provider has one.
     */
    public static Location getLastKnownLocation(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            final Location location = locationManager.getLastKnownLocation(provider);
            // Null fixes are skipped; the first non-null one always wins, because best is still
            // null.
            if (location != null && isBetterLocation(best, location)) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Whether candidate should replace current, the best fix so far (null before the first fix).
     */
    public static boolean isBetterLocation(Location current, Location candidate) {
        if (current == null) {
            return true;
        }
        final long timeDelta = candidate.getTime() - current.getTime();
        // Beyond two minutes, age decides alone: a fix 3 min newer replaces the current one
        // however inaccurate, and one 3 min older never does.
        if (timeDelta > SIGNIFICANT_AGE_MILLIS) {
            return true;
        } else if (timeDelta < -SIGNIFICANT_AGE_MILLIS) {
            return false;
        }
        final boolean newer = timeDelta > 0;
        final float accuracyDelta = candidate.getAccuracy() - current.getAccuracy();
        // A smaller accuracy radius is better, so a more accurate fix wins even when it is up to
        // two minutes older.
        if (accuracyDelta < 0) {
            return true;
        } else if (newer && accuracyDelta == 0) {
            return true;
        } else if (newer && accuracyDelta <= 200 && sameProvider(candidate.getProvider(), current.getProvider())) {
            return true;
        }
        return false;
    }

    private static boolean sameProvider(String a, String b) {
        // Two null providers count as equal.
        return a == null ? b == null : a.equals(b);
    }
}
