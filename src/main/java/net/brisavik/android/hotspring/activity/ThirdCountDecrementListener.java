package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the infant count, stopping at 0.
 */
final class ThirdCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    ThirdCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Taps at 0 are ignored, so the count never goes negative.
        if (this.activity.infantCount > 0) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.infantCount--;
            this.activity.showPeopleCount(this.activity.infantCountView, this.activity.infantCount);
        }
    }
}
