/*
 * On finger lift or cancel, realigns the lower-budget list to its top visible row and stores the
 * value two rows below it in lowerBudget, matching what BudgetStartScrollListener does once
 * scrolling stops.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;

final class BudgetStartTouchListener implements OnTouchListener {

    final BudgetFormActivity activity;

    BudgetStartTouchListener(final BudgetFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final AbsListView listView = (AbsListView) v;
                final int top = DayRoomsFormActivity.getTopVisiblePosition(listView);
                listView.setSelection(top);
                activity.lowerBudget = activity.lowerOptions.get(top + 2).value;
            default:
                break;
        }
        // False keeps the event unconsumed so the list's own scrolling still runs.
        return false;
    }

}
