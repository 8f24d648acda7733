// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the host and port that credentials apply to.
package ch.boye.httpclientandroidlib.auth;

import org.apache.http.auth.AuthScope;

public class d extends AuthScope {
    public d(String host, int port) {
        super(host, port);
    }
}
