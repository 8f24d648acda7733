/*
 * Closes the disclaimer screen on click by finishing the activity passed in. Android then returns
 * to the screen below it.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * 免責事項画面を閉じる処理です。
 */
final class RatingDisclaimerCloseClickListener implements View.OnClickListener {

    RatingDisclaimerCloseClickListener(RatingDisclaimerActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the disclaimer screen that gets finished.
     */
    private final RatingDisclaimerActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
