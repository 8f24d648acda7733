/*
 * Wraps an IO failure as its cause, so callers can handle it through the shared system exception
 * type.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * IO 関連の例外を内包します。
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class R2IOException extends R2SystemException {

	public R2IOException(Throwable cause) {
		super(cause);
	}
	
}
