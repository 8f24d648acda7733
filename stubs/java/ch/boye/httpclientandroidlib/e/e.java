// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: protocol parameters.
package ch.boye.httpclientandroidlib.e;

import org.apache.http.ProtocolVersion;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class e {
    private e() {
    }

    public static void a(HttpParams params, ProtocolVersion version) {
        HttpProtocolParams.setVersion(params, version);
    }

    public static void a(HttpParams params, String charset) {
        HttpProtocolParams.setContentCharset(params, charset);
    }
}
