/*
 * Validates the budget range on confirm and returns it to the caller, writing the activity's
 * lowerBudget and upperBudget into the search condition taken from the launching intent.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import jp.co.velravik.rs1.androidlib.AppUtils;
import net.brisavik.android.hotspring.R;
import net.brisavik.android.hotspring.condition.SearchCondition;

final class BudgetConfirmClickListener implements OnClickListener {

    final BudgetFormActivity activity;

    BudgetConfirmClickListener(final BudgetFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Order is checked only when both bounds are positive: 8000 to 5000 shows the alert and
        // keeps the form open, while 8000 to 0 passes.
        if (activity.lowerBudget > 0 && activity.upperBudget > 0
                && activity.lowerBudget > activity.upperBudget) {
            // lower bound is above upper bound
            AppUtils.showAlert(activity, R.string.not_valid_order);
            return;
        }
        final SearchCondition searchCondition =
                activity.getIntent().getParcelableExtra("search_condition");
        searchCondition.minRate = activity.lowerBudget;
        searchCondition.maxRate = activity.upperBudget;
        // Set before finish so the caller gets RESULT_OK and the condition under the same key it
        // was sent with.
        activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("search_condition", searchCondition));
        activity.finish();
    }

}
