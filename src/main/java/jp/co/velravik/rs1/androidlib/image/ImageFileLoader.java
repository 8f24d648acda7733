/*
 * Loads one image per request on a shared pool of three worker threads and posts the resulting
 * Bitmap, or null on failure, back to the requesting ImageDownloadTask as a message. When
 * downloading, the URL's bytes are saved to the given file only if that file does not exist yet.
 * Otherwise the existing file is read. Every decode passes through decodeLock, so only one decode
 * runs at a time across workers. One HttpClient, built once in the static block, serves every
 * download.
 */
package jp.co.velravik.rs1.androidlib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import jp.co.velravik.rs1.androidlib.commons.HttpClientFactory;
import jp.co.velravik.rs1.androidlib.commons.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class ImageFileLoader implements Runnable {
    /**
     * Fixed pool of three threads with an unbounded queue shared by all loads, so extra requests
     * wait their turn.
     */
    private static ThreadPoolExecutor executor =
        (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

    private static final HttpClient httpClient;

    static {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Allows 7 seconds to connect and 7 seconds of silence between reads before a download
        // fails.
        HttpConnectionParams.setConnectionTimeout(params, 7000);
        HttpConnectionParams.setSoTimeout(params, 7000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // Default per-route connection limit, at most 20 connections in total, and up to 10
        // seconds waiting for a free pooled connection.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean());
        ConnManagerParams.setTimeout(params, 10000);
        ConnManagerParams.setMaxTotalConnections(params, 20);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80,
                new PlainSocketFactory()));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));
        httpClient = HttpClientFactory.create(null, params, schemeRegistry);
    }

    /**
     * Shared by decodeBytes and decodeFile so no two BitmapFactory calls overlap.
     */
    private static final Object decodeLock = new Object();

    public static void load(ImageDownloadTask handler, File file,
            boolean downloadToFile, ViewGroup.LayoutParams params) {
        // Returns at once; the bitmap reaches the handler later through its message queue.
        executor.execute(new ImageFileLoader(handler, file, downloadToFile, params));
    }

    private ImageDownloadTask handler;

    private File file;
    private final boolean downloadToFile;
    private final int reqWidth;
    private final int reqHeight;
    private ImageFileLoader(ImageDownloadTask handler, File file,
            boolean downloadToFile, ViewGroup.LayoutParams params) {
        this.handler = handler;
        this.file = file;
        this.downloadToFile = downloadToFile;

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so such views get a full-size
        // decode instead of a sampled one.
        reqWidth = params.width;
        reqHeight = params.height;
    }

    @Override
    public final void run() {
        final boolean decodeRequired = reqWidth > 0 && reqHeight > 0;

        Bitmap bitmap = null;
        if (downloadToFile) {
            bitmap = downloadBitmap();
        }
        // With positive sizes downloadBitmap returns null, so the bitmap comes from the saved
        // file, sampled down; a saved file without positive sizes is read whole.
        if (decodeRequired) {
            bitmap = decodeSampled(file.getAbsolutePath());
        } else if (!downloadToFile) {
            // With no download and no positive sizes, the whole existing file is decoded.
            bitmap = loadBitmap(file);
        }

        final Bundle data = new Bundle();
        // A failed load still posts, with a null bitmap, which the task applies if the tag
        // matches.
        data.putParcelable("com.orangesignal.android.commons.bitmap", bitmap);

        final Message msg = new Message();
        msg.what = 0;
        msg.setData(data);

        // Queues the message on the handler's thread; handleMessage runs there, not on this
        // worker.
        handler.sendMessage(msg);

        // Drops the references so the finished runnable no longer holds the task or the file.
        handler = null;
        file = null;
    }

    private Bitmap downloadBitmap() {
        try {
            // downloadBytes returns null on any failure, after it has already deleted the file.
            final byte[] bytes = downloadBytes();
            // createNewFile is false when the file already exists, so an existing file is left
            // untouched rather than overwritten.
            if (file.createNewFile()) {
                file.deleteOnExit();
                final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
                try {
                    bos.write(bytes);
                    bos.flush();
                } finally {
                    IoUtils.close(bos);
                }
            }
            // With positive sizes, run decodes the saved file sampled down, so a full-size decode
            // here would be wasted.
            return reqWidth > 0 && reqHeight > 0 ? null : decodeBytes(bytes);
        } catch (Throwable e) {
            // Any error, including running out of memory, removes the possibly partial file so a
            // later load can create it afresh.
            deleteFile();
        }
        return null;
    }

    private byte[] downloadBytes() {
        final HttpGet request =
                new HttpGet(handler.url);
        try {
            final HttpResponse response = httpClient.execute(request);
            Log.d("ImageLoader", "[" + response.getStatusLine().getStatusCode() + "] " + handler.url);

            // Only a 200 response with a body is read; any other status, e.g. 404, aborts and
            // deletes the file.
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                final BufferedHttpEntity entity =
                        new BufferedHttpEntity(response.getEntity());
                try {
                    final InputStream is = entity.getContent();
                    try {
                        return IoUtils.readAll(is);
                    } finally {
                        IoUtils.close(is);
                    }
                } finally {
                    // Consuming the entity releases the connection back to the shared pool.
                    entity.consumeContent();
                }
            }
            // Aborting releases the connection without reading the unwanted body.
            request.abort();
            deleteFile();
        } catch (Throwable e) {
            request.abort();
            deleteFile();
        }
        return null;
    }

    private void deleteFile() {
        try {
            // The boolean result is ignored, so a file that is already gone is not an error.
            file.delete();
        } catch (Throwable t) {
            Log.w("ImageLoader", t.getMessage(), t);
        }
    }

    private Bitmap decodeSampled(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        decodeFile(pathName, options);

        // Sample is the smaller ratio of the sides that are over, e.g. 1000x800 into 300x300
        // gives 3 and 2, so 2; 100x800 into 300x300 gives 2.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int sample = 0;
            if (options.outWidth > reqWidth) {
                sample = options.outWidth / reqWidth;
            }
            if (options.outHeight > reqHeight) {
                int heightSample = options.outHeight / reqHeight;
                sample = sample == 0 || sample > heightSample ? heightSample : sample;
            }
            if (sample != 0) {
                options.inDither = true;
                options.inSampleSize = sample;
            }
        }

        // The second pass decodes the pixels, using the sample size if one was set.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = decodeFile(pathName, options);
        } catch (Throwable t) {
            Log.w("ImageLoader", t.getMessage(), t);
        }
        return bitmap;
    }

    /**
     * Reads the whole file into memory and then decodes it; a missing file or any error is logged
     * and gives null.
     */
    public static Bitmap loadBitmap(File file) {
        try {
            final BufferedInputStream in = new BufferedInputStream(new FileInputStream(file), 8192);
            try {
                return decodeBytes(IoUtils.readAll(in));
            } finally {
                IoUtils.close(in);
            }
        } catch (Throwable e) {
            Log.w("ImageLoader", e.getMessage(), e);
        }
        return null;
    }

    private static Bitmap decodeBytes(byte[] data) {
        synchronized (decodeLock) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Purgeable pixels may be freed by the system and decoded again when needed.
            options.inPurgeable = true;

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Throwable t) {
                Log.w("ImageLoader", t.getMessage(), t);
            }
            return bitmap;
        }
    }

    private static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        synchronized (decodeLock) {
            // This sets the flag on the caller's options object, so both passes in decodeSampled
            // carry it.
            options.inPurgeable = true;

            Bitmap bitmap = null;
            try {
                // In the bounds-only pass this returns null but still fills in the size fields.
                bitmap = BitmapFactory.decodeFile(pathName, options);
            } catch (Throwable t) {
                Log.w("ImageLoader", t.getMessage(), t);
            }
            return bitmap;
        }
    }
}
