/*
 * Checked exception for an HTTP response with a rejected status; its message joins the code and
 * the URL, for example "Invalid status code 404 at " followed by the URL.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Http レスポンスステータス異常例外です。
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class R2HttpResponseStatusException extends R2SystemException {

	private final String url;
	private final int statusCode;
	private final String reason;

	public R2HttpResponseStatusException(String url, int statusCode, String reason) {
		super("Invalid status code " + statusCode + " at " + url);
		this.url = url;
		this.statusCode = statusCode;
		this.reason = reason;
	}

}
