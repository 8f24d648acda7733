// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: connection manager parameters. The callers' b/d(params) have lost their
// value argument; each gets the plain meaning of a pool setting with a fixed value, as noted.
package ch.boye.httpclientandroidlib.conn.a;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public final class a_2 {
    private a_2() {
    }

    public static void a(HttpParams params, d perRoute) {
        ConnManagerParams.setMaxConnectionsPerRoute(params, perRoute.perRoute);
    }

    /** Total connections in the pool, fixed at 20. */
    public static void b(HttpParams params) {
        ConnManagerParams.setMaxTotalConnections(params, 20);
    }

    /** Wait for a pooled connection, fixed at 10 s. */
    public static void d(HttpParams params) {
        ConnManagerParams.setTimeout(params, 10000L);
    }
}
