/*
 * A clickable text span in the review list that opens the rating disclaimer screen when tapped.
 * The review list screen serves as both the context and the caller.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class RatingDisclaimerSpan extends ClickableSpan {

    RatingDisclaimerSpan(RatingListActivity activity) {
        this.activity = activity;
    }

    private final RatingListActivity activity;

    /* (非 Javadoc)
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view) {
        // The disclaimer screen is started without a request code, so no result comes back here.
        activity.startActivity(new Intent(activity, RatingDisclaimerActivity.class));

    }
}
