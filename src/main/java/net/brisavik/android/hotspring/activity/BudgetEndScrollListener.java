/*
 * Snaps the upper-budget list to a row when scrolling goes idle and records the chosen upper bound
 * on the activity; BudgetEndTouchListener makes the same update when a touch ends.
 */
package net.brisavik.android.hotspring.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class BudgetEndScrollListener implements OnScrollListener {

    final BudgetFormActivity activity;

    BudgetEndScrollListener(final BudgetFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            final int top = DayRoomsFormActivity.getTopVisiblePosition(view);
            view.setSelection(top);
            // The row two below the top position is taken as the selection, so upperOptions must
            // hold at least top + 3 entries.
            activity.upperBudget = activity.upperOptions.get(top + 2).value;
        }
    }

}
