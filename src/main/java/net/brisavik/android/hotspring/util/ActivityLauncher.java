/*
 * Starts activities for a given Activity, falling back to a chooser when no activity handles the
 * intent directly.
 */
package net.brisavik.android.hotspring.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher(Activity activity) {
        mActivity = activity;
    }
    
    public static ActivityLauncher create(Activity activity) {
        return new ActivityLauncher(activity);
    }
    
    public final void launch(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(Intent.createChooser(intent,
                    mActivity.getString(2131165242)));
        }
    }

    private Activity mActivity;
}
