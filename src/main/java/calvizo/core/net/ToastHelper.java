/*
 * Shows a long toast. While the previous Toast is still estimated to be on screen, that Toast is
 * reused with new text instead of creating another one. Both calls are synchronized on the class,
 * so the cached toast and the deadline change together.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.lang.ref.SoftReference;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class ToastHelper {
    /**
     * The soft reference lets the Toast be reclaimed. A cleared reference simply leads to a new
     * Toast.
     */
    private static SoftReference<Toast> cachedToast = null;
    /**
     * Estimated end time, in milliseconds, of the toast shown last.
     */
    private static long shownUntil = 0;

    public synchronized static void show(final Context context, final String msg) {
        display(context, msg);
    }

    private synchronized static void display(final Context context, final String msg) {
        if (cachedToast != null) {
            final Toast toastMessage = cachedToast.get();
            // The toast is reused only before the deadline. After the deadline, a fresh toast is
            // made from the given context.
            if (toastMessage != null && System.currentTimeMillis() < shownUntil) {
                toastMessage.setText(msg);
                toastMessage.show();
                updateDeadline(toastMessage);
                return;
            }
        }

        final Toast toastMessage = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toastMessage.show();
        updateDeadline(toastMessage);
        cachedToast = new SoftReference<Toast>(toastMessage);
    }

    private static void updateDeadline(final Toast toast) {
        // Every toast made here is LENGTH_LONG, so the 5 s branch applies. For example, showing at
        // t=1000 sets shownUntil to 6000, and each reuse pushes it forward again.
        if (toast.getDuration() == Toast.LENGTH_SHORT) {
            shownUntil = System.currentTimeMillis() + 3000;
        }
        else {
            shownUntil = System.currentTimeMillis() + 5000;
        }
    }
}
