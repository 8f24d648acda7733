// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a query parameter.
package ch.boye.httpclientandroidlib.d;

import org.apache.http.message.BasicNameValuePair;

public class l extends BasicNameValuePair {
    public l(String name, String value) {
        super(name, value);
    }
}
