/*
 * Reloads PlanDetailActivity after the user asks for a change: it logs the change page, flags
 * needsInit, sets fade animations on the content switcher, resets the selected month, writes the
 * search condition into the request parameters, and loads plan details.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class PlanDetailChangeListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailChangeListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        JalanOnsenApplication.analyticsTracker.trackPageView(this.activity.pagePath + "/change");
        this.activity.needsInit = true;
        this.activity.contentSwitcher.setInAnimation(this.activity, android.R.anim.fade_in);
        this.activity.contentSwitcher.setOutAnimation(this.activity, android.R.anim.fade_out);
        this.activity.initSelectedMonth();
        // The parameters are written before loadPlanDetails, so the load runs with the current
        // condition.
        this.activity.searchCondition.putParams(this.activity.requestParams);
        this.activity.loadPlanDetails();
    }
}
