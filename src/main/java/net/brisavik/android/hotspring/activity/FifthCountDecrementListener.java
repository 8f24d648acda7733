/*
 * Click handler for PerPersonFormActivity that works on lowChildBedOnlyCount, the field
 * FifthCountIncrementListener raises; between them the buttons never push it past 0 or 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

/**
 * Lowers the count of infants with bedding only, stopping at 0.
 */
final class FifthCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FifthCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 0 the tap changes nothing and nothing is redrawn; at 3 the count becomes 2 and
        // showPeopleCount writes 2 into lowChildBedOnlyCountView.
        if (this.activity.lowChildBedOnlyCount > 0) {
            this.activity.lowChildBedOnlyCount--;
            this.activity.showPeopleCount(this.activity.lowChildBedOnlyCountView, this.activity.lowChildBedOnlyCount);
        }
    }
}
