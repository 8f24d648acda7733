package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the room count, capped at 5.
 */
final class FourthCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FourthCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        int roomCount = this.activity.roomCount;
        // 5 is the ceiling. Taps at 5 do nothing and leave the displayed count unchanged.
        if (5 > roomCount) {
            PerPersonFormActivity perPersonFormActivity = this.activity;
            perPersonFormActivity.roomCount = roomCount + 1;
            this.activity.showPeopleCount(this.activity.roomCountView, this.activity.roomCount);
        }
    }
}
