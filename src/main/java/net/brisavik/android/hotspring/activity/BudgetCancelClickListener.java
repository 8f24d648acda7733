/*
 * Closes the budget form when cancel is clicked; unlike the confirm listener it sets no result, so
 * no updated search condition is returned.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class BudgetCancelClickListener implements OnClickListener {

    final BudgetFormActivity activity;

    BudgetCancelClickListener(final BudgetFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }

}
