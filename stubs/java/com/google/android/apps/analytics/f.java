// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: the tracker's dispatcher.
package com.google.android.apps.analytics;

public interface f {
    void a(boolean dryRun);

    void a(h.a_2 callbacks);

    /** Stops the dispatcher. */
    void a();
}
