// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the protocol version constant.
package ch.boye.httpclientandroidlib;

import org.apache.http.HttpVersion;

public final class t {
    public static final HttpVersion c = HttpVersion.HTTP_1_1;

    private t() {
    }
}
