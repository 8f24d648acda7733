package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the room count, stopping at 0.
 */
final class FourthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FourthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps at 0 are ignored, so the count never goes negative.
        if (this.activity.roomCount > 0) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.roomCount--;
            this.activity.showPeopleCount(this.activity.roomCountView, this.activity.roomCount);
        }
    }
}
