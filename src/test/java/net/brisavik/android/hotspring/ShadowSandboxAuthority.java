/*
 * Robolectric shadow for the SDK sandbox activity check, so that LocalActivityManager handles
 * every intent as an ordinary activity intent.
 */
package net.brisavik.android.hotspring;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: the SDK 35 sandbox check that LocalActivityManager hits; no intent here is a sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so no activity start takes the sandbox path.
        return false;
    }
}
