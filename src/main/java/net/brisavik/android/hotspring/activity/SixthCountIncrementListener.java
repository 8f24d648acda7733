package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the extra count, capped at 5.
 */
final class SixthCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SixthCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int extraCount = this.activity.extraCount;
        // 5 is the ceiling. Taps at 5 do nothing and leave the displayed count unchanged.
        if (5 > extraCount) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.extraCount = extraCount + 1;
            this.activity.showPeopleCount(this.activity.extraCountView, this.activity.extraCount);
        }
    }
}
