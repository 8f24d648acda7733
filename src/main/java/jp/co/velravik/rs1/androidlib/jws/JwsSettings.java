/*
 * A PreferenceActivity that edits the web-service client's connection settings from an XML
 * preference screen, plus static getters that JwsTask calls in its constructor. Each getter reads
 * the default SharedPreferences afresh, so a change made on this screen affects only tasks created
 * afterwards. Every getter returns a fallback when its key is unset or holds an empty value.
 */
package jp.co.velravik.rs1.androidlib.jws;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import jp.co.velravik.rs1.androidlib.R;

/**
 * Debug settings screen of the web-service client, and the getters of those settings (kept in the
 * default SharedPreferences): base URL, Basic-auth user and password, API key.
 */
public class JwsSettings extends PreferenceActivity {

    /** Base URL used while the preference is unset. */
    private static final String DEFAULT_BASE_URL = "https://www.onsen-portal.example/";

    /**
     * The getters see only values stored under these keys.
     */
    private static final String KEY_BASE_URL = "jws_base_url";
    private static final String KEY_USER_NAME = "jws_user_name";
    private static final String KEY_PASSWORD = "jws_password";
    private static final String KEY_API_KEY = "jws_api_key";

    /**
     * Nothing to prepare: every getter reads the preferences when it is called.
     */
    public static void initialize() {
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen from R.xml.settings; the platform saves each edit to the default
        // preferences.
        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * The base URL, always ending with "/".
     */
    public static String getBaseUrl(Context context) {
        return getBaseUrl(context, DEFAULT_BASE_URL);
    }

    /**
     * The base URL set here, or defaultUrl while none is set; always ending with "/".
     */
    public static String getBaseUrl(Context context, String defaultUrl) {
        // An unset key and a stored "" both fall back to defaultUrl, since TextUtils.isEmpty
        // covers both.
        String url = prefs(context).getString(KEY_BASE_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        // The slash lets JwsTask append a relative path directly: a stored value ending in "api"
        // becomes "api/", and the path "search" then joins as "api/search".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The Basic-auth user name; "" when none is set (no authentication).
     */
    public static String getUserName(Context context) {
        // JwsTask sends Basic auth only when this is non-empty.
        return prefs(context).getString(KEY_USER_NAME, "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, "");
    }

    /**
     * The API key set here, or defaultKey when none is set.
     */
    public static String getApiKey(Context context, String defaultKey) {
        final String key = prefs(context).getString(KEY_API_KEY, null);
        // As with the URL, a stored empty key counts as unset.
        return TextUtils.isEmpty(key) ? defaultKey : key;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
