package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the extra count, stopping at 0.
 */
final class SixthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SixthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps at 0 are ignored, so the count never goes negative.
        if (this.activity.extraCount > 0) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.extraCount--;
            this.activity.showPeopleCount(this.activity.extraCountView, this.activity.extraCount);
        }
    }
}
