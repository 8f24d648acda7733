/*
 * Calls PlanDetailActivity.openPlanPage on click, which is also the whole of what
 * PlanDetailRefreshListener does for its view.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class PlanDetailRefreshAltListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailRefreshAltListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.openPlanPage();
    }
}
