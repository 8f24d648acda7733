package calvizo.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import calvizo.core.exception.R2SystemException;
import calvizo.core.net.BitmapUtils;
import calvizo.core.net.DebugMode;
import calvizo.core.net.FileUtils;
import calvizo.core.net.StringUtils;

/**
 * getBitmap reads the file by base key and caches each decode by full key, so every target width of
 * an image gets its own memory entry.
 */
public final class ImageCache extends HybridCache {
	public interface BitmapDecoder {
		Bitmap decode(byte[] data);
	}
	
	public ImageCache(Context context) {
		this(context, new BitmapFileCodec());
	}
	
	private ImageCache(Context context, BitmapFileCodec codec) {
		super(context, codec);
	}
	
	/**
	 * A decoder set here replaces BitmapFactory, so the sample size and preferred config no longer
	 * apply.
	 */
	public final void setDecoder(final BitmapDecoder decoder) {
		((BitmapFileCodec) this.codec).decoder = new DelegatingDecoder(decoder);
	}
	
	@Override
	public final Object get(String key) {
		// get always asks for RGB_565.
		return getBitmap(key, true);
	}


	public final CompressedBitmap getBitmap(String fullKey, boolean usePreferredConfig) {
		CompressedBitmap value = null;
		if (fullKey == null || fullKey.length() == 0) {
			return value;
		}
		if (DebugMode.isDebug()) {
			Log.d("r2core", "ImageCache#get key:" + fullKey + " usePreferredConfig:" + Boolean.toString(usePreferredConfig));
		}
		CacheKey cacheKey = parseKey(fullKey);

		SizedEntry<CompressedBitmap> entry = this.memory.getEntry(cacheKey.fullKey);
		if (isStale(cacheKey.fullKey, entry)) {
			value = null;
		} else {
			if (DebugMode.isDebug()) {
				Log.d("r2core", "HybridCache: Return from memory. key= " + cacheKey.fullKey);
			}
			value = entry.value;
		}

		if (value != null) {
			return value;
		}

		File file = getFile(cacheKey.baseKey);
		if (file != null) {
			BitmapFileCodec codec = (BitmapFileCodec) this.codec;
			// A target width of zero or less is passed on as -1.
			if (cacheKey.targetWidth > 0) {
				value = codec.readBitmap(file, cacheKey.targetWidth, usePreferredConfig);
			} else {
				value = codec.readBitmap(file, -1, usePreferredConfig);
			}
			// The file's stamp becomes the memory expiry, so the entry lapses when the file would.
			recordEntry(cacheKey.fullKey, file, file.lastModified(), value);
		}

		return value;
	}

	private static final class BitmapFileCodec implements FileCodec {
		private interface BytesDecoder {
			Bitmap decode(final byte[] data);
		}
		
		BytesDecoder decoder;
		
		@Override
		public final Object decode(final File file) {
			return readBitmap(file, -1, true);
		}
		
		@Override
		public final boolean write(final File file, final Object object) {
			// Nothing is written here. Success is reported only when object is a File at the
			// target path, so the data must already sit at fileFor(key). A non-File object
			// throws ClassCastException.
			return object != null && file != null && StringUtils.equal(file.getAbsolutePath(), ((File) object).getAbsolutePath());
		}
		
