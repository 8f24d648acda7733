/*
 * Checked base exception for system failures; the three constructors pass a message, a cause, or
 * both straight to Exception.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * システム関連の例外を内包します。
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class R2SystemException extends Exception {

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
