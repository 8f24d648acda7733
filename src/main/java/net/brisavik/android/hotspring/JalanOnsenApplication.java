/*
 * Application class that configures the shared Google Analytics tracker and Crashlytics when the
 * app starts, and keeps static location state for the rest of the app. onCreate fills the
 * tracker's fields directly. It reuses any hit store, dispatcher or handler already present and
 * creates the missing ones, then starts a new session and reschedules dispatch every 300 seconds.
 * The location helpers share static fields, and getLastKnownLocation is the only place
 * locationManager is set, so until it has run startLocationUpdates does nothing. A registered
 * LocationUpdater stores each fix in lastLocation, and later calls to getLastKnownLocation return
 * that stored fix.
 */
package net.brisavik.android.hotspring;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.analytics.Dispatcher;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.HitStore;
import com.google.android.apps.analytics.NetworkDispatcher;
import com.google.android.apps.analytics.PersistentHitStore;
import com.google.android.apps.analytics.Session;

import io.fabric.sdk.android.Fabric;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

public final class JalanOnsenApplication extends Application {
    /**
     * One tracker is shared across the whole app; onCreate configures it in place.
     */
    public static final GoogleAnalyticsTracker analyticsTracker = GoogleAnalyticsTracker.getInstance();

    static {
        // Runs once when the class is loaded, before onCreate.
        JwsSettings.initialize();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        final GoogleAnalyticsTracker tracker = analyticsTracker;
        // Debuggable builds report to one fixed account id and release builds to the other.
        final String accountId = AppUtils.isDebuggable(this.getApplicationContext())
                ? "UA-00000000-1"
                : "UA-00000000-2";
        if (this == null) {
            throw new NullPointerException("Context cannot be null");
        }
        HitStore hitStore;
        // An existing hit store is kept. A new persistent store copies the tracker's anonymize-IP
        // and sample-rate settings.
        if (tracker.hitStore == null) {
            hitStore = new PersistentHitStore(this);
            hitStore.setAnonymizeIp(tracker.anonymizeIp);
            hitStore.setSampleRate(tracker.sampleRate);
        } else {
            hitStore = tracker.hitStore;
        }
        Dispatcher dispatcher;
        // An existing dispatcher is kept. A new one takes the tracker's product name, version and
        // dry-run flag.
        if (tracker.dispatcher == null) {
            dispatcher = new NetworkDispatcher(tracker.productName, tracker.productVersion);
            dispatcher.setDryRun(tracker.dryRun);
        } else {
            dispatcher = tracker.dispatcher;
        }
        // Inner-class callbacks bound to this tracker; they are attached to the dispatcher below.
        GoogleAnalyticsTracker.DispatcherCallbacks dispatcherCallbacks = tracker.new DispatcherCallbacks();
        tracker.accountId = accountId;
        if (this == null) {
            throw new NullPointerException("Context cannot be null");
        }
        tracker.context = this.getApplicationContext();
        tracker.hitStore = hitStore;
        tracker.session = new Session();
        // Goes through the field, so hitStore must be assigned on the line above first.
        tracker.hitStore.startNewSession();
        tracker.dispatcher = dispatcher;
        tracker.dispatcher.setCallbacks(dispatcherCallbacks);
        tracker.dispatcherIsBusy = false;
        if (tracker.connectivityManager == null) {
            tracker.connectivityManager = (ConnectivityManager) tracker.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // The first setup creates a Handler on the main looper; if one already exists,
        // cancelPendingDispatches is called instead.
        if (tracker.handler == null) {
            tracker.handler = new Handler(this.getMainLooper());
        } else {
            tracker.cancelPendingDispatches();
        }
        // 送信間隔を300秒に設定し、送信スケジュールをやり直す
        int previousPeriod = tracker.dispatchPeriod;
        tracker.dispatchPeriod = 300;
        // With a previous period of 0 or less, the code goes straight to
        // maybeScheduleNextDispatch. A positive previous period, for example 60, is cancelled
        // first and then rescheduled under the new 300.
        if (previousPeriod <= 0) {
            tracker.maybeScheduleNextDispatch();
        } else if (previousPeriod > 0) {
            tracker.cancelPendingDispatches();
            tracker.maybeScheduleNextDispatch();
        }

        // Crash reporting starts last, after the analytics setup.
        Fabric.with(this, new Crashlytics());
    }


    /**
     * Last fix delivered to any LocationUpdater; stopLocationUpdates does not reset it.
     */
    static Location lastLocation = null;
    private static LocationManager locationManager = null;
    private static LocationUpdater locationListener = null;
    private static boolean gpsDisabled = false;

    /**
     * GPS/Network(Cell)から取れる直近の位置情報を返す。
     *
     * リスナーが受信済みの位置情報があればそれを返す。
     */
    public static Location getLastKnownLocation(Context context) {
        // Set again on every call; the other location methods depend on this assignment having
        // run.
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // 最新または最適な位置情報の取得
        String providerName = getBestProviderName();
        if (providerName == null) {
            return null;
        } else {
	        // If no listener exists, an unregistered LocationUpdater is created and the system's
	        // last known location is returned. Otherwise a stored fix, once non-null, takes
	        // precedence.
	        if (locationListener == null) {
	            locationListener = new LocationUpdater();
	        } else if (lastLocation != null) {
	            // listerを利用して最新のlocationを取得後の処理
	        	return lastLocation;
	        }
	        return locationManager.getLastKnownLocation(providerName);
        }
    }

    /**
     * Unregisters and drops the listener; lastLocation keeps its value.
     */
    public static void stopLocationUpdates() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    /**
     * 最適なProviderで位置情報の更新要求を開始する（60秒間隔）。
     */
    public static void startLocationUpdates() {
        // Requests updates every 60,000 ms (1000 * 60) with a minimum distance of 0, so time alone
        // triggers them. Nothing is requested while no provider is found.
        if (getBestProviderName() != null) {
        	locationListener = new LocationUpdater();
        	locationManager.requestLocationUpdates(
                getBestProviderName(), 1000 * 60, 0, locationListener);
        }
    }

    /**
     * GPSプロバイダを優先しないようにする。
     * @param isDisabled trueの場合GPSを優先しない
     */
    public static void setGpsDisabled(boolean isDisabled) {
    	gpsDisabled = isDisabled;
    }

    /**
     * Asks for the best enabled provider with fine accuracy. It returns null when the manager is
     * not set yet or when no enabled provider qualifies.
     */
    private static String getBestProviderName() {
        if (locationManager == null) {
            return null;
        }
        // 最適なProviderの取得
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String providerName = locationManager.getBestProvider(criteria, true);
        if (providerName == null) {
            return null;
        } else {
            // GPS wins whenever it is enabled and it isn't turned off here, though only if some
            // enabled provider was found first.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsDisabled) {
                return LocationManager.GPS_PROVIDER;
            } else {
                return providerName;
            }
        }
    }

    /**
     * Only onLocationChanged does anything: it stores each fix in the shared lastLocation.
     * Provider and status events are ignored.
     */
    static final class LocationUpdater implements LocationListener {
        @Override
        public final void onLocationChanged(Location location) {
        	lastLocation = location;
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
    }

    /**
     * 検索分類番号が１０または１１か
     */
    public static boolean isCarMode(String c) {
        // A null code gives false. The match is exact, so "010" or " 10" also gives false.
        return c != null && ( c.equals("10") || c.equals("11") );
    }

    /**
     * 検索分類＝２０～２７の範囲？
     */
    public static boolean isTrainMode(String c) {
        // Parses the code as an integer. For example, "25" gives true and "28" gives false; a null
        // or non-numeric string throws NumberFormatException.
        return 20 <= Integer.parseInt(c) && Integer.parseInt(c) <= 27;
    }
}
