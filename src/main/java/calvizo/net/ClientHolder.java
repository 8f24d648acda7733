package calvizo.net;

import com.squareup.okhttp.v;

public final class ClientHolder {
	/**
	 * A single static slot shared by every caller; it starts out null.
	 */
	public static v client;
}
