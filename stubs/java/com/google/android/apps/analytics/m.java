// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: the tracker's hit store.
package com.google.android.apps.analytics;

public interface m {
    /** Anonymise addresses. */
    void a(boolean anonymizeIp);

    /** Sample rate in percent. */
    void a(int sampleRate);

    /** Starts a new session. */
    void c();
}
