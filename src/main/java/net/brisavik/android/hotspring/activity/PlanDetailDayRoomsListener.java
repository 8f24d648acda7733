/*
 * Opens DayRoomsFormActivity for a result under request code 1, passing the detail page path as
 * prefix and the current search condition for editing.
 */
package net.brisavik.android.hotspring.activity;

import android.content.Intent;
import android.view.View;

final class PlanDetailDayRoomsListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    PlanDetailDayRoomsListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.startActivityForResult(new Intent(this.activity, DayRoomsFormActivity.class).putExtra("prefix", this.activity.pagePath).putExtra("search_condition", this.activity.searchCondition), 1);
    }
}
