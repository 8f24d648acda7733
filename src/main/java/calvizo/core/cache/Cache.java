package calvizo.core.cache;

/**
 * A key-value store whose entries expire after a lifetime given in milliseconds.
 */
public interface Cache<T> {

	/**
	 * Returns the value, or null when it is missing or expired.
	 */
	T get2(String key);

	void put2(String key, T value, long millis);

	void clear2();
}
