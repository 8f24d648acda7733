// Stand-in for okhttp 2.x (com.squareup.okhttp) under the obfuscated member names this app's
// callers use; the real jar lacks them and can't sit beside this. Written from the callers, it
// hands on to the JDK's HttpURLConnection.
// A request: URL, method and headers.
package com.squareup.okhttp;

import java.util.ArrayList;
import java.util.List;

public final class Request {
    private final String url;
    final String method;
    /** Name, value, name, value, ... */
    final List<String> headers;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = new ArrayList<String>(builder.headers);
    }

    /** The URL as a string. */
    public String b() {
        return url;
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private final List<String> headers = new ArrayList<String>();

        /** Sets the URL. */
        public Builder a(String url) {
            this.url = url;
            return this;
        }

        /** Makes it a GET. */
        public Builder a() {
            method = "GET";
            return this;
        }

        /** Sets a header, replacing any of that name. */
        public Builder b(String name, String value) {
            for (int i = headers.size() - 2; i >= 0; i -= 2) {
                if (headers.get(i).equalsIgnoreCase(name)) {
                    headers.remove(i + 1);
                    headers.remove(i);
                }
            }
            headers.add(name);
            headers.add(value);
            return this;
        }

        /** Builds the request. */
        public Request b() {
            if (url == null)
                throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
