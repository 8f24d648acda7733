// Stand-in for an HTTP client library under the obfuscated names (ch.boye.httpclientandroidlib.*)
// that this app's callers use; no real package has them. Written from the callers, it hands on to
// Apache HttpClient: the default client, on a thread-safe connection pool over the given schemes.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.IOException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import ch.boye.httpclientandroidlib.q;

@SuppressWarnings("deprecation")
public class h extends DefaultHttpClient implements ch.boye.httpclientandroidlib.client.e {
    public h(ch.boye.httpclientandroidlib.e.d params, ch.boye.httpclientandroidlib.conn.c.e schemes) {
        super(new ThreadSafeClientConnManager(params, schemes.registry), params);
    }

    /** The client's parameters. */
    public ch.boye.httpclientandroidlib.e.d a() {
        return (ch.boye.httpclientandroidlib.e.d) getParams();
    }

    /** The client's credentials. */
    public CredentialsSetter d() {
        return new CredentialsSetter();
    }

    @Override
    public q a(HttpUriRequest request) throws IOException {
        return new q(execute(request));
    }

    public final class CredentialsSetter {
        public void a(AuthScope scope, Credentials credentials) {
            getCredentialsProvider().setCredentials(scope, credentials);
        }
    }
}
