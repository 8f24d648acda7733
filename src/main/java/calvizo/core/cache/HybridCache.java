/*
 * Adds an in-memory layer over the file cache, holding values in an insertion-ordered map whose
 * summed entry sizes stay under memoryLimit. get checks memory first; a missing or expired entry
 * falls through to the file. A value decoded from a file is recorded in memory with the file's
 * stamp as its expiry. put writes the file and records the same value in memory. Both layers treat
 * a stamp as fresh while it is later than now minus 365 days.
 */
package calvizo.core.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import calvizo.core.net.BitmapUtils;
import calvizo.core.net.DebugMode;

@TargetApi(Build.VERSION_CODES.DONUT)
public class HybridCache<T> extends FileCache<T> {
	/**
	 * size counts toward the map's total; expiry is a stamp in the same backdated form as the file
	 * time.
	 */
	static final class SizedEntry<E> {
		E value;
		long size;
		long expiry;
	}
	
	/**
	 * get, put and remove are routed through the synchronized entry methods, so totalSize always
	 * matches the stored sizes.
	 */
	final class SizeBoundedMap<E> extends LinkedHashMap {
		private long totalSize = 0;
		
		@Override
		public Object get(final Object key) {
			return this.getEntry(key);
		}
		
		@Override
		public Object put(final Object key, final Object value) {
			return this.putEntry((String) key, (SizedEntry<E>) value);
		}
		
		@Override
		public Object remove(final Object key) {
			return this.removeEntry(key);
		}

		/** putEntry evicts by size itself, keeping totalSize in step. */
		@Override
		protected boolean removeEldestEntry(final Map.Entry entry) {
			return false;
		}

		/**
		 * Adds the new size and subtracts the size of any entry it replaces. It then evicts from
		 * the front of the map, the earliest inserted key, until the total fits, and count caps
		 * the loop at the starting key count. For example, with a total of 5,000,000 and a limit
		 * of 5,242,880, adding 400,000 gives 5,400,000, so the eldest entries go until the total
		 * is 5,242,880 or less. A replaced key keeps its original position.
		 */
		public SizedEntry<E> putEntry(String key, SizedEntry<E> entry) {
			synchronized (this) {
				this.totalSize += entry.size;
				SizedEntry<E> returnedEntry = (SizedEntry<E>) super.put(key, entry);
				if (returnedEntry != null) {
					this.totalSize -= returnedEntry.size;
				}
				if (this.totalSize > memoryLimit) {
					try {
						int count = this.keySet().size();
						while (this.totalSize > memoryLimit && count > 0) {
							String oldKey = (String) this.keySet().iterator().next();

							if (oldKey != null) {
								if (DebugMode.isDebug()) {
									Log.d("r2core", "removeOldEntry: key= " + oldKey);
									Log.d("r2core", "removeOldEntry: totalSize= " + this.totalSize);
								}
								this.removeEntry(oldKey);
							}
							count--;
						}
					} catch (Exception e) {
						if (DebugMode.isDebug()) {
							Log.w("r2core", "removeOldEntry exception occured.", e);
						}
					}
				}
				return returnedEntry;
			}
		}
		
		public SizedEntry<E> removeEntry(Object key) {
			synchronized (this) {
				SizedEntry<E> entry = (SizedEntry<E>) super.remove(key);
				if (entry != null) {
					this.totalSize -= entry.size;
				}
				return entry;
			}
		}
		
		public SizedEntry<E> getEntry(Object key) {
			synchronized (this) {
				return (SizedEntry<E>) super.get(key);
			}
		}
	}
	
	
	/**
	 * A memoryLimit of zero or less turns this layer off: get skips the lookup and recordEntry
	 * stores nothing.
	 */
	protected SizeBoundedMap<T> memory;
	
	/** 5MB */
	protected long memoryLimit = 5242880L;
	
