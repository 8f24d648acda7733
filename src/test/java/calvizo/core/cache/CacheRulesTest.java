/*
 * Exercises HybridCache, SoftCache, FileCache and ImageCache with a byte-array codec that stores
 * each value as the file's whole content. Lifetimes are checked by sleeping past a short one. The
 * memory limit is checked by putting three 400-byte values against a limit of 1000. The disk limit
 * is checked by running FileCache's cleanup task directly on the cache folder. ImageCache is
 * checked by a round trip of a PNG bitmap under a generated key.
 */
package calvizo.core.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calvizo caches' rules: lifetimes, the memory limit and the disk size limit. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    /**
     * Robolectric's application gives the caches the Context they are built with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void entriesLiveForTheirLifetime() throws Exception {
        HybridCache<byte[]> hybrid = new HybridCache<>(context, new BytesCodec());
        SoftCache<byte[]> soft = new SoftCache<>();
        // The raw Cache array lets the same puts and reads run on both the two-layer cache and the
        // memory-only one.
        for (Cache<byte[]> cache : new Cache[] {hybrid, soft}) {
            cache.put("short", new byte[] {1}, 300);
            cache.put("long", new byte[] {2}, 60_000);
            assertArrayEquals(new byte[] {1}, cache.get("short"));
        }
        // The 400 ms sleep passes the 300 lifetime of short but not the 60 000 of long.
        Thread.sleep(400);
        for (Cache<byte[]> cache : new Cache[] {hybrid, soft}) {
            assertNull(cache.get("short"));
            assertArrayEquals(new byte[] {2}, cache.get("long"));
        }
        // After the expired reads, no file for short is left on disk.
        assertFalse(hybrid.fileFor("short").exists());
        // The file keeps the lifetime without the memory layer.
        assertArrayEquals(new byte[] {2}, new FileCache<>(context, new BytesCodec()).get("long"));
    }

    @Test
    public void memoryAndDiskStayWithinTheirSizes() {
        HybridCache<byte[]> cache = new HybridCache<>(context, new BytesCodec());
        // memoryLimit is a plain field, set straight after construction and before any put.
        cache.memoryLimit = 1000;
        cache.put("a", new byte[400], 60_000);
        cache.put("b", new byte[400], 120_000);
        // Three 400-byte values total 1200, over 1000, so one must leave memory, and it is a, the
        // first put.
        cache.put("c", new byte[400], 90_000);
        // Over the limit the oldest entry leaves memory; the disk still has it and brings it back.
        assertNull(cache.memory.getEntry("a"));
        assertNotNull(cache.memory.getEntry("b"));
        assertNotNull(cache.memory.getEntry("c"));
        // Reading a brings it back from disk into memory, which makes 1200 again, so b, now the
        // oldest there, leaves.
        assertNotNull(cache.get("a"));
        assertNull(cache.memory.getEntry("b"));

        // On disk the files are kept until their sizes pass the limit; the soonest to expire go.
        cache.put("d", new byte[400], 30_000);
        // doInBackground is called directly, so the cleanup runs synchronously on the test thread
        // with a limit of 1000.
        new FileCache.CleanupTask(1000).doInBackground(cache.cacheDir);
        for (String kept : new String[] {"a", "b", "c"}) {
            assertTrue(kept, cache.fileFor(kept).exists());
        }
        // Of the four files, d has the shortest lifetime (30 000 against 60 000 and more), and it
        // is the one removed.
        assertFalse(cache.fileFor("d").exists());
    }

    @Test
    public void aBitmapPutUnderASampledKeyIsReadBack() {
        ImageCache cache = new ImageCache(context);
        FileCache.CompressedBitmap picture = new FileCache.CompressedBitmap();
        picture.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.format = Bitmap.CompressFormat.PNG;
        // The put and the read build the same generateKey result from the name and 4, so the read
        // finds the entry.
        cache.put(ImageCache.generateKey("picture", 4), picture, 60_000);
        assertNotNull(cache.getBitmap(ImageCache.generateKey("picture", 4), true));
    }

    /** Bytes stored as the file itself. */
    private static final class BytesCodec implements FileCache.FileCodec<byte[]> {
        /**
         * Any I/O error gives false rather than an exception.
         */
        public boolean write(File file, byte[] value) {
            try {
                Files.write(file.toPath(), value);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Gives null on an I/O error, such as a missing file.
         */
        public byte[] decode(File file) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                return null;
            }
        }
    }
}
