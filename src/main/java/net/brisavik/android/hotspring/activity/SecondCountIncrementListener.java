/*
 * Click handler raising PerPersonFormActivity.childCount; together with
 * SecondCountDecrementListener it never pushes the count below 0 or above 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class SecondCountIncrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SecondCountIncrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 4 a tap gives 5 and childCountView is redrawn; at 5 the tap is ignored.
        if (5 > this.activity.childCount) {
            this.activity.childCount++;
            this.activity.showPeopleCount(this.activity.childCountView, this.activity.childCount);
        }
    }
}
