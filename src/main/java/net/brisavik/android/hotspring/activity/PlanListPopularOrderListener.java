/*
 * Switches PlanListActivity's results to order "4" on click and reloads the list.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class PlanListPopularOrderListener implements View.OnClickListener {
    final PlanListActivity activity;

    PlanListPopularOrderListener(PlanListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // When the order is already "4" the tap does nothing, so neither a repeat page view nor a
        // reload happens.
        if (!"4".equals(this.activity.searchParams.get("order"))) {
            JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/popular");
            this.activity.searchParams.put("order", "4");
            this.activity.reload(true, false);
        }
    }
}
