/*
 * Fetches a URL into a byte array. It uses one lazily built, multi-threaded Apache HttpClient,
 * unless the current thread has its own client in clientLocal. download() first walks
 * cacheEntries; for a GET, the first rule whose pattern matches the URL decides caching, and
 * stored bytes are returned with status 200 and no network call. Otherwise the request is
 * executed, the status is saved per thread, and the body is opened by a ResponseHandler
 * (gzip-aware by default) and copied to the caller. On a 200 the body is also buffered into the
 * matched cache. Failures abort the request and surface as R2SystemException.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import calvizo.core.cache.Cache;
import calvizo.core.exception.R2HttpResponseStatusException;
import calvizo.core.exception.R2SystemException;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class HttpLoader {
    /**
     * This per-thread client, when set, takes precedence over the shared client.
     */
    private static final ThreadLocal<HttpClient> clientLocal = new ThreadLocal<HttpClient>();
    /**
     * The shared client is built once by ensureClient. It is volatile so that the unlocked null
     * check in download sees a fully constructed instance.
     */
    private static volatile HttpClient client;
    /**
     * Cache rules are checked in list order, and only the first rule whose urlPattern fully
     * matches is used.
     */
    private static final ArrayList<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();

    /**
     * Holds the status of the latest download on the calling thread: 0 until a response arrives,
     * 200 for a cache hit, otherwise the server's code.
     */
    private static final ThreadLocal<Integer> statusCode = new ThreadLocal<Integer>();

    /**
     * The method is synchronized and re-checks client, so concurrent first callers build only one
     * client.
     */
    private synchronized static void ensureClient() {
        if (client == null) {
            final BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Stale checking is off, which skips a probe of pooled connections before each
            // request. Timeouts are 7 s to connect and 30 s of read inactivity.
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 7 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpConnectionParams.setTcpNoDelay(params, true);

            HttpClientParams.setRedirecting(params, true);

            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // The thread-safe connection manager lets the single shared client serve requests from
            // many threads at once.
            final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            client = new DefaultHttpClient(cm, params);
        }
    }

    private static void download(final String url, final OutputStream downloaded) throws R2SystemException {
        InputStream is = null;
        final ResponseHandler handler = new DefaultResponseHandler();
        HttpUriRequest req = null;
        R2SystemException throwable = null;

        // The status is reset first so that a failure before any response leaves 0, not a status
        // from an earlier call on this thread.
        statusCode.set(0);

        try {
            req = handler.createRequest(url);

            CacheEntry entry = null;
            // Only GET requests consult the cache. With DefaultResponseHandler, every request is a
            // GET.
            if (!cacheEntries.isEmpty() && "GET".equals(req.getMethod())) {
                for (final CacheEntry cacheEntry : cacheEntries) {
                    if (cacheEntry.urlPattern.matcher(url).matches()) {
                        entry = cacheEntry;

                        // On a hit, the bytes are copied out and the method returns early. The
                        // outer finally then has nothing to abort or close, because req was never
                        // executed.
                        final byte[] cacheData = cacheEntry.store.get(url);
                        if (cacheData != null) {
                            InputStream cacheIn = null;
                            try {
                                cacheIn = new ByteArrayInputStream(cacheData);
                                StreamUtils.copy(cacheIn, downloaded);

                                statusCode.set(HttpStatus.SC_OK);

                                if (DebugMode.isDebug()) {
                                    Log.d("r2core", "Request URL: Return from cache. url= " + url);
                                }
                                return;
                            }
                            catch (final Exception ex) {
                                if (DebugMode.isDebug()) {
                                    Log.w("r2core", ex);
                                }
                                // If copying a cached body fails, the whole store is cleared. The
                                // loop then breaks to a network fetch, whose 200 response refills
                                // this rule's store.
                                cacheEntry.store.clear();
                            }
                            finally {
                                StreamUtils.closeQuietly(cacheIn);
                            }
                        }

                        // The loop stops at the first matching rule whether or not it held data.
                        // entry stays set so a fresh response can be cached.
                        break;
                    }
                }
            }

            if (DebugMode.isDebug()) {
                Log.d("r2core", "Request URL: url= " + url);
            }

            HttpClient httpClient = clientLocal.get();
            if (httpClient != null) {
                if (DebugMode.isDebug()) {
                    Log.d("r2core", "Used httpClient in ThreadLocal.");
                }
            }
            else {
                // This cheap unlocked check avoids entering the synchronized ensureClient once a
                // client exists.
                if (client == null) {
                    ensureClient();
                }

                httpClient = client;
            }

            final HttpResponse res = httpClient.execute(req);
            final StatusLine status = res.getStatusLine();
            final int newStatusCode = status.getStatusCode();

            // The status is stored before the success test, so callers can read the failing code
            // after catching the exception.
            statusCode.set(newStatusCode);
            // The default handler accepts only 200. For example, a 404 becomes an
            // R2HttpResponseStatusException carrying 404 and the reason phrase, which the catch
            // below keeps unchanged.
            if (!handler.isSuccessful(status)) {
                throw new R2HttpResponseStatusException(url, newStatusCode, status.getReasonPhrase());
            }

            is = handler.openStream(res);

            // キャッシュ対象のレスポンスはメモリに読み込んでから出力し、キャッシュに保存する
            if (entry != null && newStatusCode == HttpStatus.SC_OK) {
                ByteArrayOutputStream cacheOut = null;
                ByteArrayInputStream cacheIn = null;
                try {
                    cacheOut = new ByteArrayOutputStream();
                    StreamUtils.copy(is, cacheOut);
                    // The whole body is already in memory, so the entity is released before the
                    // caller's stream is written.
                    res.getEntity().consumeContent();

                    final byte[] cacheBytes = cacheOut.toByteArray();
                    cacheIn = new ByteArrayInputStream(cacheBytes);

                    StreamUtils.copy(cacheIn, downloaded);
                    // The store is updated only after the caller has the bytes, using the entry's
                    // expiry value as given.
                    entry.store.put(url, cacheBytes, entry.expiry);
                }
                catch (final Exception ex) {
                    if (DebugMode.isDebug()) {
                        Log.w("r2core", ex);
                    }
                    // Outside debug mode, the message hides the query string.
                    throw new R2SystemException("Failed to access " + stripQuery(url), ex);
                }
                finally {
                    StreamUtils.closeQuietly(cacheOut);
                    StreamUtils.closeQuietly(cacheIn);
                }

                // Skips the uncached copy below; the finally block still closes is. A failure above
                // is thrown after that cleanup.
                return;
            }

            StreamUtils.copy(is, downloaded);
            res.getEntity().consumeContent();

        }
        catch (final R2SystemException ex) {
            // An R2SystemException, including the status exception, is kept as is. Any other
            // failure is wrapped with the URL.
            throwable = ex;
        }
        catch (final ClientProtocolException ex) {
            throwable = new R2SystemException("Failed to access " + stripQuery(url), ex);
        }
        catch (final Exception ex) {
            throwable = new R2SystemException("Failed to access " + stripQuery(url), ex);
        }
        finally {
            try {
                // abort() is called only on failure, so the partly used connection is shut down
                // rather than reused.
                if (throwable != null) {
                    if (req != null) {
                        req.abort();
                    }
                }
            }
            finally {
                // The nested finally closes the stream even if abort itself throws.
                StreamUtils.closeQuietly(is);
            }
        }

        // The exception is thrown after the finally blocks so that cleanup has already finished.
        if (throwable != null) {
            throw throwable;
        }
    }

    private static String stripQuery(final String url) {
        if (!DebugMode.isDebug() && url != null) {
            final int indexOfQuery = url.indexOf('?');
            if (indexOfQuery >= 0) {
                return url.substring(0, indexOfQuery);
            }
        }

        return url;
    }

    /**
     * Defines how download builds the request, decides success and opens the body.
     */
    public static interface ResponseHandler {
        boolean isSuccessful(StatusLine status);

        HttpUriRequest createRequest(String url);

        InputStream openStream(HttpResponse res);
    }

    /**
     * デフォルトの ResponseHandler
     */
    public static final class DefaultResponseHandler implements ResponseHandler {
        public final boolean isSuccessful(final StatusLine status) {
            return status.getStatusCode() == HttpStatus.SC_OK;
        }

        public final HttpUriRequest createRequest(final String url) {
            final HttpUriRequest req = new HttpGet(url);
            // Asking for gzip pairs with openStream, which unwraps a gzip Content-Encoding.
            req.addHeader("Accept-Encoding", "gzip");

            return req;
        }

        public final InputStream openStream(final HttpResponse res) {
            InputStream is = null;

            try {
                boolean isGzip = false;
                final Header encHeader = res.getFirstHeader("Content-Encoding");
                // The match ignores case, so GZIP also counts. Any other or absent encoding is
                // read as raw bytes.
                if (encHeader != null && encHeader.getValue().equalsIgnoreCase("gzip")) {
                    isGzip = true;
                }

                final HttpEntity entity = res.getEntity();
                if (isGzip) {
                    is = new GZIPInputStream(entity.getContent());
                }
                else {
                    is = entity.getContent();
                }

                is = new BufferedInputStream(is, 8192);
                // An 8 KB buffer wraps the stream, whether it is plain or gzip.
                return is;
            }
            catch (final Exception ex) {
                // An IOException from getContent or from reading the gzip header escapes unchecked
                // here, because the interface declares no exceptions. download's generic catch
                // then wraps it.
                throw rethrow(ex);
            }
        }
    }

    /**
     * One cache rule: URLs that fully match urlPattern are kept in store, with expiry passed on
     * each put.
     */
    static final class CacheEntry {
        Pattern urlPattern;
        long expiry;
        Cache<byte[]> store;
    }

    public static byte[] get(final String url) throws R2SystemException {
        return fetchBytes(url);
    }

    /**
     * Collects the whole response in memory, starting from a 4 KB buffer that grows as needed.
     * Errors from download propagate unchanged.
     */
    private static byte[] fetchBytes(final String url) throws R2SystemException {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(4096);
            download(url, baos);

            return baos.toByteArray();
        }
        finally {
            StreamUtils.closeQuietly(baos);
        }
    }

    // チェック例外を宣言せずにそのまま投げ直す
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(ex).
        throw (T)t;
    }
}
