package jp.co.velravik.rs1.androidlib.commons;

import android.content.Context;

import ch.boye.httpclientandroidlib.client.e;
import ch.boye.httpclientandroidlib.impl.client.h;

/**
 * Makes HTTP clients that may be shared by several threads.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * A client (a {@link h}) with the given parameters, pooling connections over the given
     * schemes.
     *
     * @param context not needed; may be null
     */
    public static e create(Context context, ch.boye.httpclientandroidlib.e.d params,
            ch.boye.httpclientandroidlib.conn.c.e schemeRegistry) {
        return new h(params, schemeRegistry);
    }
}
