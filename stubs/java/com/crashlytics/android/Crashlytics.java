// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves. Written from
// this app's callers: a Fabric kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty, unlike the real crash-reporting kit.
 */
public final class Crashlytics extends Kit {
}
