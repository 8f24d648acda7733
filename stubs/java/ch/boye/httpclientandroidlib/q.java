// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a response (status line and entity).
package ch.boye.httpclientandroidlib;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public final class q {
    private final HttpResponse response;

    public q(HttpResponse response) {
        this.response = response;
    }

    public Status a() {
        return new Status(response.getStatusLine().getStatusCode());
    }

    public HttpEntity b() {
        return response.getEntity();
    }

    /** The status line, of which the callers read the code. */
    public static final class Status {
        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int b() {
            return code;
        }
    }
}
