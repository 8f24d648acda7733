// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a GET request.
package ch.boye.httpclientandroidlib.client.a;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

public class b extends HttpGet {
    public b(URI uri) {
        super(uri);
    }

    public b(String uri) {
        super(uri);
    }

    /** Aborts the request. */
    public void h() {
        abort();
    }
}
