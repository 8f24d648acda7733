/*
 * Click handler for PerPersonFormActivity that works on lowChildBedMealCount, the field
 * ThirdCountIncrementListener raises; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the count of infants with meals and bedding, stopping at 0.
 */
final class ThirdCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    ThirdCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 0 the tap changes nothing and nothing is redrawn; at 3 the count becomes 2 and
        // showPeopleCount writes 2 into lowChildBedMealCountView.
        if (this.activity.lowChildBedMealCount > 0) {
            this.activity.lowChildBedMealCount--;
            this.activity.showPeopleCount(this.activity.lowChildBedMealCountView, this.activity.lowChildBedMealCount);
        }
    }
}
