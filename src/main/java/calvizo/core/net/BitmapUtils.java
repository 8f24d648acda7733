package calvizo.core.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import calvizo.core.cache.FileCache.CompressedBitmap;

/**
 * Utilities for {@link Bitmap}.
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class BitmapUtils {

    protected BitmapUtils() {
    }

    public static Bitmap decodeBytes(byte[] bytes, BitmapFactory.Options options) {
        // Serializes decoding across all callers, so only one bitmap is decoded at a time.
        synchronized (BitmapUtils.class) {
            Bitmap bitmap = null;
            try {
                // Catching Throwable covers OutOfMemoryError as well as exceptions.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Throwable e) {
                // Any decoding failure yields null.
            }
            return bitmap;
        }
    }

    @SuppressLint("NewApi")
    public static int byteCount(Bitmap bitmap) {
        // getByteCount exists from API 12. Before that, rowBytes × height gives the size, e.g. 400
        // × 300 = 120,000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Calculate the sample size from the image width.
     *
     * @return the image width divided by {@code targetWidth} if that is positive
     *         and smaller than the width, otherwise 1
     */
    public static int calculateSampleSize(byte[] data, int targetWidth) {
        BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
        // Reads only the header to get outWidth, without allocating pixels. Undecodable data
        // leaves outWidth at -1, which gives a factor of 1.
        boundsOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, boundsOpts);

        int factor = 1;
        if (targetWidth > 0 && targetWidth < boundsOpts.outWidth) {
            // Integer division, so a width of 1000 with targetWidth 300 gives 3.
            factor = boundsOpts.outWidth / targetWidth;
        }
        return factor;
    }

    /**
     * Write compressed bitmap to file.
     *
     * @param cmpBmp the bitmap with its format and quality
     * @param file the target file
     * @return true if the file was written
     */
    public static boolean saveBitmap(CompressedBitmap cmpBmp, File file) {
        boolean succeeded = false;
        BufferedOutputStream bos = null;
        try {
            // Output is buffered in 8 KB chunks, and the stream is closed in finally whether or
            // not the write succeeds.
            bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
            succeeded = cmpBmp.bitmap.compress(cmpBmp.format, cmpBmp.quality, bos);
            bos.flush();
        } catch (IOException e) {
            if (DebugMode.isDebug())
                Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), e);
            succeeded = false;
        } finally {
            StreamUtils.closeQuietly(bos);
        }
        return succeeded;
    }
}
