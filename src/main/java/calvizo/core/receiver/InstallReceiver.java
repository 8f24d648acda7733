/*
 * Sends one install broadcast on to a fixed list of other receivers, found by class name, and then
 * stores the broadcast's referrer extra. The constructor fills the name list. onReceive creates
 * each receiver by reflection and calls each in turn. Last, it writes the referrer to the default
 * shared preferences under "referrerString".
 */
package calvizo.core.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import calvizo.core.net.StringUtils;

@TargetApi(Build.VERSION_CODES.DONUT)
public class InstallReceiver extends BroadcastReceiver {

	protected ArrayList<String> receiverNames = new ArrayList<String>();

	public InstallReceiver() {
		addReceiverName("com.admob.android.ads.analytics.InstallReceiver");
		addReceiverName("jp.appAdForce.android.InstallReceiver");
		addReceiverName("com.google.android.apps.analytics.AnalyticsReceiver");
		addReceiverName("com.tapjoy.TapjoyReferralTracker");
	}

	public void onReceive(Context context, Intent intent) {
		Log.i("r2core", "InstallReceivers: " + receiverNames);
		// Receivers whose class is absent or cannot be created come back null and are skipped, so
		// only those present at runtime are called.
		ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>(receiverNames.size());
		for (String name : receiverNames) {
			BroadcastReceiver r = createReceiver(name);
			if (r != null) {
				receivers.add(r);
			}
		}

		for (BroadcastReceiver r : receivers) {
			// Each call is isolated: an exception from one receiver is logged and the rest still
			// run.
			try {
				r.onReceive(context, intent);
				Log.i("r2core", "Done: " + r);
			} catch (Exception e) {
				Log.w("r2core", e);
			}
		}

		String referrer = intent.getStringExtra("referrer");
		if (referrer != null) {
			// commit writes synchronously, so the value is stored before onReceive returns; a
			// broadcast without a referrer leaves any earlier value in place.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrerString", referrer).commit();
		}
	}

	private void addReceiverName(String className) {
		// Skips duplicates and blank names, so each class is created and called at most once per
		// broadcast.
		if (!receiverNames.contains(className) && StringUtils.isNotBlank(className)) {
			receiverNames.add(className);
		}
	}

	private static BroadcastReceiver createReceiver(String className) {
		try {
			// Needs a public no-argument constructor; a missing class, a failed cast or a
			// constructor error is logged and gives null.
			return (BroadcastReceiver) Class.forName(className).newInstance();
		} catch (Exception e) {
			Log.w("r2core", "Failed to create an instance: " + e.getMessage());
		}
		return null;
	}

}
