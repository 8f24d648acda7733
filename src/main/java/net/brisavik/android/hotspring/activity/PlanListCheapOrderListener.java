/*
 * Switches PlanListActivity's results to order "2" on click and reloads the list.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class PlanListCheapOrderListener implements View.OnClickListener {
    final PlanListActivity activity;

    PlanListCheapOrderListener(PlanListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // When the order is already "2" the tap does nothing, so neither a repeat page view nor a
        // reload happens.
        if (!"2".equals(this.activity.searchParams.get("order"))) {
            JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/cheap");
            this.activity.searchParams.put("order", "2");
            this.activity.reload(true, false);
        }
    }
}
