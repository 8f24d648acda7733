// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the client type.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

import ch.boye.httpclientandroidlib.q;

public interface e {
    /** Executes the request. */
    q a(HttpUriRequest request) throws IOException;
}
