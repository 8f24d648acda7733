// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: client parameters. The caller's a(params) has lost its value argument;
// it is read as "follow redirects", fixed on.
package ch.boye.httpclientandroidlib.client.b;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpParams;

public final class a_2 {
    private a_2() {
    }

    public static void a(HttpParams params) {
        HttpClientParams.setRedirecting(params, true);
    }
}
