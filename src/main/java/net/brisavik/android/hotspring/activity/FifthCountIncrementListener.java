package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the bed count, capped at 5.
 */
final class FifthCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FifthCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int bedCount = this.activity.bedCount;
        // 5 is the ceiling. Taps at 5 do nothing and leave the displayed count unchanged.
        if (5 > bedCount) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.bedCount = bedCount + 1;
            this.activity.showPeopleCount(this.activity.bedCountView, this.activity.bedCount);
        }
    }
}
