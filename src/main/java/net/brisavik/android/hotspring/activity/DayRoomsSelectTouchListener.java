/*
 * Realigns the touched list to its top visible row when the finger lifts or the gesture is
 * cancelled, and stores nothing on the activity.
 */
package net.brisavik.android.hotspring.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;

final class DayRoomsSelectTouchListener implements OnTouchListener {

    final DayRoomsFormActivity activity;

    DayRoomsSelectTouchListener(final DayRoomsFormActivity activity) {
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
            default:
                break;
        }
        // Returning false lets the list keep processing the touch, so scrolling and flinging still
        // work.
        return false;
    }

}
