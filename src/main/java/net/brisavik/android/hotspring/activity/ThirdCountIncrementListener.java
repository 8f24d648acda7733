/*
 * Click handler for PerPersonFormActivity that works on lowChildBedMealCount, the field
 * ThirdCountDecrementListener lowers; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the count of infants with meals and bedding, capped at 5.
 */
final class ThirdCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    ThirdCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // With the guard "5 > count", a tap at 4 gives 5 and redraws the view, and a tap at 5 is
        // ignored.
        if (5 > this.activity.lowChildBedMealCount) {
            this.activity.lowChildBedMealCount++;
            this.activity.showPeopleCount(this.activity.lowChildBedMealCountView, this.activity.lowChildBedMealCount);
        }
    }
}
