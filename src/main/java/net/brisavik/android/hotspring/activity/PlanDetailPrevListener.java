/*
 * Moves PlanDetailActivity back by one week per click, the same step a rightward swipe takes in
 * PlanDetailSwipeTouchListener.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class PlanDetailPrevListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailPrevListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.showPreviousWeek();
    }
}
