// Stand-in for an analytics tracker, under the obfuscated names this app's callers use (no
// real package has them). Written from the callers: the tracker's session object; it holds
// nothing, as no hit is sent.
package com.google.android.apps.analytics;

public final class a_2 {
}
