// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: the tracker's dispatcher.
package com.google.android.apps.analytics;

public interface Dispatcher {
    void setDryRun(boolean dryRun);

    void setCallbacks(GoogleAnalyticsTracker.DispatcherCallbacks callbacks);

    /** Stops the dispatcher. */
    void stop();
}
