// Stand-in for the old analytics tracker for Android (com.google.android.apps.analytics), which no
// registry serves. Written from this app's callers: the tracker's session object; it holds
// nothing, as no hit is sent.
package com.google.android.apps.analytics;

public final class Session {
}
