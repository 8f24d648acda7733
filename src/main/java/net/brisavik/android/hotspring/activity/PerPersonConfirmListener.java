/*
 * Commits the party counts edited in PerPersonFormActivity: it copies all six counts into the
 * SearchCondition the form was started with, and returns that condition as the activity result.
 */
package net.brisavik.android.hotspring.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.brisavik.android.hotspring.condition.SearchCondition;

final class PerPersonConfirmListener implements View.OnClickListener {
    final PerPersonFormActivity activity;

    PerPersonConfirmListener(PerPersonFormActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // The condition comes from the launching intent under "search_condition", the key
        // PlanDetailPerPersonListener uses when it starts this form.
        SearchCondition condition = (SearchCondition) this.activity.getIntent().getParcelableExtra("search_condition");
        condition.adultNum = this.activity.adultCount;
        condition.smallChildNum = this.activity.childCount;
        condition.lowChildBedMeal = this.activity.lowChildBedMealCount;
        condition.lowChildMealOnly = this.activity.lowChildMealOnlyCount;
        condition.lowChildBedOnly = this.activity.lowChildBedOnlyCount;
        condition.lowChildNoBedMeal = this.activity.lowChildNoBedMealCount;
        // The updated condition goes back under the same key with RESULT_OK, and finish hands it
        // to the caller.
        this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("search_condition", condition));
        this.activity.finish();
    }
}
