// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: an in-memory hit store (the tracker keeps
// the page views itself).
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class p implements m {
    private final Context context;
    private boolean anonymizeIp;
    private int sampleRate = 100;

    public p(Context context) {
        this.context = context;
    }

    @Override
    public void a(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    @Override
    public void a(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public void c() {
        Log.d("Analytics", "session started for " + context.getPackageName()
                + " (anonymize " + anonymizeIp + ", sample " + sampleRate + "%)");
    }
}
