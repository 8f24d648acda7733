/*
 * Click handler for PerPersonFormActivity that works on lowChildNoBedMealCount, the field
 * SixthCountDecrementListener lowers; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Raises the count of infants with neither meals nor bedding, capped at 5.
 */
final class SixthCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SixthCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // With the guard "5 > count", a tap at 4 gives 5 and redraws the view, and a tap at 5 is
        // ignored.
        if (5 > this.activity.lowChildNoBedMealCount) {
            this.activity.lowChildNoBedMealCount++;
            this.activity.showPeopleCount(this.activity.lowChildNoBedMealCountView, this.activity.lowChildNoBedMealCount);
        }
    }
}
