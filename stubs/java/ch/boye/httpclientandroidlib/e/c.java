// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: connection parameters. The callers' b/d/e/g(params) have lost their
// value argument; each gets the plain meaning of a connection setting with a fixed value,
// as noted on it.
package ch.boye.httpclientandroidlib.e;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class c {
    private c() {
    }

    /** Connect timeout in milliseconds. */
    public static void a(HttpParams params, int timeoutMillis) {
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
    }

    /** Read timeout; every caller calls it right after a(), so it takes the same value. */
    public static void b(HttpParams params) {
        HttpConnectionParams.setSoTimeout(params, HttpConnectionParams.getConnectionTimeout(params));
    }

    /** Socket buffer size, fixed at 8 KiB. */
    public static void d(HttpParams params) {
        HttpConnectionParams.setSocketBufferSize(params, 8192);
    }

    /** TCP no-delay, fixed on. */
    public static void e(HttpParams params) {
        HttpConnectionParams.setTcpNoDelay(params, true);
    }

    /** Stale-connection check, fixed on. */
    public static void g(HttpParams params) {
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
    }
}
