/*
 * Records the last broadcast intent it is handed, so a test can read it back.
 */
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Test-only: one of the receivers InstallReceiver names, present on the test class path; records what it is handed. */
public class TapjoyReferralTracker extends BroadcastReceiver {

    /**
     * Static, so it keeps its value between tests in one process.
     */
    public static Intent received;

    @Override
    public void onReceive(Context context, Intent intent) {
        received = intent;
    }
}
