/*
 * Calls PlanDetailActivity.openPlanPage on click, which is also the whole of what
 * PlanDetailRefreshAltListener does for its view.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class PlanDetailRefreshListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailRefreshListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.openPlanPage();
    }
}
