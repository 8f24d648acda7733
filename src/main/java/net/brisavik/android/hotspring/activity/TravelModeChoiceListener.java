/*
 * Records each tap in the travel-mode dialog by writing its position straight into the detail
 * screen's selectedIndex before OK is pressed, e.g. the second item gives 1.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

final class TravelModeChoiceListener implements DialogInterface.OnClickListener {

    private final HotelTravelModeClickListener parent;

    /**
     * 移動手段選択リスナを構築します。
     * @param parent 親。
     */
    TravelModeChoiceListener(final HotelTravelModeClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        parent.activity.selectedIndex = which;
    }

}
