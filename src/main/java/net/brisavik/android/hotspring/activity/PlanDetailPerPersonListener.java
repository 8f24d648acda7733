/*
 * Opens PerPersonFormActivity for a result under request code 2, passing the page path as prefix
 * and the current search condition, which PerPersonConfirmListener fills in and sends back.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class PlanDetailPerPersonListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailPerPersonListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.startActivityForResult(new Intent(this.activity, PerPersonFormActivity.class).putExtra("prefix", this.activity.pagePath).putExtra("search_condition", this.activity.searchCondition), 2);
    }
}
