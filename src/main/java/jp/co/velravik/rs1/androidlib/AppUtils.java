/*
 * Static helpers that read facts about the running app's own package and network, and show simple
 * UI feedback. A package lookup for the app's own name is treated as something that cannot fail,
 * so NameNotFoundException is rethrown as an unchecked IllegalStateException. Toasts share one
 * static slot, so each new toast cancels the one before it, and both toast methods lock on the
 * class.
 */
package jp.co.velravik.rs1.androidlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.widget.Toast;

public final class AppUtils {

    /**
     * The most recently shown toast, kept only so the next call can cancel it; read and written
     * only under the class lock.
     */
    private static Toast toast;

    public static boolean isDebuggable(Context context) {
        try {
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            // True only when the debuggable bit is set in the installed app's flags word.
            return (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
        } catch (NameNotFoundException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network; a network that exists
        // but is still connecting also yields false.
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return pi.versionName;
        } catch (NameNotFoundException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Deprecated
    public static int getMinScreenDimension(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        // Shorter side in pixels for the current orientation, e.g. 480x800 gives 480.
        return Math.min(display.getWidth(), display.getHeight());
    }

    public static void showAlert(Activity context, int resId) {
        new AlertDialog.Builder(context)
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, new EmptyClickListener()).show();
    }

    public static synchronized void showToast(Context context, int resId) {
        showToastMessage(context, context.getString(resId));
    }

    private static synchronized void showToastMessage(Context context, String message) {
        if (toast != null) {
            // Cancelling first means a burst of calls shows only the latest message instead of
            // queueing them.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}
