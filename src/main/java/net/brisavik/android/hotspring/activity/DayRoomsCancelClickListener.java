/*
 * Closes the day and rooms form on cancel without setting a result, so the caller gets no new
 * selection back.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class DayRoomsCancelClickListener implements OnClickListener {

    final DayRoomsFormActivity activity;

    DayRoomsCancelClickListener(final DayRoomsFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }

}
