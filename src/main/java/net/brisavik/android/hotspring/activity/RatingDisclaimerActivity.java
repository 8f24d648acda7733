/*
 * Displays the rating disclaimer layout, gives its close button a
 * RatingDisclaimerCloseClickListener bound to this activity, and logs a "/kuchikomi/okite" page
 * view on every resume.
 */
package net.brisavik.android.hotspring.activity;

import android.os.Bundle;

import net.brisavik.android.hotspring.JalanOnsenApplication;
import net.brisavik.android.hotspring.R;

public final class RatingDisclaimerActivity extends AbstractActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rating_disclaimer);
        findViewById(R.id.rating_disclaimer_close).setOnClickListener(new RatingDisclaimerCloseClickListener(this));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        JalanOnsenApplication.analyticsTracker.trackPageView("/kuchikomi/okite");
    }
}
