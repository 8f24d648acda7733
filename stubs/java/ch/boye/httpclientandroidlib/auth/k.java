// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: user name and password credentials.
package ch.boye.httpclientandroidlib.auth;

import org.apache.http.auth.UsernamePasswordCredentials;

public class k extends UsernamePasswordCredentials {
    public k(String userName, String password) {
        super(userName, password);
    }
}
