package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the infant count, capped at 5.
 */
final class ThirdCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    ThirdCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int infantCount = this.activity.infantCount;
        // 5 is the ceiling. Taps at 5 do nothing and leave the displayed count unchanged.
        if (5 > infantCount) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.infantCount = infantCount + 1;
            this.activity.showPeopleCount(this.activity.infantCountView, this.activity.infantCount);
        }
    }
}
