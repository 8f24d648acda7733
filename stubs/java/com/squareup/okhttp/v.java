// Stand-in for okhttp 2.x (com.squareup.okhttp) under the obfuscated member names this app's
// callers use; the real jar lacks them and can't sit beside this. Written from the callers, it
// hands on to the JDK's HttpURLConnection.
// The client: timeouts and calls.
package com.squareup.okhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class v {
    private int connectTimeoutMillis = 10000;
    private int readTimeoutMillis = 10000;

    /**
     * Sets the connect and read timeouts. The caller's amount argument is lost; the amount is
     * fixed at 10 of the given unit.
     */
    public void a(TimeUnit unit) {
        connectTimeoutMillis = (int) unit.toMillis(10);
        readTimeoutMillis = connectTimeoutMillis;
    }

    /** A call of the request on this client. */
    public Call a(Request request) {
        return new Call(request);
    }

    public final class Call {
        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        /** Executes the call: any HTTP status is a response, only a transport failure throws. */
        public Response a() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.b()).openConnection();
            try {
                conn.setConnectTimeout(connectTimeoutMillis);
                conn.setReadTimeout(readTimeoutMillis);
                conn.setRequestMethod(request.method);
                for (int i = 0; i < request.headers.size(); i += 2)
                    conn.addRequestProperty(request.headers.get(i), request.headers.get(i + 1));
                int code = conn.getResponseCode();
                Headers headers = new Headers();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    // The null key holds the status line.
                    if (e.getKey() == null)
                        continue;
                    for (String value : e.getValue())
                        headers.add(e.getKey(), value);
                }
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; )
                            body.write(buf, 0, n);
                    } finally {
                        in.close();
                    }
                }
                return new Response(headers, new String(body.toByteArray(), charsetOf(conn.getContentType())));
            } finally {
                conn.disconnect();
            }
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
