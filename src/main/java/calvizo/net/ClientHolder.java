/*
 * Shares one OkHttpClient through a public static field, null until assigned.
 */
package calvizo.net;

import com.squareup.okhttp.OkHttpClient;

public final class ClientHolder {
	public static OkHttpClient client;
}
