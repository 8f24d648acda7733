/*
 * Dialog cancel handler that stops the given LocationFinder, so cancelling the dialog ends
 * location updates and the timer.
 */
package net.brisavik.android.hotspring.util;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public CancelListener(LocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        finder.stop();
    }

    final LocationFinder finder;
}
