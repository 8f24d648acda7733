// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: plain sockets.
package ch.boye.httpclientandroidlib.conn.c;

import org.apache.http.conn.scheme.PlainSocketFactory;

public class c extends PlainSocketFactory {
}
