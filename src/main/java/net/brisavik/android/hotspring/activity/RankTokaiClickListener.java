/*
 * Opens the Tokai ranking list from the ranking top screen. It logs "/ranking/tokai", then starts
 * the ranking list screen with that path and rank wide code "04".
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.JalanOnsenApplication;

final class RankTokaiClickListener implements View.OnClickListener {

    RankTokaiClickListener(RankSearchTopActivity activity) {
        this.activity = activity;
    }

    private final RankSearchTopActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        JalanOnsenApplication.analyticsTracker.trackPageView("/ranking/tokai");

        // The path extra is identical to the logged page, and "04" is this region's own wide code.
        activity.startActivity(new Intent(activity, RankSearchListActivity.class)
                .putExtra("path", "/ranking/tokai")
                .putExtra("rank_wide_code", "04"));
    }
}
