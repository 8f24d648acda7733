/*
 * Builds an app key by Base64-encoding, without line wrapping, the current time in milliseconds, a
 * newline and the package name as UTF-8 bytes, so each call gives a different key.
 */
package calvizo.sds.notice;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import calvizo.core.exception.R2SystemException;

public final class AppKeyEncoder {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * app_keyのエンコーダ
     * @param packageName パッケージ名
     * @return app_key
     * @throws R2SystemException エンコードに失敗した場合
     */
    public static String encode(String packageName) throws R2SystemException  {
        try{
        	return Base64.encodeToString((System.currentTimeMillis() + "\n" + packageName).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
        	// UTF-8 is a charset every Java platform must support, but the checked exception is
        	// still wrapped for callers.
        	throw new R2SystemException(e);

        }
    }
}
