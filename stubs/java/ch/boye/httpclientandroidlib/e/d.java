// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the parameter set type.
package ch.boye.httpclientandroidlib.e;

import org.apache.http.params.HttpParams;

public interface d extends HttpParams {
}
