/*
 * Provides two stream helpers: a close that ignores null and swallows IOException, and a buffered
 * copy that reports IOException as R2IOException.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import calvizo.core.exception.R2IOException;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class StreamUtils {
    /**
     * null is ignored, so callers can pass a stream that was never opened.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (final IOException ex) {
                // do nothing.
            }
        }
    }

    /**
     * InputStream から OutputStream へコピーします
     */
    public static void copy(final InputStream in, final OutputStream out) throws R2IOException {
        final BufferedOutputStream bos;
        // An existing BufferedOutputStream is used directly instead of being wrapped twice. Any
        // other stream gets a 4 KB buffer.
        if (out instanceof BufferedOutputStream) {
            bos = (BufferedOutputStream)out;
        }
        else {
            bos = new BufferedOutputStream(out, 4096);
        }
        final byte[] buffer = new byte[4096];
        try {
            int numRead = -1;
            // The loop runs until read returns -1. An empty input writes nothing.
            while ((numRead = in.read(buffer)) != -1) {
                bos.write(buffer, 0, numRead);
            }
            // flush pushes the buffered bytes into out, but neither stream is closed; closing
            // stays with the caller.
            bos.flush();
        }
        catch (final IOException ex) {
            throw new R2IOException(ex);
        }
    }
}
