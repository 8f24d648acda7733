// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: a response body read into memory.
package ch.boye.httpclientandroidlib.b;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BufferedHttpEntity;

public class c extends BufferedHttpEntity {
    public c(HttpEntity entity) throws IOException {
        super(entity);
    }

    public InputStream f() throws IOException {
        return getContent();
    }

    /** Releases the wrapped entity. */
    @SuppressWarnings("deprecation")
    public void h() throws IOException {
        consumeContent();
    }
}
