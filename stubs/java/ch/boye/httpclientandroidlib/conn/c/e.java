// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the scheme registry.
package ch.boye.httpclientandroidlib.conn.c;

import org.apache.http.conn.scheme.SchemeRegistry;

public final class e {
    public final SchemeRegistry registry = new SchemeRegistry();

    /** Registers the scheme. */
    public void a(d scheme) {
        registry.register(scheme.scheme);
    }
}
