/*
 * Dialog click handler that opens the system location source settings from the finder's activity.
 */
package net.brisavik.android.hotspring.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

    public OpenLocationSettingsListener(LocationFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If no activity handles the settings intent, the exception is swallowed and the click
        // does nothing.
        try {
            finder.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            
        }
    }

    final LocationFinder finder;
}
