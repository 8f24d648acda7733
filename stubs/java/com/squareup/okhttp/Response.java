// Stand-in for okhttp 2.x (com.squareup.okhttp) under the obfuscated member names this app's
// callers use; the real jar lacks them and can't sit beside this. Written from the callers, it
// hands on to the JDK's HttpURLConnection.
// A response, its body already read.
package com.squareup.okhttp;

public final class Response {
    private final Headers headers;
    private final Body body;

    Response(Headers headers, String body) {
        this.headers = headers;
        this.body = new Body(body);
    }

    /** The response headers. */
    public Headers a() {
        return headers;
    }

    /** The response body. */
    public Body b() {
        return body;
    }

    public static final class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        /** The body as a string. */
        public String d() {
            return text;
        }
    }
}
