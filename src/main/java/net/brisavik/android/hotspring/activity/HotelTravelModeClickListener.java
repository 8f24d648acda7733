/*
 * Shows a cancelable single-choice dialog of three travel modes with activity.selectedIndex
 * preselected, and wires the choice, OK and cancel buttons to three listeners that reach the
 * detail screen through this object.
 */
package net.brisavik.android.hotspring.activity;

import android.app.AlertDialog;
import android.view.View;

final class HotelTravelModeClickListener implements View.OnClickListener {

    /**
     * Package-private so those dialog listeners can read and write activity.selectedIndex through
     * their parent.
     */
    final HotelDetailActivity activity;

    /**
     * 移動手段選択リスナを構築します。
     * @param activity 宿詳細 Activity。
     */
    HotelTravelModeClickListener(final HotelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        new AlertDialog.Builder(activity)
                .setTitle("\u79fb\u52d5\u624b\u6bb5")
                .setSingleChoiceItems(new CharSequence[] {"\u8eca", "\u516c\u5171\u4ea4\u901a\u6a5f\u95a2", "\u5f92\u6b69"},
                    activity.selectedIndex, new TravelModeChoiceListener(this))
                .setPositiveButton(android.R.string.ok, new TravelModeMapsListener(this))
                .setNegativeButton(android.R.string.cancel, new TravelModeCancelListener(this))
                .setCancelable(true)
                .show();
    }

}
