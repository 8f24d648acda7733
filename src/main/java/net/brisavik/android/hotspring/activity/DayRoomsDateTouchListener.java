/*
 * On finger lift or cancel, reads the DateChoice two rows below the top visible position of the
 * date list and refills dayAdapter and countAdapter from buildDayItems and buildCountItems for
 * that date.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;

import java.util.Date;

final class DayRoomsDateTouchListener implements OnTouchListener {

    final DayRoomsFormActivity activity;

    DayRoomsDateTouchListener(final DayRoomsFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final AbsListView listView = (AbsListView) v;
                // Synchronized on the same dayAdapter as DayRoomsDateScrollListener, so both
                // rebuilds run one at a time.
                synchronized (activity.dayAdapter) {
                    final int top = DayRoomsFormActivity.getTopVisiblePosition(listView);
                    final Date date = ((DayRoomsFormActivity.DateChoice) listView.getAdapter().getItem(top + 2)).date;
                    activity.dayAdapter.clear();
                    for (final DayRoomsFormActivity.DateChoice dateChoice : activity.buildDayItems(date)) {
                        activity.dayAdapter.add(dateChoice);
                    }
                    activity.countAdapter.clear();
                    for (final DayRoomsFormActivity.CountChoice countChoice : activity.buildCountItems(date)) {
                        activity.countAdapter.add(countChoice);
                    }
                    // Reapplied after the refill so the list returns to the row it was on before
                    // the adapters were cleared.
                    listView.setSelection(top);
                }
            default:
                break;
        }
        // False leaves the touch unconsumed so normal list scrolling continues.
        return false;
    }

}