	public HybridCache(Context context, FileCodec<T> codec) {
		super(context, codec);
		
		// Memory is capped at 5 MB by memoryLimit, and the files at 10 MB by the maxSize set next.
		this.memory = new SizeBoundedMap<T>();
		// 10MB
		this.maxSize = 10485760L;
	}
	
	@Override
	public T get(String key) {
		T value = null;
		SizedEntry<T> entry = null;
		// With memoryLimit at zero or less, entry stays null, so isStale reports true and the file
		// is read.
		if (memoryLimit > 0) {
			entry = this.memory.getEntry(key);
		}
		if (isStale(key, entry)) {
			File file = fileFor(key);
			if (file.exists()) {
				long now = System.currentTimeMillis();
				long expires = now - (long) (365 * 24 * 60 * 60 * 1e3);
				// The file's stamp becomes the memory entry's expiry, so both layers expire
				// together.
				long expiry = file.lastModified();
				if (expiry - expires > 0) {
					value = codec.decode(file);
					recordEntry(key, file, expiry, value);
					if (DebugMode.isDebug()) {
						Log.d("r2core", "HybridCache: Return from file. key= " + key);
					}
				} else if (!file.delete()) {
					// デバッグなら警告
					Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
				}
			}
		} else {
			if (DebugMode.isDebug()) {
				Log.d("r2core", "HybridCache: Return from memory. key= " + key);
			}
			value = entry.value;
		}
		return value;
	}
	
	protected final void recordEntry(String key, File file, long expiry, T value) {
		if (memoryLimit > 0) {
			long size = 0;
			// A CompressedBitmap counts its bitmap's byte count, or 0 without a bitmap; any other
			// value, including null, counts the file's length.
			if (value != null && value instanceof CompressedBitmap) {
				Bitmap bitmap = ((CompressedBitmap) value).bitmap;
				if (bitmap == null) {
					size = 0;
				} else {
					size = BitmapUtils.byteCount(bitmap);
				}
			} else {
				size = file.length();	
			}
			addToMemory(key, size, expiry , value);
		}
	}
	
	protected final void addToMemory(String key, long size,
			long expiry, T value) {
		SizedEntry<T> entry = new SizedEntry<T>();
		entry.size = size;
		entry.value = value;
		entry.expiry = expiry;
		this.memory.putEntry(key, entry);
	}
	
	/**
	 * A null entry counts as stale; an expired entry is also removed from memory here.
	 */
	protected final boolean isStale(String key, SizedEntry<T> sizedEntry) {
		if (sizedEntry != null) {
			boolean isStale = true;
			long now = System.currentTimeMillis();
			long expires = now - (long) (365 * 24 * 60 * 60 * 1e3);
			if (sizedEntry.expiry - expires > 0) {
				isStale = false;
			}
			if (isStale) {
				this.memory.removeEntry(key);
			}
			return isStale;
		} else {
			return true;
		}
	}
	
	@Override
	public void put(String key, T value, long millis) {
		scheduleCleanup();
		
		File file = fileFor(key);
		if (codec.write(file, value)) {
			long now = System.currentTimeMillis();
			long moment = (now - (long) (365 * 24 * 60 * 60 * 1e3) + millis);
			if (moment < 0 || !file.setLastModified(moment)) {
				// デバッグなら警告
				Log.w("r2core", "Could not change a timestamp of " + file.getAbsolutePath());
			}
			// The memory entry gets moment as its expiry even when setting the file stamp failed.
			recordEntry(key, file, moment, value);
		}
		if (DebugMode.isDebug()) {
			Log.d("r2core", "HybridCache: set() called key= " + key);	
		}
	}
	
	/**
	 * Writes only the file layer and leaves memory untouched.
	 */
	protected final void putToFile(String key, T value, long millis) {
		super.put(key, value, millis);
	}
	
	@Override
	public final void clear() {
		// A new map replaces the old one, dropping every memory entry and its size total at once.
		this.memory = new SizeBoundedMap<T>();
		super.clear();
		if (DebugMode.isDebug()) {
			Log.d("r2core", "HybridCache: clear() called");	
		}
	}
}
