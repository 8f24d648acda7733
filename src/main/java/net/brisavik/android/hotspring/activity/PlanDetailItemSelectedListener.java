/*
 * Shows the name of the selected plan photo in PlanDetailActivity's photoCountText.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.widget.AdapterView;

final class PlanDetailItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PlanDetailActivity activity;

    PlanDetailItemSelectedListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int photoSize = this.activity.plan.photoUrls.size();
        // Positions outside 0 to size minus 1, such as 3 when there are three photos, clear the
        // text instead of reading past the list.
        if (position < 0 || position >= photoSize) {
            onNothingSelected(adapterView);
            return;
        }
        // The text shown is the selected photo entry's name.
        this.activity.photoCountText.setText(this.activity.plan.photoUrls.get(position).name);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
        this.activity.photoCountText.setText(null);
    }
}
