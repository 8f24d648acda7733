/*
 * A Callbacks.Action that adds one to the splash master data task's progress counter and publishes
 * the new value each time it is performed.
 */
package net.brisavik.android.hotspring.activity;

import net.brisavik.android.hotspring.dao.Callbacks;

final class SplashProgressCallback implements Callbacks.Action {

    SplashProgressCallback(SplashActivity.MasterDataTask task) {
        this.task = task;
    }

    private final SplashActivity.MasterDataTask task;

    /* (非 Javadoc)
     * @see net.brisavik.android.hotspring.dao.Callbacks.Action#perform()
     */
    @Override
    public final void perform() {
        // The pre-increment means a progress of 0 publishes 1.
        task.publish(++task.progress);
    }
}
