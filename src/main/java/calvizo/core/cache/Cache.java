/*
 * A generic store keyed by strings, with a lifetime given on each put and a clear for everything.
 */
package calvizo.core.cache;

/**
 * A key-value store whose entries expire after a lifetime given in milliseconds.
 */
public interface Cache<T> {

	/**
	 * Returns the value, or null when it is missing or expired.
	 */
	T get(String key);

	void put(String key, T value, long millis);

	void clear();
}
