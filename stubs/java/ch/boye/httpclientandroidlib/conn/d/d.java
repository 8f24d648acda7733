// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: TLS sockets.
package ch.boye.httpclientandroidlib.conn.d;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class d {
    private d() {
    }

    public static SSLSocketFactory b() {
        return SSLSocketFactory.getSocketFactory();
    }
}
