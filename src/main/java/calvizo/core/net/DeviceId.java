/*
 * Supplies a random UUID string that identifies this installation. The UUID is generated once,
 * persisted in the default shared preferences under a fixed key, and then memoized in a volatile
 * static field.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class DeviceId {
    private static volatile String deviceId;

	public static String getDeviceId(final Context context) {
        // After the first successful call, the memoized value is returned without touching
        // preferences or taking the lock.
        String currentDeviceId = deviceId;
        if (currentDeviceId != null) {
            return currentDeviceId;
        }

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The read, the generate step and the write happen under one lock, so threads that arrive
        // together store and return a single UUID.
        synchronized (pref) {
        	currentDeviceId = pref.getString("calvizo.core.UUID", null);
        	if (currentDeviceId == null) {
        		calvizo.core.base.CoreState.check();
        		currentDeviceId = UUID.randomUUID().toString();
        		// commit() writes synchronously, so the id is persisted before it is memoized and
        		// returned.
        		pref.edit().putString("calvizo.core.UUID", currentDeviceId).commit();
        	}

            deviceId = currentDeviceId;
        	return currentDeviceId;
        }
	}
}
