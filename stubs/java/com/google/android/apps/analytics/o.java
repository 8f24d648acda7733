// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: a dispatcher that sends nothing.
package com.google.android.apps.analytics;

import android.util.Log;

public final class o implements f {
    private final String product;
    private final String version;
    private boolean dryRun;
    private h.a_2 callbacks;

    public o(String product, String version) {
        this.product = product;
        this.version = version;
    }

    @Override
    public void a(boolean dryRun) {
        this.dryRun = dryRun;
    }

    @Override
    public void a(h.a_2 callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void a() {
        callbacks = null;
        Log.d("Analytics", "dispatcher " + product + "/" + version + " stopped (dry run " + dryRun + ")");
    }
}
