// Stand-in for okhttp 2.x (com.squareup.okhttp) under the obfuscated member names this app's
// callers use; the real jar lacks them and can't sit beside this. Written from the callers, it
// hands on to the JDK's HttpURLConnection.
// The client class that is created; its work is in v, the type the app holds it as.
package com.squareup.okhttp;

public class OkHttpClient extends v {
}
