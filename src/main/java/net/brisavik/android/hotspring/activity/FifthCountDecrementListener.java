package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the bed count, stopping at 0.
 */
final class FifthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FifthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps at 0 are ignored, so the count never goes negative.
        if (this.activity.bedCount > 0) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.bedCount--;
            this.activity.showPeopleCount(this.activity.bedCountView, this.activity.bedCount);
        }
    }
}
