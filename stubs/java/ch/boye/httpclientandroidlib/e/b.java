// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a parameter set.
package ch.boye.httpclientandroidlib.e;

import org.apache.http.params.BasicHttpParams;

public class b extends BasicHttpParams implements d {
}
