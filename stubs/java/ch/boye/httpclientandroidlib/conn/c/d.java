// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a scheme (name, default port, socket factory).
package ch.boye.httpclientandroidlib.conn.c;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;

public final class d {
    final Scheme scheme;

    @SuppressWarnings("deprecation")
    public d(String name, int port, SocketFactory factory) {
        scheme = new Scheme(name, factory, port);
    }
}
