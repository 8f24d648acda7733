/*
 * Finishes PerPersonFormActivity on click without setting a result itself, so the edited counts
 * are not sent back as PerPersonConfirmListener does.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    CloseActivityListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
