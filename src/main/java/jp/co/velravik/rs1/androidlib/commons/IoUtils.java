/*
 * Static stream helpers: a close that never throws, for finally blocks, and a full read into a
 * byte array.
 */
package jp.co.velravik.rs1.androidlib.commons;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes c, ignoring null and any IOException.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * Reads the stream to its end; the stream stays open.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        // Copies in chunks of up to 8192 bytes until read returns -1. An exhausted stream gives an
        // empty array, and an IOException during the read propagates, discarding what was read.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
