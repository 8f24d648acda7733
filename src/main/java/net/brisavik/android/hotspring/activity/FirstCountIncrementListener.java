/*
 * Click handler raising PerPersonFormActivity.adultCount up to 9, the upper bound paired with
 * FirstCountDecrementListener's lower bound of 1.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class FirstCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FirstCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 8 a tap gives 9 and adultCountView is redrawn; at 9 the tap changes nothing.
        if (9 > this.activity.adultCount) {
            this.activity.adultCount++;
            this.activity.showPeopleCount(this.activity.adultCountView, this.activity.adultCount);
        }
    }
}
