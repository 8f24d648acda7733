/*
 * Click handler lowering PerPersonFormActivity.adultCount; it stops at 1, not 0, so this button
 * cannot take the form to zero adults.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class FirstCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    FirstCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 2 a tap gives 1 and adultCountView is redrawn; at 1 the tap is ignored.
        if (1 < this.activity.adultCount) {
            this.activity.adultCount--;
            this.activity.showPeopleCount(this.activity.adultCountView, this.activity.adultCount);
        }
    }
}
