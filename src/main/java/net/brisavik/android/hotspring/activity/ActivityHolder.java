/*
 * Keeps one static ActivityHolder that wraps an Activity. The static factories lock on the class,
 * and updateActivity locks on the holder.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;

import net.brisavik.android.hotspring.util.TaxUpdater;

public final class ActivityHolder {

    private Activity activity;
    private static ActivityHolder instance;

    private ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always replaces the shared instance, so a later getInstance call returns this new holder.
     */
    public static synchronized ActivityHolder create(Activity activity) {
        ActivityHolder holder = new ActivityHolder(activity);
        ActivityHolder.instance = holder;
        return holder;
    }

    /**
     * The argument is used only when no holder exists yet. Otherwise the existing holder and its
     * activity are returned unchanged.
     */
    public static synchronized ActivityHolder getInstance(Activity activity) {
        if ( ActivityHolder.instance == null ) {
            ActivityHolder.instance = new ActivityHolder(activity);
        }
        return ActivityHolder.instance;
    }

    /**
     * A different activity replaces the held one. Passing the same activity again instead runs
     * TaxUpdater's updateIfStale.
     */
    protected synchronized void updateActivity(Activity activity) {
        if ( ! this.activity.equals(activity) ) {
            this.activity = activity;
        } else {
            TaxUpdater.create(activity).updateIfStale();
        }
    }
}
