// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: form-encoding of query parameters.
package ch.boye.httpclientandroidlib.client.d;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public final class c {
    private c() {
    }

    public static String a(List<? extends NameValuePair> parameters, String charset) {
        return URLEncodedUtils.format(parameters, charset);
    }
}
