/*
 * Click handler lowering PerPersonFormActivity.childCount; together with
 * SecondCountIncrementListener it never pushes the count below 0 or above 5.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class SecondCountDecrementListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    SecondCountDecrementListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // At 0 the tap is ignored; at 2 the count becomes 1 and childCountView is redrawn.
        if (this.activity.childCount > 0) {
            this.activity.childCount--;
            this.activity.showPeopleCount(this.activity.childCountView, this.activity.childCount);
        }
    }
}
