// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: page views are logged and kept in memory
// until a dispatch, which logs and drops them; nothing is sent anywhere.
package com.google.android.apps.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public final class GoogleAnalyticsTracker {
    private static final String TAG = "Analytics";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    /** Hit store and dispatcher, set up by the app at start. */
    public HitStore hitStore;
    public Dispatcher dispatcher;
    /** Hit store settings. */
    public boolean anonymizeIp;
    public int sampleRate = 100;
    /** Dispatcher settings. */
    public String productName = "GoogleAnalytics";
    public String productVersion = "1.0";
    public boolean dryRun;
    public String accountId;
    public Context context;
    public ConnectivityManager connectivityManager;
    public Session session;
    public Handler handler;
    /** Seconds between dispatches. */
    public int dispatchPeriod;
    public boolean dispatcherIsBusy;

    private final ArrayList<String> pageViews = new ArrayList<String>();
    private final Runnable periodicDispatch = new Runnable() {
        @Override
        public void run() {
            dispatch();
            maybeScheduleNextDispatch();
        }
    };

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Hits stay only in this in-memory list and are lost with the process, while the library's
     * tracker writes them to its persistent hit store until dispatch.
     */
    public void trackPageView(String path) {
        Log.d(TAG, "page view " + path + " (" + accountId + ")");
        synchronized (pageViews) {
            pageViews.add(path);
        }
    }

    /** Schedules the next dispatch after dispatchPeriod, when it is positive. */
    public void maybeScheduleNextDispatch() {
        if (handler != null && dispatchPeriod > 0)
            handler.postDelayed(periodicDispatch, dispatchPeriod * 1000L);
    }

    /** Cancels the scheduled dispatch. */
    public void cancelPendingDispatches() {
        if (handler != null)
            handler.removeCallbacks(periodicDispatch);
    }

    /** Dispatches now: the kept page views are logged and dropped, not sent. */
    public void dispatch() {
        synchronized (pageViews) {
            if (!pageViews.isEmpty())
                Log.d(TAG, "dispatch of " + pageViews.size() + " page views (not sent): " + pageViews);
            pageViews.clear();
        }
    }

    /** Callbacks handed to the dispatcher; it reports nothing, as nothing is sent. */
    public final class DispatcherCallbacks {
    }
}
