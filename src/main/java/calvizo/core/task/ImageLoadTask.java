/*
 * Loads an image by key in two stages. The worker thread checks the in-memory bitmap cache and
 * then the cache's file; otherwise it downloads the bytes into that file and returns null. The UI
 * thread then turns a null result into a bitmap through the cache and passes it to the listeners,
 * so the file on disk is the hand-off between threads. Optional decode options install a
 * down-sampling decoder on the cache.
 */
package calvizo.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;

import calvizo.core.cache.FileCache.CompressedBitmap;
import calvizo.core.cache.ImageCache;
import calvizo.core.exception.R2IOException;
import calvizo.core.exception.R2SystemException;
import calvizo.core.net.BitmapUtils;
import calvizo.core.net.DebugMode;
import calvizo.core.net.HttpLoader;
import calvizo.core.net.StreamUtils;

/**
 * A concrete implementation of {@link CacheTask} for images.
 * <p>
 * Functionally it decodes an image file to bitmap in the UI thread if the
 * {@link ImageCache} is assigned with options at detaching a bitmap.
 *
 * @see ImageCache
 */
public class ImageLoadTask extends CacheTask<Void, CompressedBitmap> {

    /**
     * Decodes bytes down-sampled toward the options' target width; a target of 0, or one not below
     * the image width, decodes at full size.
     */
    private static final class BitmapDecoder implements ImageCache.BitmapDecoder {

        final DecodeOptions options;

        private BitmapDecoder(DecodeOptions options) {
            this.options = options;
        }

        @Override
        public final Bitmap decode(byte[] data) {
            final DecodeOptions opts = options;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inPurgeable asks older platforms to let the decoded pixel memory be reclaimed under
            // memory pressure.
            options.inPurgeable = true;
            // For example, a 1920-px-wide image with targetWidth 480 gives inSampleSize 4.
            options.inSampleSize = BitmapUtils.calculateSampleSize(data, opts.targetWidth);
            return BitmapUtils.decodeBytes(data, options);
        }
    }

    public static class DecodeOptions {

        int targetWidth;
    }

    @Deprecated
    protected Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    @Deprecated
    protected int quality = 100;

    protected DecodeOptions options;

    protected boolean cacheEnabled = true;

    protected int maxSize = 480;

    public ImageLoadTask(ImageCache cache, int displayMaxSize, boolean cacheEnabled, final ResultHandler<CompressedBitmap> handler, ErrorListener errorListener, ResultListener<CompressedBitmap> resultListener) {
        super(cache);
        maxSize = displayMaxSize;
        this.cacheEnabled = cacheEnabled;
        resultHandler = handler;
        setErrorListener(errorListener);
        setResultListener(resultListener);
    }

    /**
     * Worker thread.
     * Load image sync.
     *
     * @see #deliverResult(CompressedBitmap)
     * @see #setDecodeOptions(DecodeOptions)
     */
    @Override
    protected final CompressedBitmap loadInBackground(String key) {
        final ImageCache cache = (ImageCache) this.cache;
        // The memory entry uses generateKey(key, maxSize), while the file lookup below uses the
        // bare key.
        CompressedBitmap bitmap = cache.getBitmap(ImageCache.generateKey(key, maxSize), cacheEnabled);
        if (bitmap != null) {
            fromCache = true;
        } else {
            File file = cache.fileFor(key);

            // An existing file counts as a hit; null is returned, and deliverResult decodes the
            // bitmap from that file later.
            if (file.exists()) {
                fromCache = true;
            } else {
                byte[] bytes = null;
                try {
                    bytes = HttpLoader.get(key);
                    // Parent directories are created first because FileOutputStream fails when
                    // they are missing.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    ByteArrayInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new ByteArrayInputStream(bytes);
                        out = new FileOutputStream(file);
                        StreamUtils.copy(in, out);
                        out.flush();
                    } catch (IOException e) {
                        // A partial file would pass for a cached one.
                        file.delete();
                        throw new R2IOException(e);
                    } finally {
                        StreamUtils.closeQuietly(out);
                        StreamUtils.closeQuietly(in);
                    }
                    // Returning null after a successful store sends deliverResult down its cache
                    // path, which reads the new file.
                    cache.put(key, file, expiryMillis);
                    return null;
                } catch (R2SystemException e) {
                    exception = e;
                    if (DebugMode.isDebug()
                            && !(e.getCause() instanceof InterruptedException)
                            && !(e.getCause() instanceof InterruptedIOException)) {
                        Log.w("r2core", e);
                    }
                    // bytes is non-null only if HttpLoader.get returned before the failure; in
                    // that case the image is held in memory while fromCache stays false.
                    if (bytes == null) {
                        bitmap = null;
                    } else {
                        bitmap = cache.putBytes(ImageCache.generateKey(key, maxSize), bytes, cacheEnabled);
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(CompressedBitmap result) {
        deliverResult(result);
    }

    protected void deliverResult(final CompressedBitmap result) {
        // A bitmap that is already in hand goes straight out, and resultListener takes precedence
        // over resultHandler when both are set.
        if (result != null) {
            if (resultListener != null) {
                resultListener.onLoaded(result);
            } else if (resultHandler != null) {
                resultHandler.onReady(result);
            }
            return;
        }

        // With nobody to notify and no decode options, a null result needs no further work.
        if (errorListener == null && options == null && resultListener == null && resultHandler == null) {
            return;
        }

        final ImageCache cache = (ImageCache) this.cache;

        // A missing file for the key is treated as failure, and only errorListener is told.
        if (cache.getFile(key) == null) {
            if (errorListener != null) {
                errorListener.onFailed();
            }
            return;
        }

        // Only errorListener is left and the file exists, so no decode is needed.
        if (options == null && resultListener == null && resultHandler == null) {
            return;
        }

        // This is the UI-thread decode of the stored file.
        CompressedBitmap bitmap = cache.getBitmap(ImageCache.generateKey(key, maxSize), cacheEnabled);
        if (bitmap == null) {
            exception = null;
            if (errorListener != null) {
                errorListener.onFailed();
            }
        } else if (fromCache && resultListener != null) {
            resultListener.onLoaded(bitmap);
        } else if (resultHandler != null) {
            resultHandler.onReady(bitmap);
        }
    }

    /**
     * Copy to a new instance with the same settings.
     *
     * @return New instance.
     */
    @Override
    public Object clone() {
        // Only configuration is copied, and key, fromCache and exception start empty, giving a
        // task that can run again because an AsyncTask executes once.
        return new ImageLoadTask((ImageCache) cache, maxSize, cacheEnabled, resultHandler, errorListener, resultListener)
                .setDecodeOptions(options)
                .setExpiry(expiryMillis);
    }

    /**
     * Set bitmap decode options.
     *
     * @param options the decode options, or null to keep the cache's decoder
     * @return this task
     */
    public final ImageLoadTask setDecodeOptions(DecodeOptions options) {
        this.options = options;
        // Null leaves the cache's current decoder in place; a non-null value hands its decoder to
        // the shared cache object, not to this task.
        if (this.options != null) {
            BitmapDecoder decoder = new BitmapDecoder(options);
            ((ImageCache) cache).setDecoder(decoder);
        }
        return this;
    }
}
