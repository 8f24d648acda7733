// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the per-route connection limit, at its default.
package ch.boye.httpclientandroidlib.conn.a;

import org.apache.http.conn.params.ConnPerRouteBean;

public final class d {
    final ConnPerRouteBean perRoute = new ConnPerRouteBean();
}
