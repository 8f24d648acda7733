/*
 * Opens FilterActivity with search conditions enabled, passing PlanListActivity's search and plan
 * conditions through ConditionUtils with null for the middle condition. The result comes back
 * under request code 4, and the narrow page view is logged after the launch.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.condition.ConditionUtils;

final class PlanListNarrowClickListener implements View.OnClickListener {
    final PlanListActivity activity;

    PlanListNarrowClickListener(PlanListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, FilterActivity.class).putExtra("enable_search_condition", true);
        ConditionUtils.putConditions(intent, this.activity.searchCondition, null, this.activity.planCondition);
        this.activity.startActivityForResult(intent, 4);
        JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.path + "/narrow");
    }
}
