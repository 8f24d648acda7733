package calvizo.core.cache;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class SoftCache<T> implements Cache<T> {
	/**
	 * Soft references let the GC drop entries under memory pressure. A cleared or expired entry is
	 * removed when it is read, unless a fresh one has replaced it meanwhile.
	 */
	private final ConcurrentHashMap<String, SoftReference<SoftEntry<T>>> entries;
	
	public SoftCache() {
		entries = new ConcurrentHashMap<String, SoftReference<SoftEntry<T>>>();
	}

	@Override
	public T get(String key) {
		T value = null;
		SoftReference<SoftEntry<T>> ref = entries.get(key);
		if (ref != null) {
			SoftEntry<T> entry = ref.get();
			if (entry != null) {
				if (System.currentTimeMillis() < entry.expiry) {
					value = entry.value;	
				} else {
					entries.remove(key, ref);
				}
			} else {
				entries.remove(key, ref);
			}
		}
		return value;
	}

	@Override
	public void put(String key, T value, long millis) {
		SoftEntry<T> entry = new SoftEntry<T>();
		entry.value = value;
		// Expiry here is absolute, unlike the file stamps. A millis of 0 or less is already
		// expired at the next get.
		entry.expiry = System.currentTimeMillis() + millis;
		entries.put(key, new SoftReference<SoftEntry<T>>(entry));
	}

	@Override
	public final void clear() {
		entries.clear();
	}
	
	static final class SoftEntry<E> {
		E value;
		long expiry;
	}
}
