/*
 * On click, switches the search origin back to the current location and starts locating again.
 */
package net.brisavik.android.hotspring.activity;

import android.view.View;

import net.brisavik.android.hotspring.R;

/**
 * 現在地選択時の処理です。
 */
final class TimeSearchClearClickListener implements View.OnClickListener {

    TimeSearchClearClickListener(TimeSearchFromActivity activity) {
        this.activity = activity;
    }

    private final TimeSearchFromActivity activity;

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The current-location radio button is checked first, then locationStatus is reset to 0
        // before locateCurrentPosition runs, so the locate starts from status 0.
        activity.modeRadioGroup.check(R.id.time_search_from_radio_current);
        activity.locationStatus = 0;
        activity.locateCurrentPosition();
    }
}
