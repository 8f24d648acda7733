/*
 * Click handler for PerPersonFormActivity that works on lowChildMealOnlyCount, the field
 * FourthCountIncrementListener raises; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the count of infants with meals only, stopping at 0.
 */
final class FourthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FourthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 0 the tap changes nothing and nothing is redrawn; at 3 the count becomes 2 and
        // showPeopleCount writes 2 into lowChildMealOnlyCountView.
        if (this.activity.lowChildMealOnlyCount > 0) {
            this.activity.lowChildMealOnlyCount--;
            this.activity.showPeopleCount(this.activity.lowChildMealOnlyCountView, this.activity.lowChildMealOnlyCount);
        }
    }
}
