/*
 * Handles the travel-mode dialog's cancel button with no action; the dialog closes itself, and any
 * index the choice listener already stored in selectedIndex stays.
 */
package net.brisavik.android.hotspring.activity;

import android.content.DialogInterface;

final class TravelModeCancelListener implements DialogInterface.OnClickListener {
    
    private final HotelTravelModeClickListener parent;

    /**
     * 移動手段選択リスナを構築します。
     * @param parent 親。
     */
    TravelModeCancelListener(final HotelTravelModeClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
