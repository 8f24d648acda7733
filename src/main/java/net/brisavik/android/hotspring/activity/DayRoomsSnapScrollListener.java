/*
 * Realigns a list to its top visible row once scrolling goes idle, so it settles on a whole row;
 * no value is read or stored.
 */
package net.brisavik.android.hotspring.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class DayRoomsSnapScrollListener implements OnScrollListener {

    final DayRoomsFormActivity activity;

    DayRoomsSnapScrollListener(final DayRoomsFormActivity activity) {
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
            // Runs only at SCROLL_STATE_IDLE, so touch and fling states pass through unchanged.
            view.setSelection(top);
        }
    }

}
