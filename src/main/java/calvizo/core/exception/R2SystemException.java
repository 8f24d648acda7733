package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * システム関連の例外を内包します。
 */
@TargetApi(4)
public class R2SystemException extends Exception {

	/**
	 * Checked base for these system exceptions, so callers must catch or declare it.
	 */
	public R2SystemException(String message) {
		super(message);
	}

	public R2SystemException(Throwable cause) {
		super(cause);
	}

	public R2SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
