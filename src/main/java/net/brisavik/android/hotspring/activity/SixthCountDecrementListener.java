/*
 * Click handler for PerPersonFormActivity that works on lowChildNoBedMealCount, the field
 * SixthCountIncrementListener raises; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the count of infants with neither meals nor bedding, stopping at 0.
 */
final class SixthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SixthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 0 the tap changes nothing and nothing is redrawn; at 3 the count becomes 2 and
        // showPeopleCount writes 2 into lowChildNoBedMealCountView.
        if (this.activity.lowChildNoBedMealCount > 0) {
            this.activity.lowChildNoBedMealCount--;
            this.activity.showPeopleCount(this.activity.lowChildNoBedMealCountView, this.activity.lowChildNoBedMealCount);
        }
    }
}
