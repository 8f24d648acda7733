/*
 * When the date list stops scrolling, takes the date at top + 2 as chosen and rebuilds both the
 * date items and the count items around it.
 */
package net.brisavik.android.hotspring.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.Date;

final class DayRoomsDateScrollListener implements OnScrollListener {

    final DayRoomsFormActivity activity;

    DayRoomsDateScrollListener(final DayRoomsFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Locks dayAdapter, as DayRoomsDateTouchListener does, so a touch-driven and a
            // scroll-driven rebuild cannot interleave their clear and add steps.
            synchronized (activity.dayAdapter) {
                final int top = DayRoomsFormActivity.getTopVisiblePosition(view);
                // The date is read before dayAdapter is cleared; if the view is backed by that
                // adapter, reading afterward would find no item.
                final Date date = ((DayRoomsFormActivity.DateChoice) view.getAdapter().getItem(top + 2)).date;
                activity.dayAdapter.clear();
                for (final DayRoomsFormActivity.DateChoice dateChoice : activity.buildDayItems(date)) {
                    activity.dayAdapter.add(dateChoice);
                }
                activity.countAdapter.clear();
                for (final DayRoomsFormActivity.CountChoice countChoice : activity.buildCountItems(date)) {
                    activity.countAdapter.add(countChoice);
                }
                view.setSelection(top);
            }
        }
    }

}
