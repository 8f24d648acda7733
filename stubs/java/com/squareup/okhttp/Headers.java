// Stand-in for okhttp 2.x (com.squareup.okhttp) under the obfuscated member names this app's
// callers use; the real jar lacks them and can't sit beside this. Written from the callers, it
// hands on to the JDK's HttpURLConnection.
// Response headers, in the order received.
package com.squareup.okhttp;

import java.util.ArrayList;
import java.util.List;

public final class Headers {
    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    /** The number of headers. */
    public int a() {
        return names.size();
    }

    /** The name of header i. */
    public String a(int i) {
        return names.get(i);
    }

    /** The value of header i. */
    public String b(int i) {
        return values.get(i);
    }
}
