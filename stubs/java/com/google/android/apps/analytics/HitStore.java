// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: the tracker's hit store.
package com.google.android.apps.analytics;

public interface HitStore {
    void setAnonymizeIp(boolean anonymizeIp);

    /** Sample rate in percent. */
    void setSampleRate(int sampleRate);

    void startNewSession();
}
