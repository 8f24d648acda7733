// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: page views are logged and kept in memory
// until a dispatch, which logs and drops them; nothing is sent anywhere.
package com.google.android.apps.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public final class h {
    private static final String TAG = "Analytics";
    private static final h INSTANCE = new h();

    /** Hit store and dispatcher, set up by the app at start. */
    public m k;
    public f l;
    /** Store settings: anonymise addresses, sample rate in percent. */
    public boolean c;
    public int d = 100;
    /** Dispatcher settings: product name and version, dry run. */
    public String h_2 = "GoogleAnalytics";
    public String i = "1.0";
    public boolean b_3;
    /** Account id, application context, connectivity, session, handler, period (s), debug. */
    public String e;
    public Context f;
    public ConnectivityManager g;
    public com.google.android.apps.analytics.a_2 n;
    public Handler o;
    public int j;
    public boolean m;

    private final ArrayList<String> pageViews = new ArrayList<String>();
    private final Runnable periodicDispatch = new Runnable() {
        @Override
        public void run() {
            d();
            b();
        }
    };

    public static h a() {
        return INSTANCE;
    }

    public void trackPageView(String path) {
        Log.d(TAG, "page view " + path + " (" + e + ")");
        synchronized (pageViews) {
            pageViews.add(path);
        }
    }

    /** Schedules the next dispatch after the period j (seconds). */
    public void b() {
        if (o != null && j > 0)
            o.postDelayed(periodicDispatch, j * 1000L);
    }

    /** Cancels the scheduled dispatch. */
    public void c() {
        if (o != null)
            o.removeCallbacks(periodicDispatch);
    }

    /** Dispatches now: the kept page views are logged and dropped, not sent. */
    public void d() {
        synchronized (pageViews) {
            if (!pageViews.isEmpty())
                Log.d(TAG, "dispatch of " + pageViews.size() + " page views (not sent): " + pageViews);
            pageViews.clear();
        }
    }

    /** Callbacks handed to the dispatcher; it reports nothing, as nothing is sent. */
    public final class a_2 {
    }
}