		final CompressedBitmap readBitmap(final File file, final int targetWidth, boolean usePreferredConfig) {
			byte[] data = null;
			try {
				data = FileUtils.readFile(file);
			} catch (R2SystemException e) {
				if (DebugMode.isDebug()) {
					Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), e);	
				}
				// A read failure yields null instead of a CompressedBitmap.
				return null;
			}
			return this.decodeBitmap(data, targetWidth, usePreferredConfig);
		}
		
		final CompressedBitmap decodeBitmap(final byte[] data, final int targetWidth, boolean usePreferredConfig) {
			CompressedBitmap compressedBitmap = new CompressedBitmap();
			if (decoder != null) {
				compressedBitmap.bitmap = decoder.decode(data);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = BitmapUtils.calculateSampleSize(data, targetWidth);
				if (usePreferredConfig) {
					// RGB_565 uses 2 bytes per pixel, so a 100×100 image takes 20,000 bytes.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				}
				options.inPurgeable = true;
				compressedBitmap.bitmap = BitmapUtils.decodeBytes(data, options);
			}
			return compressedBitmap;
		}
	}
	
	public final File getFile(String baseKey) {
		File file = fileFor(baseKey);
		if (file.exists()) {
			long now = System.currentTimeMillis();
			long expires = now - (long) (365 * 24 * 60 * 60 * 1e3);
			long expiry = file.lastModified();
			if (expiry - expires > 0) {
				return file;
			} else {
				if (!file.delete()) {
					// デバッグなら警告
					if (DebugMode.isDebug()) {
						Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public final void put(String fullKey, Object object, long millis) {
		if (object != null) {
			// A File must already sit at fileFor(fullKey) for the codec's write check to pass. A
			// CompressedBitmap is saved first at the base key's file, which getBitmap reads. Null
			// and other types are ignored.
			if (object instanceof File) {
				putToFile(fullKey, object, millis);
			} else if (object instanceof CompressedBitmap) {
				String baseKey = parseKey(fullKey).baseKey;
				File file = fileFor(baseKey);
				BitmapUtils.saveBitmap((CompressedBitmap) object, file);
				putToFile(baseKey, file, millis);
			}
		}
	}
	
	public final CompressedBitmap putBytes(
			String fullKey, byte[] data, boolean usePreferredConfig) {
		CacheKey cacheKey = parseKey(fullKey);
		CompressedBitmap bitmap = null;
		BitmapFileCodec codec = (BitmapFileCodec) this.codec;
		if (cacheKey.targetWidth > 0) {
			bitmap = codec.decodeBitmap(data, cacheKey.targetWidth, usePreferredConfig);
		} else {
			bitmap = codec.decodeBitmap(data, -1, usePreferredConfig);
		}
		// A stamp of now passes the one-year-back test for 365 days. The entry is kept in memory
		// only and nothing goes to disk.
		long now = Calendar.getInstance().getTimeInMillis();
		addToMemory(cacheKey.fullKey, BitmapUtils.byteCount(bitmap.bitmap), now, bitmap);
		return bitmap;
	}
	
	private static final class DelegatingDecoder implements BitmapFileCodec.BytesDecoder {
		BitmapDecoder decoder;
		
		private DelegatingDecoder(BitmapDecoder instance) {
			this.decoder = instance;
		}

		@Override
		public final Bitmap decode(byte[] data) {
			return decoder.decode(data);
		}
	}
	
	private static final class CacheKey {
		int targetWidth;
		String baseKey;
		String fullKey;
	}
	
	/**
	 * キャッシュキーを生成するファクトリーメソッド
	 * @param baseKey ベースとなるキー
	 * @param targetWidth
	 * @return 仕様に沿ったキー名
	 */
	public static String generateKey(String baseKey, int targetWidth) {
		String fullKey = baseKey;
		if (targetWidth > 0) {
			// generateKey("img", 4) gives "4@img". A target width of 0 or less leaves the key bare.
			fullKey = targetWidth + "@" + fullKey;
		}
		if (DebugMode.isDebug()) {
			Log.d("r2core", "Generated image cache key : " + fullKey);
		}
		return fullKey;
	}
	
	private static CacheKey parseKey(String fullKey) {
		CacheKey key = new CacheKey();
		// The split is at the first '@' only, so "4@a@b" gives sample 4 and base "a@b". A
		// non-integer prefix throws NumberFormatException. "0@img" resolves to the full key "img".
		String[] divKey = fullKey.split("@", 2);
		if (divKey.length < 2) {
			key.targetWidth = 0;
			key.baseKey = fullKey;
		} else {
			key.targetWidth = Integer.parseInt(divKey[0]);
			key.baseKey = divKey[1];
		}
		if (key.targetWidth <= 0) {
			key.fullKey = key.baseKey;	
		} else {
			key.fullKey = fullKey;
		}
		return key;
	}
}
