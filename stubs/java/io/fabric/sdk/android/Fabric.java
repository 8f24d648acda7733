// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves. Written from
// this app's callers: crash reporting is a service that is not rebuilt, so starting kits does
// nothing visible.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    /**
     * Starts no kit; the SDK's with starts them.
     */
    public static void with(Context context, Kit... kits) {
        Log.d("Fabric", kits.length + " kit(s) not started: crash reporting is a stand-in");
    }
}
