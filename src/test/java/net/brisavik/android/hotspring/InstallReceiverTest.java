/*
 * Sends the install-referrer broadcast through the Robolectric application and checks both
 * effects: the referrer saved in default preferences, and the same extra reaching the recording
 * test receiver.
 */
package net.brisavik.android.hotspring;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tapjoy.TapjoyReferralTracker;

/** J17: the install-referrer broadcast reaches the manifest's receiver, which stores it and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void referrerIsStoredAndHandedToThePresentReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        app.sendBroadcast(referrer);
        // Broadcasts reach their receivers through the main looper, so an idle pass is needed
        // before the checks.
        AppHost.idle();
        assertEquals("utm_source=test", PreferenceManager.getDefaultSharedPreferences(app).getString("referrerString", null));
        // received is static and is set by the receiver's onReceive, so it can be read here
        // without the receiver instance.
        assertEquals("utm_source=test", TapjoyReferralTracker.received.getStringExtra("referrer"));
    }
}
