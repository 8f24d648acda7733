// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: the network dispatcher, which sends nothing.
package com.google.android.apps.analytics;

import android.util.Log;

public final class NetworkDispatcher implements Dispatcher {
    private final String product;
    private final String version;
    private boolean dryRun;
    private GoogleAnalyticsTracker.DispatcherCallbacks callbacks;

    public NetworkDispatcher(String product, String version) {
        this.product = product;
        this.version = version;
    }

    @Override
    public void setDryRun(boolean dryRun) {
        // Only logged by stop(); nothing is sent either way, so it changes nothing here.
        this.dryRun = dryRun;
    }

    @Override
    public void setCallbacks(GoogleAnalyticsTracker.DispatcherCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void stop() {
        callbacks = null;
        Log.d("Analytics", "dispatcher " + product + "/" + version + " stopped (dry run " + dryRun + ")");
    }
}
