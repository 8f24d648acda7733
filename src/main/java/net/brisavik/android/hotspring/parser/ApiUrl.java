package net.brisavik.android.hotspring.parser;

import android.content.Context;
import android.text.TextUtils;

import jp.co.velravik.rs1.androidlib.AppUtils;
import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

/**
 * APIのURL.
 */
public final class ApiUrl {

    /**
     * 取得.
     *
     * @param context      Application or Activity
     * @param xmlFileName  XMLファイル名 or パス
     * @param debugBaseUrl デバッグ時のベースURL
     * @return URL
     */
    public static String buildUrl(Context context, String xmlFileName, String debugBaseUrl) {
        // baseUrl is prepended with no separator added, so every base must end with "/". An empty
        // debugBaseUrl falls back to the d1 host. In debuggable builds a base URL set on the
        // JwsSettings screen replaces both.
        String baseUrl = context == null || !AppUtils.isDebuggable(context) ? "https://www.onsen-portal.example/"
                : JwsSettings.getBaseUrl(context,
                        TextUtils.isEmpty(debugBaseUrl) ? "https://www.d1.onsen-portal.example/" : debugBaseUrl);
        return baseUrl + xmlFileName;
    }
}
