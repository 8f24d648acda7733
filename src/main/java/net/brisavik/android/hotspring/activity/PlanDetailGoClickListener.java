/*
 * Opens a plan's URL, stored as the clicked view's tag, in a viewing app and logs a fixed page
 * view.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class PlanDetailGoClickListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailGoClickListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        String planUrl = (String) view.getTag();
        // A tap that ends a swipe is ignored, since PlanDetailSwipeTouchListener sets swiped for
        // the same gesture; a view with no tag is ignored too.
        if (!this.activity.swiped && planUrl != null) {
            JalanOnsenApplication.analyticsTracker.trackPageView("/plandetails/details-none/plan-go");
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(planUrl)));
        }
    }
}
