// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: the hit store, which here keeps nothing (the
// tracker keeps the page views itself, in memory).
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class PersistentHitStore implements HitStore {
    private final Context context;
    private boolean anonymizeIp;
    private int sampleRate = 100;

    public PersistentHitStore(Context context) {
        this.context = context;
    }

    @Override
    public void setAnonymizeIp(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    @Override
    public void setSampleRate(int sampleRate) {
        // Kept only for the log line in startNewSession; no hit is sampled or stored, unlike the
        // library's store.
        this.sampleRate = sampleRate;
    }

    @Override
    public void startNewSession() {
        Log.d("Analytics", "session started for " + context.getPackageName()
                + " (anonymize " + anonymizeIp + ", sample " + sampleRate + "%)");
    }
}
