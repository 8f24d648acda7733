/*
 * Dialog click handler whose onClick takes no action; it only keeps a reference to the
 * LocationFinder it was given.
 */
package net.brisavik.android.hotspring.util;

import android.content.DialogInterface;

public final class IgnoreClickListener implements DialogInterface.OnClickListener {

    public IgnoreClickListener(LocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }

    final LocationFinder finder;
}
