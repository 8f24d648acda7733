// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: URI building.
package ch.boye.httpclientandroidlib.client.d;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URIUtils;

public final class b {
    private b() {
    }

    @SuppressWarnings("deprecation")
    public static URI a(String scheme, String host, int port, String path, String query, String fragment)
            throws URISyntaxException {
        return URIUtils.createURI(scheme, host, port, path, query, fragment);
    }
}
