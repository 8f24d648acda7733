/*
 * Moves PlanDetailActivity on by one week per click, the same step a leftward swipe takes in
 * PlanDetailSwipeTouchListener.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class PlanDetailNextListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailNextListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.showNextWeek();
    }
}
